/*
 * Shows a bottom-anchored popup with one scrolling wheel of truck-dispatch type labels, and
 * reports the confirmed label together with a two-digit code. The constructor builds the popup and
 * fills the list (initView, which calls initData), then wires the buttons. show positions the
 * wheel on a given label before displaying it. Confirm maps the wheel's current index back into
 * truckTypes, derives the code, calls DialogCallback.onSubmit and dismisses; cancel dismisses and
 * calls onDismiss. The last confirmed label and code stay in fields between shows.
 */
package com.zd.driver.common.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zd.driver.R;
import com.zd.driver.common.component.wheelview.WheelChangedListener;
import com.zd.driver.common.component.wheelview.WheelScrollListener;
import com.zd.driver.common.component.wheelview.WheelView;
import com.zd.driver.common.component.wheelview.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class TruckTypePicker implements WheelScrollListener {

    private PopupWindow popupWindow;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;
    private TextView confirmButton, cancelButton;
    /**
     * Applied to every adapter that setupWheel builds.
     */
    private int textSize = 24; // 默认文字大小
    /**
     * Labels in wheel order. The wheel index is used directly as an index into this list, so the
     * two must keep the same order and length.
     */
    private List<String> truckTypes = new ArrayList<>(); // 派车类型
    private DialogCallback selectListener;
    private Context context;
    /**
     * Last confirmed choice; it starts at the first label with an empty code.
     */
    private String selectedType = "全部", selectedCode = "";

    /**
     * initView must run before bindListeners, because bindListeners attaches handlers to the
     * buttons that initView looks up; in the other order those fields would still be null.
     */
    public TruckTypePicker(Context context) {
        this.context = context;
        initView();
        bindListeners();
    }

    /**
     * @see:   select item in arrayList
     * @return item position
     */
    private int indexOf(String item, List<String> items) {
        // Returns the first position whose entry equals item, skipping empty entries. A null,
        // empty or unmatched item falls back to 0, so an unknown label makes the wheel show the
        // first label instead of yielding -1.
        if (!TextUtils.isEmpty(item)) {
            for (int i = 0; i < items.size(); i++) {
                String s = items.get(i);
                if (!TextUtils.isEmpty(s)) {
                    if (item.equals(s)) {
                        return i;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * @see:  wheel view setup
     */
    private void setupWheel(Context context, WheelView wheelView, String[] strings, int current) {
        // A fresh adapter is created on every call, so the text size is set before it is attached,
        // and the current item is set last so it refers to the new items.
        TextWheelAdapter addrWheelAdapter = new TextWheelAdapter(context, strings);
        addrWheelAdapter.setTextSize(textSize);
        wheelView.setViewAdapter(addrWheelAdapter);
        wheelView.setCurrentItem(current);
    }

    /**
     * @see: list to string array
     */
    private String[] toArray(List<String> items) {
        String[] strings;
        // A null list yields an empty array, which the adapter treats as zero items.
        if (items == null) {
            strings = new String[0];
        } else {
            strings = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                strings[i] = items.get(i);
            }
        }

        return strings;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindowView = layoutInflater.inflate(R.layout.popup_address_choose, null);

        provinceWheel = (WheelView) popupWindowView.findViewById(R.id.province);
        cityWheel = (WheelView) popupWindowView.findViewById(R.id.city);
        areaWheel = (WheelView) popupWindowView.findViewById(R.id.area);

        confirmButton = (TextView) popupWindowView.findViewById(R.id.tv_confirm_popup);
        cancelButton = (TextView) popupWindowView.findViewById(R.id.tv_cancel_popup);

        // Only provinceWheel is used here; the other two wheels in the shared layout are hidden.
        cityWheel.setVisibility(View.GONE);
        areaWheel.setVisibility(View.GONE);

        popupWindow = new PopupWindow(context);
        // Fully transparent background for the popup window.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setContentView(popupWindowView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popup_select_way);
        // Focusable, so the popup receives touch and key input while it is open.
        popupWindow.setFocusable(true);

        // Runs after the wheel is looked up, because initData configures provinceWheel.
        initData();
    }

    private void initData() {
        truckTypes.add("全部");
        truckTypes.add("接货派车");
        truckTypes.add("送货派车");
        truckTypes.add("短驳派车");
        truckTypes.add("城际派车");
        truckTypes.add("专线派车");
        truckTypes.add("整车派车");

        provinceWheel.setViewAdapter(new TextWheelAdapter(context, null));
        // 不循环滚动
        provinceWheel.setCyclic(false);

        // selectedType still holds the first label here, so current is 0.
        int current = indexOf(selectedType, truckTypes);
        setupWheel(context, provinceWheel, toArray(truckTypes), current);

        provinceWheel.addChangingListener(new WheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        // Registers this object, whose onChanged highlights the current item.
        provinceWheel.addScrollingListener(this);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {

    }

    @Override
    public void onChanged(WheelView wheel) {
        // The cast holds because only provinceWheel registers this listener, and its adapter is
        // always a TextWheelAdapter.
        TextWheelAdapter textAdapter = (TextWheelAdapter) wheel.getViewAdapter();
        textAdapter.highlightItem(wheel.getCurrentItem());
    }

    private class TextWheelAdapter extends AbstractWheelAdapter {
        // Text items
        private String[] items = new String[0];

        /**
         * A null array keeps the empty default, so getItemsCount returns 0 instead of failing.
         */
        protected TextWheelAdapter(Context context, String[] items) {
            super(context, R.layout.dialog_addr_item);
            if (items != null) {
                this.items = items;
            }
            // Item text is written into the addr_name view of each inflated dialog_addr_item row.
            setItemTextResource(R.id.addr_name);
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            View v = super.getItemView(index, cachedView, parent);
            return v;
        }

        @Override
        public void highlightItem(int index) {
            super.highlightItem(index);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // index must lie between 0 and items.length - 1.
            return items[index];
        }
    }

    public void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The wheel position indexes truckTypes directly; for example, position 2 gives
                // the third label.
                selectedType = truckTypes.get(provinceWheel.getCurrentItem());
                // Each of the seven labels has exactly one branch, so selectedCode is always
                // reassigned, and the first label maps to an empty code. A label added without a
                // branch would keep the previous code.
                if (selectedType.equals("接货派车")) {
                    selectedCode = "03";
                }
                if (selectedType.equals("送货派车")) {
                    selectedCode = "04";
                }
                if (selectedType.equals("短驳派车")) {
                    selectedCode = "06";
                }
                if (selectedType.equals("城际派车")) {
                    selectedCode = "08";
                }
                if (selectedType.equals("专线派车")) {
                    selectedCode = "05";
                }
                if (selectedType.equals("整车派车")) {
                    selectedCode = "02";
                }
                if (selectedType.equals("全部")) {
                    selectedCode = "";
                }
                // The callback runs before the popup is dismissed. With no listener set, the
                // choice is only stored in the fields.
                if (selectListener != null) {
                    selectListener.onSubmit(selectedType, selectedCode);
                }
                popupWindow.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves selectedType and selectedCode as they were.
                popupWindow.dismiss();
                if (selectListener != null) {
                    selectListener.onDismiss();
                }
            }
        });
    }

    public void show(View root, String selectedCity) {
        // With a null argument the wheel keeps its position from the last use. Otherwise the
        // adapter is rebuilt, the wheel moves to the matching label (index 0 if none matches) and
        // that item is highlighted.
        if (selectedCity != null) {

            int pProvince = indexOf(selectedCity, truckTypes);
            setupWheel(context, provinceWheel, toArray(truckTypes), pProvince);

            TextWheelAdapter temp_TextWheelAdapter = (TextWheelAdapter) provinceWheel.getViewAdapter();
            temp_TextWheelAdapter.highlightItem(provinceWheel.getCurrentItem());
        }

        // Anchored to the bottom of the window that holds root, with no offset.
        popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * May be null; both button handlers check for null before calling it.
     */
    public void setSelectListener(DialogCallback callback) {
        selectListener = callback;
    }
}
