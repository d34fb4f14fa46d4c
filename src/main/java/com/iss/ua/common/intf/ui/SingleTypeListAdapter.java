/*
 * List adapter in which every row uses the one layout given to the constructor; the nested
 * ViewHolder inflates or reuses it, and bindView or convert fills it for each item. setItems
 * adopts the caller's list instead of copying it and replaces null with an empty list. Later
 * mutations here therefore change that same list until a trim swaps in a new one. Adds pass
 * through trimToMaxSize, which keeps the newest maxSize entries and notifies the ListView; other
 * mutations notify directly.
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

public abstract class SingleTypeListAdapter<E> extends BaseAdapter {

    private int maxSize = 1000;

    private List<E> items;
    private final Object lock = new Object();

    private Context context;
    private int layoutId;

    public SingleTypeListAdapter(Context context, int layoutId, List<E> items) {
        this.context = context;
        this.layoutId = layoutId;
        // setItems runs here, so items is non-null from construction onward and the constructor
        // already notifies observers.
        setItems(items);
    }

    public List<E> getItems() {
        return items;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Null items are accepted here and stored like any other item.
     */
    public void add(E item) {
        synchronized (lock) {
            if (items != null) {
                items.add(item);
            }
            trimToMaxSize();
        }
    }

    /**
     * Insert does not trim, so the list may exceed maxSize until the next add.
     */
    public void insert(E item, int location) {
        synchronized (lock) {
            if (items != null) {
                items.add(location, item);
            }
        }
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends E> collection) {
        synchronized (lock) {
            if (items != null) {
                items.addAll(collection);
                trimToMaxSize();
            }
        }
    }

    public void addAll(E[] items) {
        synchronized (lock) {
            if (this.items != null) {
                this.items.addAll(new ArrayList<>(Arrays.asList(items)));
                trimToMaxSize();
            }
        }
    }

    public void remove(E object) {
        synchronized (lock) {
            if (items != null) {
                items.remove(object);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        synchronized (lock) {
            if (items != null) {
                items.clear();
            }
        }
        notifyDataSetChanged();
    }

    public void prependAll(Collection<? extends E> collection) {
        synchronized (lock) {
            if (items != null) {
                items.addAll(0, collection);
                trimToMaxSize();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * A null comparator makes Collections.sort use the items' natural ordering.
     */
    public void sort(Comparator<? super E> comparator) {
        synchronized (lock) {
            if (items != null) {
                Collections.sort(items, comparator);
            }
        }
        notifyDataSetChanged();
    }

    public int indexOf(E item) {
        return items.indexOf(item);
    }

    /**
     * Binds one row. The default hands it to convert, the name some subclasses override instead.
     */
    public void bindView(ViewHolder holder, E item, int position) {
        convert(holder, item, position);
    }

    public void convert(ViewHolder holder, E item, int position) {
    }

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
     * A null argument becomes an empty list. The given list itself is stored, so a caller that
     * keeps it sees every add and removal made here, until a trim replaces it with a copy.
     */
    public void setItems(List<E> items) {
        synchronized (lock){
            if (items == null){
                items = new ArrayList<>();
            }
        }
        this.items = items;
        trimToMaxSize();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same layoutId, so any recycled convertView already holds a matching
        // holder.
        ViewHolder holder = ViewHolder.obtain(context, layoutId, convertView, parent);
        bindView(holder, getItem(position), position);
        return holder.getRootView();
    }

    /**
     * Called after adds and by setItems, and always ends with notifyDataSetChanged; adds call it
     * inside the lock.
     */
    private void trimToMaxSize() {
        int size = items.size();
        if (size > maxSize) {
            // The newest tail is kept. For example, 1005 items with maxSize 1000 keep indices 5 to
            // 1004, copied into a new list so the dropped items are released.
            items = new ArrayList<>(items.subList(size - maxSize, size));
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder {

        private View rootView;
        private SparseArray<View> views;

        private ViewHolder(Context context, int layoutId, ViewGroup parent) {
            rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            rootView.setTag(this);
            views = new SparseArray<>();
        }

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
