/*
 * List adapter for rows with several layouts. Each row's view type picks a layout through
 * getLayoutId, the nested ViewHolder inflates or reuses that layout, and bindView or convert fills
 * it. Incoming items are copied into the adapter's own ArrayList, every mutation runs under one
 * lock, and null items and collections are ignored. After adds, the list is trimmed to maxSize,
 * keeping the newest entries at the end, and the ListView is notified.
 */
package com.iss.ua.common.intf.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class MultiTypeListAdapter<E> extends BaseAdapter {

    private List<E> items;
    private Context context;

    /**
     * Upper bound on stored items, 1000 by default. A new value set through setMaxSize takes
     * effect at the next trim.
     */
    private int maxSize = 1000;

    private final Object lock = new Object();

    public MultiTypeListAdapter(Context context, List<E> items) {
        // The list is created before setItems so that method can clear and refill it; a caller's
        // list is never stored directly.
        this.items = new ArrayList<>();
        this.context = context;
        setItems(items);
    }

    public List<E> getItems() {
        return items;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void add(E item) {
        synchronized (lock) {
            if (item != null) {
                items.add(item);
                trimToMaxSize();
            }
        }
    }

    /**
     * Inserting at a position does not trim, so the list can exceed maxSize until the next add. A
     * null item leaves both the list and the display untouched.
     */
    public void insert(E item, int index) {
        synchronized (lock) {
            if (item != null) {
                items.add(index, item);
                notifyDataSetChanged();
            }
        }
    }

    public void addAll(Collection<? extends E> collection) {
        synchronized (lock) {
            if (collection != null) {
                items.addAll(collection);
                trimToMaxSize();
            }
        }
    }

    public void addAll(E[] items) {
        synchronized (lock) {
            if (items != null) {
                this.items.addAll(new ArrayList<>(Arrays.asList(items)));
                trimToMaxSize();
            }
        }
    }

    public void sort(Comparator<? super E> comparator) {
        synchronized (lock) {
            if (comparator != null) {
                Collections.sort(items, comparator);
                notifyDataSetChanged();
            }
        }
    }

    public void setItems(List<E> items) {
        synchronized (lock) {
            this.items.clear();
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
                trimToMaxSize();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void clear() {
        synchronized (lock) {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void remove(E item) {
        synchronized (lock) {
            if (item != null) {
                items.remove(item);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Prepended items go to the front, which is where trimming cuts. For example, 999 items plus 5
     * prepended gives 1004, and the trim removes the first 4, which are 4 of the new ones.
     */
    public void prependAll(Collection<? extends E> collection) {
        synchronized (lock) {
            if (collection != null) {
                items.addAll(0, collection);
                trimToMaxSize();
            }
        }
    }

    public int indexOf(E item) {
        return items.indexOf(item);
    }

    /**
     * Every adding method calls this with the lock held, and it always notifies, even when nothing
     * is removed.
     */
    protected void trimToMaxSize() {
        int size = items.size();
        if (size > maxSize) {
            // Keeps the last maxSize items; the older ones are removed from the same list.
            items.subList(0, size - maxSize).clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Binds one row. The default hands it to convert, the name some subclasses override instead.
     */
    public void bindView(ViewHolder holder, E item, int position, int itemViewType) {
        convert(holder, item, position, itemViewType);
    }

    public void convert(ViewHolder holder, E item, int position, int itemViewType) {
    }

    public abstract int getLayoutId(int viewType);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType returns 0 by default in BaseAdapter. A subclass with several layouts
     * overrides it together with getViewTypeCount, so ListView recycles a view only into a row of
     * the same type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        ViewHolder holder = ViewHolder.obtain(context, getLayoutId(itemViewType), convertView, parent);
        bindView(holder, getItem(position), position, itemViewType);
        return holder.getRootView();
    }

    public static class ViewHolder {

        private View rootView;
        private SparseArray<View> views;

        private ViewHolder(Context context, int layoutId, ViewGroup parent) {
            rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            rootView.setTag(this);
            views = new SparseArray<>();
        }

        /**
         * A recycled view carries its holder as its tag, set in the constructor, so reuse skips
         * inflation and keeps the cached child views.
         */
        public static ViewHolder obtain(Context context, int layoutId,
                                        View convertView, ViewGroup parent) {
            if (convertView == null) {
                return new ViewHolder(context, layoutId, parent);
            }
            return (ViewHolder) convertView.getTag();
        }


        public View getRootView() {
            return rootView;
        }

        /**
         * Each id is looked up in the layout once and cached in the SparseArray, so repeated binds
         * of a recycled row avoid findViewById.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int resId) {
            View view = views.get(resId);
            if (view == null) {
                view = rootView.findViewById(resId);
                views.append(resId, view);
            }
            return (V) view;
        }
    }
}
