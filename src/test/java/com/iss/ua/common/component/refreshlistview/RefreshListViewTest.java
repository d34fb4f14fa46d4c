/*
 * Checks that RefreshListView calls its load-more listener when it is scrolled to the end and goes
 * idle. It calls it at most once until onLoadMoreComplete, and not after hideLoadMore until a
 * listener is set again. Each scroll is simulated by idling the main looper and then reporting an
 * idle scroll state directly.
 */
package com.iss.ua.common.component.refreshlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

    /**
     * Counts listener calls; it is a field because the anonymous listener cannot change a local.
     */
    private int loads;

    @Test
    public void loadMoreRunsOncePerPageUntilHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        activity.setContentView(list);
        RefreshListView.OnLoadMoreListener listener = new RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        };

        // With no listener set yet, reaching the end must not count.
        scrollToEnd(list);
        assertEquals("no load-more listener set yet", 0, loads);

        list.setOnLoadMoreListener(listener);
        // Two scrolls with no completion in between: the second must not start another load, so
        // the count stays at 1.
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals("one load until it completes", 1, loads);

        list.onLoadMoreComplete();
        scrollToEnd(list);
        assertEquals(2, loads);

        list.onLoadMoreComplete();
        // Marks the last page, so the next scroll leaves the count at 2 even though the previous
        // load was completed.
        list.hideLoadMore();
        scrollToEnd(list);
        assertEquals("last page: no more loads", 2, loads);

        // Setting the listener again turns loading back on, and the next scroll raises the count
        // to 3.
        list.setOnLoadMoreListener(listener);
        scrollToEnd(list);
        assertEquals(3, loads);
    }

    private static void scrollToEnd(RefreshListView list) {
        // Idling the looper first lets pending main-thread work run before the idle state is
        // reported.
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
