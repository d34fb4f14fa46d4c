/*
 * Base list adapter that binds items to rows of one layout. getView inflates a row only when no
 * recycled view is given, keeps a ViewHolder in the row's tag, and passes the holder, item and
 * position to the subclass's convert to fill it. ViewHolder caches child views by id so that
 * repeated binds skip findViewById.
 */
package com.iss.lec.bluetoothprint.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 描述：设备列表适配器基类。The caller's list is kept, not copied, so items it adds show after
 * notifyDataSetChanged. Each row inflates layoutId once and is filled by convert.
 */
public abstract class BlueDeviceBaseAdapter<T> extends BaseAdapter {

    private Context context;
    private int layoutId;
    private List<T> items;

    public BlueDeviceBaseAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position);

    @Override
    public int getCount() {
        // A null list shows as empty, so getView is not asked for rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items that move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            // Stored on the row so a recycled view returns the same holder and its cached
            // children.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    public static class ViewHolder {

        private View rootView;
        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * Views are looked up once per row and id.
         */
        public View getView(int id) {
            View view = views.get(id);
            // A missing id is stored as null, which reads the same as absent, so it is searched
            // for again on each call.
            if (view == null) {
                view = rootView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
