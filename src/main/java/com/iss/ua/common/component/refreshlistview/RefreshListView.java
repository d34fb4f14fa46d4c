/*
 * Adds a pull-down header and a load-more footer to a ListView. The header sits hidden behind a
 * top padding of minus its measured height; onTouchEvent follows a drag that begins with the first
 * row in view, reveals the header by a third of the finger's travel, and moves it through pull,
 * release and refreshing states, each drawn by updateHeadState; onRefreshComplete hides it again.
 * Two flags, loadMoreEnabled and loadingMore, drive updateFooter and gate loadMore, and a
 * load-more does not start while a refresh is running.
 */
package com.iss.ua.common.component.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iss.ua.common.network.ResourceUtils;

import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView
 * <p>
 * The header (ua_rlv_head) is pulled down to refresh. The footer (ua_rlv_footer) shows while
 * more pages can be loaded: setOnLoadMoreListener turns it on, hideLoadMore turns it off. Reaching
 * the last row, or a click on the footer, calls onLoadMore once until onLoadMoreComplete.
 * </p>
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /** 松开刷新 */
    private static final int STATE_RELEASE_TO_REFRESH = 0;
    /** 下拉刷新 */
    private static final int STATE_PULL_TO_REFRESH = 1;
    /** 正在刷新 */
    private static final int STATE_REFRESHING = 2;
    /** 刷新完毕 */
    private static final int STATE_DONE = 3;
    /** 手指移动距离与头部移动距离之比 */
    private static final int PULL_RATIO = 3;

    private View headView;
    private ImageView headArrow;
    private ProgressBar headProgress;
    private TextView headTipsText;
    private TextView headUpdatedText;
    /**
     * Measured once in init; it is both the hidden padding and the distance a pull must reach to
     * allow a refresh.
     */
    private int headHeight;
    private int headState = STATE_DONE;
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    /** 本次手势是否从列表顶部开始下拉 */
    private boolean pulling;
    /**
     * Y where the current pull began; the dragged distance is measured from it.
     */
    private int startY;

    private View footLayout;
    private ProgressBar footProgress;
    private TextView footMsgText;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /** 还有下一页可加载 */
    private boolean loadMoreEnabled;
    /** onLoadMore已调用，等待onLoadMoreComplete */
    private boolean loadingMore;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(ResourceUtils.getLayoutId(context, "ua_rlv_head"), this, false);
        headArrow = (ImageView) headView.findViewById(ResourceUtils.getViewId(context, "ua_rlv_head_arrowImageView"));
        headProgress = (ProgressBar) headView.findViewById(ResourceUtils.getViewId(context, "ua_rlv_head_progressBar"));
        headTipsText = (TextView) headView.findViewById(ResourceUtils.getViewId(context, "ua_rlv_head_tipsTextView"));
        headUpdatedText = (TextView) headView.findViewById(ResourceUtils.getViewId(context, "ua_rlv_head_lastUpdatedTextView"));
        // The header is not laid out yet, so it is measured by hand and hidden with a top padding
        // of minus its height.
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headHeight = headView.getMeasuredHeight();
        headView.setPadding(0, -headHeight, 0, 0);
        // Added as a non-selectable header, so it is not treated as a clickable list item.
        addHeaderView(headView, null, false);

        // Turns the arrow half a turn when the release point is passed; fillAfter keeps it turned
        // until rotateDownAnimation brings it back or clearAnimation resets it.
        rotateUpAnimation = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);

        // The footer row stays in the list; the content inside it shows only while load-more is on,
        // so a hidden footer takes no space.
        LinearLayout footView = new LinearLayout(context);
        // Inflated against the wrapper only for layout parameters, then added to it by hand.
        footLayout = inflater.inflate(ResourceUtils.getLayoutId(context, "ua_rlv_footer"), footView, false);
        footView.addView(footLayout);
        footProgress = (ProgressBar) footLayout.findViewById(ResourceUtils.getViewId(context, "pbar_ua_rlv_loading"));
        footMsgText = (TextView) footLayout.findViewById(ResourceUtils.getViewId(context, "tv_ua_rlv_msg"));
        footLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Non-selectable, so a tap reaches only footLayout's own click listener.
        addFooterView(footView, null, false);
        // Footer content starts hidden, since loadMoreEnabled is false until
        // setOnLoadMoreListener.
        updateFooter();
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 设置加载更多的监听，同时开启加载更多（每次还有下一页时调用）
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        loadMoreEnabled = true;
        updateFooter();
    }

    /**
     * 下拉刷新完成
     */
    public void onRefreshComplete() {
        headState = STATE_DONE;
        // The label is followed by the current time in the device's locale format.
        headUpdatedText.setText(getResources().getString(ResourceUtils.getStringId(getContext(),
                "ua_rlv_list_head_least_update_str")) + new Date().toLocaleString());
        // Back in STATE_DONE the header is hidden again by its negative padding.
        updateHeadState();
    }

    /**
     * 加载更多完成，可再次加载
     */
    public void onLoadMoreComplete() {
        // loadMoreEnabled is kept, so the footer stays and the next scroll to the end loads again.
        loadingMore = false;
        updateFooter();
    }

    /**
     * 没有更多数据（或加载失败）：隐藏加载更多，直到再次setOnLoadMoreListener
     */
    public void hideLoadMore() {
        loadMoreEnabled = false;
        // Also clears loadingMore, so an outstanding load no longer shows as running.
        loadingMore = false;
        updateFooter();
    }

    private void loadMore() {
        // A scroll or click while a load is running, while refreshing, or before a listener is set
        // does nothing.
        if (loadMoreEnabled && !loadingMore && headState != STATE_REFRESHING && loadMoreListener != null) {
            // Flag and footer are set before the call, so a listener that finishes at once and
            // calls onLoadMoreComplete leaves the footer correct.
            loadingMore = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }

    private void updateFooter() {
        footLayout.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
        footProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        footMsgText.setText(ResourceUtils.getStringId(getContext(),
                loadingMore ? "ua_rlv_list_footer_loading" : "ua_rlv_list_footer_more"));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is the last row, so load more once it is in view and scrolling has stopped.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Position 0 is the header row, so a pull can start only when the list is at its
                // top.
                pulling = getFirstVisiblePosition() == 0;
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                // A gesture that scrolled the list up to the top starts its pull here, measured
                // from this point so the header does not jump.
                if (!pulling && getFirstVisiblePosition() == 0) {
                    pulling = true;
                    startY = y;
                }
                // While refreshing, or with no refresh listener, moves fall through to normal
                // scrolling.
                if (pulling && headState != STATE_REFRESHING && refreshListener != null) {
                    // A third of the finger's travel: 300 px down gives 100, which passes a header
                    // height of 80.
                    int distance = (y - startY) / PULL_RATIO;
                    if (headState == STATE_DONE && distance > 0) {
                        headState = STATE_PULL_TO_REFRESH;
                        updateHeadState();
                    }
                    // Reaching the full header height switches to release; falling back below it
                    // returns to pull and plays the arrow back.
                    if (headState == STATE_PULL_TO_REFRESH && distance >= headHeight) {
                        headState = STATE_RELEASE_TO_REFRESH;
                        updateHeadState();
                    } else if (headState == STATE_RELEASE_TO_REFRESH && distance < headHeight) {
                        headState = STATE_PULL_TO_REFRESH;
                        updateHeadState();
                        headArrow.startAnimation(rotateDownAnimation);
                    }
                    if (headState == STATE_PULL_TO_REFRESH || headState == STATE_RELEASE_TO_REFRESH) {
                        // Dragging back above the start cancels the pull and hides the header
                        // again.
                        if (distance <= 0) {
                            headState = STATE_DONE;
                            updateHeadState();
                        } else {
                            // Top padding of distance minus height: 0 keeps it hidden, headHeight
                            // shows it fully, and with distance 100 and height 80 the extra 20 px
                            // appears above it.
                            headView.setPadding(0, distance - headHeight, 0, 0);
                            // The list stays at its top while the header is pulled.
                            setSelection(0);
                            // Consumed, so ListView does not also scroll on this move.
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger short of the threshold drops the pull; past it the header
                // stays fully shown while the listener runs, until onRefreshComplete.
                if (headState == STATE_PULL_TO_REFRESH) {
                    headState = STATE_DONE;
                    updateHeadState();
                } else if (headState == STATE_RELEASE_TO_REFRESH) {
                    headState = STATE_REFRESHING;
                    updateHeadState();
                    refreshListener.onRefresh();
                }
                // Reset so the next gesture decides again from its own starting position.
                pulling = false;
                break;
            default:
                break;
        }
        // Events not consumed above still reach ListView for scrolling and clicks.
        return super.onTouchEvent(event);
    }

    /**
     * 更新头部状态
     */
    private void updateHeadState() {
        Context context = getContext();
        switch (headState) {
            case STATE_RELEASE_TO_REFRESH:
                headProgress.setVisibility(View.GONE);
                headArrow.setVisibility(View.VISIBLE);
                // Cleared first so the rotation restarts from its beginning.
                headArrow.clearAnimation();
                headArrow.startAnimation(rotateUpAnimation);
                headTipsText.setText(ResourceUtils.getStringId(context, "ua_rlv_list_head_up_update_str"));
                break;
            case STATE_PULL_TO_REFRESH:
                headProgress.setVisibility(View.GONE);
                // Clearing removes any kept rotation, so the arrow points back to where it
                // started.
                headArrow.clearAnimation();
                headArrow.setVisibility(View.VISIBLE);
                headTipsText.setText(ResourceUtils.getStringId(context, "ua_rlv_list_head_down_update_str"));
                break;
            case STATE_REFRESHING:
                // 显示整个头部
                headView.setPadding(0, 0, 0, 0);
                headProgress.setVisibility(View.VISIBLE);
                headArrow.clearAnimation();
                headArrow.setVisibility(View.GONE);
                headTipsText.setText(ResourceUtils.getStringId(context, "ua_rlv_list_head_waitting_update_str"));
                break;
            case STATE_DONE:
            default:
                // 隐藏头部
                headView.setPadding(0, -headHeight, 0, 0);
                headProgress.setVisibility(View.GONE);
                headArrow.clearAnimation();
                headArrow.setVisibility(View.VISIBLE);
                headTipsText.setText(ResourceUtils.getStringId(context, "ua_rlv_list_head_down_update_str"));
                break;
        }
    }

    /**
     * 下拉刷新监听
     */
    public interface OnRefreshListener {
        /**
         * Called on the UI thread when the user lets go past the threshold; the list stays in the
         * refreshing state until onRefreshComplete.
         */
        void onRefresh();
    }

    /**
     * 加载更多监听
     */
    public interface OnLoadMoreListener {
        /**
         * Called at most once until onLoadMoreComplete or hideLoadMore.
         */
        void onLoadMore();
    }
}
