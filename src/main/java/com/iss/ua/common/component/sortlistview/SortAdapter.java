/*
 * Abstract list adapter over SortModel rows that subclasses finish by supplying getView.
 * LetterSortListView hands it the sorted rows and the letter-to-first-index map through the
 * package-private setters, positions before data, so isFirstOfLetter is current when
 * notifyDataSetChanged redraws the rows.
 */
package com.iss.ua.common.component.sortlistview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 带索引sortListView的adapter<br>
 * 
 * <p>
 *  重写 {@link #getView(int, View, android.view.ViewGroup)}，且不需要调用super.getView(int position, View convertView, ViewGroup parent)<br>
 * 
 * </p>
 */
public abstract class SortAdapter extends BaseAdapter {

    protected List<SortModel> datas = null;
    protected Context context;
    private HashMap<String, Integer> letterPositions;

    public SortAdapter(Context context) {
        this(context, new ArrayList<SortModel>());
    }

    public SortAdapter(Context context, List<SortModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    void setLetterPositions(HashMap<String, Integer> letterPositions) {
        this.letterPositions = letterPositions;
    }

    void setDatas(List<SortModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * True only when the row's index equals the recorded first index for its letter: with A at 0
     * and B at 2, a B row at 2 is first and one at 3 is not. A null map or empty letter gives
     * false.
     */
    protected boolean isFirstOfLetter(SortModel sortModel, int position) {
        boolean result = false;
        if (letterPositions != null) {
            String sortLetter = sortModel.getSortLetter();
            if (!TextUtils.isEmpty(sortLetter) && letterPositions.containsKey(sortLetter)) {
                int sortStyleLetterPosition = letterPositions.get(sortLetter);
                if (position == sortStyleLetterPosition) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
