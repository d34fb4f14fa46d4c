/*
 * Checks CountDownHelper with a count of 3 and a 1000 ms interval on Robolectric's main looper,
 * whose clock the tests move forward by hand. Ticks report the milliseconds left, the finish fires
 * once, and start after cancel counts from the top again.
 */
package com.iss.ua.common.component.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownHelperTest {

    /**
     * The millsLeft of each tick, in arrival order.
     */
    private final List<Integer> ticks = new ArrayList<>();
    private int finishes;

    private final CountDownHelper helper = new CountDownHelper(3, new CountDownListener() {
        @Override
        public void onFinish() {
            finishes++;
        }

        @Override
        public void onTick(int millsLeft) {
            ticks.add(millsLeft);
        }
    });

    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ticksEachIntervalThenFinishes() {
        helper.start(0L, 1000);
        // After 2500 ms two ticks have run, reporting 2000 then 1000 ms left; the third interval
        // ends in onFinish rather than a tick.
        advance(2500);
        assertEquals(2, ticks.size());
        assertEquals(2000, (int) ticks.get(0));
        assertEquals(1000, (int) ticks.get(1));
        advance(1000);
        assertEquals(1, finishes);
        // Long after the finish, no further tick or finish arrives.
        advance(5000);
        assertEquals(2, ticks.size());
        assertEquals(1, finishes);
    }

    @Test
    public void cancelStopsTicksAndStartCountsAgainFromTheTop() {
        helper.start(0L, 1000);
        advance(1500);
        // Cancelled after one tick; neither further ticks nor a finish may follow.
        helper.cancel();
        advance(5000);
        assertEquals(1, ticks.size());
        assertEquals(0, finishes);

        helper.start(0L, 1000);
        advance(1000);
        assertEquals(2, ticks.size());
        // The restarted run's first tick reports 2000 again, not a continuation of the cancelled
        // count.
        assertEquals(2000, (int) ticks.get(1));
    }
}
