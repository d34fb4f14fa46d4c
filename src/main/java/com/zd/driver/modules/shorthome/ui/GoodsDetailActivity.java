/*
 * Shows the goods list passed in the intent extra "goods_detail_list" in a refreshable list, or an
 * empty-state image when there is none. onCreate sets the layout and calls initWindow, which hands
 * off to initViews to set the title and either attach the adapter or reveal the image.
 */
package com.zd.driver.modules.shorthome.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iss.ua.common.component.refreshlistview.RefreshListView;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.modules.shorthome.ui.adapter.GoodsDetailAdapter;
import com.zd.zdsdk.entity.Goods;
import com.zd.zdsdk.entity.Order;

import java.util.List;

/**
 * 货物明细
 */
public class GoodsDetailActivity extends IlsDriverBaseActivity<Order> {

    private static final String LOG_TAG = GoodsDetailActivity.class.getSimpleName() + ">>>";

    @ViewInject(id = R.id.rl_shorthome_goods_detail)
    private RefreshListView goodsListView;

    @ViewInject(id = R.id.iv_shorthome_good_detail_list_empty)
    private ImageView emptyImage;

    private GoodsDetailAdapter goodsAdapter;
    private List<Goods> goodsList;

    private void initWindow() {
        initViews();
    }

    private void initViews() {
        // The title comes from a string resource, not from the intent.
        setTitleText(getString(R.string.str_goods_detail_title));
        // Unchecked cast of the intent extra. When it is null or empty, no adapter is set and the
        // empty image shows.
        goodsList = (List<Goods>) getIntent().getSerializableExtra("goods_detail_list");
        if (goodsList != null && goodsList.size() > 0) {
            goodsAdapter = new GoodsDetailAdapter(context, goodsList);
            goodsListView.setAdapter(goodsAdapter);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initWindow because initViews uses the list and image views from
        // it.
        setContentView(R.layout.activity_goods_detail);
        initWindow();
    }
}
