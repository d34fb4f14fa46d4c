/*
 * A FrameLayout that stacks a ListView, a letter side bar on its right edge and a centred letter
 * popup, and keeps its own copy of the models sorted by sort letter. setDatas and filterDatas run
 * sortLetters, which fills in missing letters, sorts with the current comparator and records the
 * index of each letter's first model in letterPositions. That map goes to the SortAdapter, so rows
 * can mark group starts, and to the side bar's touch listener, which scrolls the list to the
 * touched letter's first row.
 */
package com.iss.ua.common.component.sortlistview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 带字母索引的SortListView
 * <ul>
 * <li>1、支持设置ListView Adapter</li>
 * <li>2、点击侧边字母栏时，listview跳转到首字母相应的列表项</li>
 * <li>3、支持搜索列表项，搜索出的项按首字母顺序排列</li>
 * <li>4、支持使用拼音首字母进行内容搜索</li>
 * <li>5、支持 设置自定义sideBar、sideBar选中时TextView（动态代码或自由调用方法）、自定义排序器Comparator</li>
 * <li>6、已自带默认的字母表</li>
 * </ul>
 */
public class LetterSortListView extends FrameLayout {

    private static final String TAG = LetterSortListView.class.getSimpleName();
    /**
     * Maps each sort letter to the list index of its first model in the last sorted list; each
     * non-empty sort replaces it with a new map.
     */
    private HashMap<String, Integer> letterPositions;
    private SortAdapter adapter;
    private ListView listView;
    private List<SortModel> datas = new ArrayList<>();
    private CharacterParser characterParser;
    /**
     * When true, setDatas gives the side bar only the letters present in the data; otherwise the
     * bar keeps its own letter list.
     */
    private boolean showLetterByReal = false;
    private Context context;
    private Comparator<SortModel> comparator;
    private LetterSortSideBar sideBar;
    private TextView letterDialog;

    public LetterSortListView(Context context) {
        this(context, null);
    }

    public LetterSortListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LetterSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.characterParser = CharacterParser.getInstance();
        this.comparator = new SortModelComparator();
        initView();
    }

    /**
     * Sorts the given list in place and returns the letters for the side bar. Example: models
     * sorted as A, A, B, # give the letters [A, B, #] and positions A at 0, B at 2, # at 3.
     */
    private List<String> sortLetters(List<SortModel> sortModelList) {
        List<String> result = null;

        if (sortModelList != null && sortModelList.size() > 0) {
            setSortLetterWithContent(sortModelList);
            Collections.sort(sortModelList, comparator);

            result = new ArrayList<>();
            letterPositions = new HashMap<>();
            for (int i = 0; i < sortModelList.size(); i++) {
                SortModel sortModel = sortModelList.get(i);
                // Only the first model of each letter is recorded, which after sorting is the top
                // row of its group.
                if (!result.contains(sortModel.getSortLetter())) {
                    result.add(sortModel.getSortLetter());
                    letterPositions.put(sortModel.getSortLetter(), i);
                }
            }

            // In real-letter mode the positions are not given to the adapter here; setDatas and
            // filterDatas pass them themselves.
            if (showLetterByReal && result.size() > 0) {
                String[] letters = result.toArray(new String[result.size()]);
                Log.d(TAG, "需要进行排序的字母：" + Arrays.toString(letters));
                return result;
            }
        }

        if (adapter != null) {
            adapter.setLetterPositions(letterPositions);
        }
        // Default mode, and null or empty input, return the built-in alphabet.
        result = SortLetters.getDefaultLetters();
        return result;
    }

    /**
     * Child order fixes drawing order: the list first, then the 80-pixel side bar over its right
     * edge, then the popup over both.
     */
    private void initView() {
        listView = new ListView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        sideBar = new LetterSortSideBar(context);
        sideBar.setLayoutParams(params);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        letterDialog = new TextView(context);
        letterDialog.setLayoutParams(params1);
        letterDialog.setTextColor(Color.WHITE);
        letterDialog.setBackgroundColor(Color.parseColor("#80999999"));
        letterDialog.setTextSize(45);
        letterDialog.setGravity(Gravity.CENTER);
        // The popup stays hidden until the side bar shows it on touch and hides it again on
        // release.
        letterDialog.setVisibility(INVISIBLE);
        sideBar.setLetterDialog(letterDialog);
        sideBar.setOnTouchingLetterChangedListener(new LetterSortSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetter(String s) {
                // Letters without models, such as unused letters of the default alphabet, are
                // ignored, so the list only jumps to letters that exist.
                if (adapter != null && letterPositions != null && letterPositions.containsKey(s)) {
                    int position = letterPositions.get(s);
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });

        addView(listView);
        addView(sideBar);
        addView(letterDialog);
    }

    /**
     * Re-sorts the current data with the current comparator and pushes it to the adapter again.
     */
    public void refreshList() {
        if (datas != null) {
            setDatas(datas);
        }
    }

    /**
     * With a non-empty filter a model matches when its name contains the filter or its spelling
     * starts with the filter as typed or upper-cased; a model with a null name never matches.
     */
    public void filterDatas(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // Reuses the stored list itself, which sortLetters then re-sorts in place.
            filterDateList = datas;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : datas) {
                String name = sortModel.getName();
                if (name == null) {
                    continue;
                }
                String pinyin = characterParser.getSpelling(name);
                if (name.indexOf(filterStr.toString()) != -1 || pinyin.startsWith(filterStr) || pinyin.toUpperCase(Locale.getDefault()).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Recomputes letterPositions for the filtered rows so side bar jumps and group starts
        // refer to filtered indexes; the side bar's letters stay as they were.
        sortLetters(filterDateList);
        if (adapter != null) {
            adapter.setLetterPositions(letterPositions);
            adapter.setDatas(filterDateList);
        }
    }

    public ListView getLetterListView() {
        return listView;
    }

    /**
     * A null adapter is ignored and the previous one stays attached.
     */
    public void setAdapter(SortAdapter sortAdapter) {
        if (sortAdapter != null) {
            adapter = sortAdapter;
            listView.setAdapter(adapter);
        }
    }

    /**
     * A null comparator is ignored; otherwise the data is re-sorted at once.
     */
    public void setCustomerComparator(Comparator<SortModel> comparator) {
        if (comparator != null) {
            this.comparator = comparator;
            refreshList();
        }
    }

    /**
     * Copies the caller's list so sorting never reorders it, though the shared models still
     * receive sort letters; null input leaves an empty list.
     */
    public void setDatas(List<SortModel> sortModels) {
        datas = new ArrayList<>();
        if (sortModels != null) {
            datas.addAll(sortModels);
            List<String> letterList = sortLetters(datas);
            if (showLetterByReal) {
                sideBar.setLetters(letterList);
            }
        }
        if (adapter != null) {
            adapter.setLetterPositions(letterPositions);
            adapter.setDatas(datas);
        }
    }

    public void setLetterBarBgResource(int resId) {
        sideBar.setBackgroundResource(resId);
    }

    /**
     * The comparator is set first because its refresh may replace the side bar's letters in
     * real-letter mode; setting the given letters afterwards makes them the ones shown.
     */
    public void setLetterBarLetterList(List<String> letterList, Comparator<SortModel> comparator) {
        setCustomerComparator(comparator);
        sideBar.setLetters(letterList);
    }

    public void setLetterBarNormalTextColor(int normalTextColor) {
        sideBar.setNormalTextColor(normalTextColor);
    }

    public void setLetterBarSelectBgColor(int selectedBgColor) {
        sideBar.setSelectedBgColor(selectedBgColor);
    }

    public void setLetterBarSelectTextColor(int selectTextColor) {
        sideBar.setSelectedTextColor(selectTextColor);
    }

    public void setLetterBarVisable(int visibility) {
        sideBar.setVisibility(visibility);
    }

    /**
     * Replaces the layout params while keeping the bar pinned to the right edge.
     */
    public void setLetterBarWidth(int width) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        sideBar.setLayoutParams(params);
        invalidate();
    }

    public void setLetterDialogBgColor(int bgColor) {
        letterDialog.setBackgroundColor(bgColor);
    }

    public void setLetterDialogBgResource(int resId) {
        letterDialog.setBackgroundResource(resId);
    }

    public void setLetterDialogTextColor(int textColor) {
        letterDialog.setTextColor(textColor);
    }

    public void setLetterDialogTextSize(float textSizePx) {
        letterDialog.setTextSize(textSizePx);
    }

    public void setLetterDialogVisibility(int flag) {
        letterDialog.setVisibility(flag);
    }

    /**
     * The value becomes both the width and the height, in pixels, of the popup's layout params,
     * centred in the frame.
     */
    public void setLetterDialogWidth(int screenWidthPercent) {
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(screenWidthPercent, screenWidthPercent);
        params1.gravity = Gravity.CENTER;
        letterDialog.setLayoutParams(params1);
    }

    /**
     * Takes effect on the next setDatas or refreshList.
     */
    public void setShowLetterByReal(boolean show) {
        showLetterByReal = show;
    }

    /**
     * Models with an empty sort letter get the sort letter "#", or the upper-cased
     * first letter of the name's spelling when that matches LETTER_REGEX.
     */
    public void setSortLetterWithContent(List<SortModel> sortModelList) {
        if (sortModelList != null && sortModelList.size() > 0) {
            String sortLetter;
            for (SortModel sortModel : sortModelList) {
                // Letters already set are kept, so each model is assigned a letter at most once.
                if (TextUtils.isEmpty(sortModel.getSortLetter())) {
                    if (TextUtils.isEmpty(sortModel.getName())) {
                        sortModel.setSortLetter("#");
                    } else {
                        sortLetter = CharacterParser.getInstance().getSpelling(sortModel.getName()).substring(0, 1)
                                .toUpperCase(Locale.getDefault());
                        if (sortLetter.matches(SortLetters.LETTER_REGEX)) {
                            sortModel.setSortLetter(sortLetter);
                        } else {
                            sortModel.setSortLetter("#");
                        }
                    }
                }
            }
        }
    }
}
