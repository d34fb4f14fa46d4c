/*
 * Collects app, event and page statistics in a shared in-memory queue, and moves them on at
 * lifecycle points. Each record and page call stamps a new Statistics with the current deviceId
 * and time, then appends it to pending. onPause appends a pause record and writes the whole queue
 * to the database. onResume appends a resume record and starts the upload task, which posts the
 * stored rows to serverUrl. Records made after the last onPause exist only in memory.
 */
package com.iss.ua.common.component.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class StatisticsRecorder {

    private static final String tag = StatisticsRecorder.class.getSimpleName();

    /**
     * Shared by every caller. enqueue and takePending are both static synchronized, so they lock
     * the same class monitor, and an add cannot land in a list that is being handed off.
     */
    private static ArrayList<Statistics> pending = new ArrayList<Statistics>();
    static String serverUrl;
    static String deviceId;
    static boolean enabled = true;

    /**
     * Swaps in a fresh list instead of copying, so the caller owns the returned batch while new
     * events go to the new list. Returns null when nothing is queued, which lets persistPending
     * skip opening the database.
     */
    private static synchronized ArrayList<Statistics> takePending() {
        ArrayList<Statistics> rets = null;
        if (pending.size() > 0) {
            rets = pending;
            pending = new ArrayList<Statistics>();
        }
        return rets;
    }

    /**
     * Fills deviceId from the telephony service only when none is set, so a value given through
     * setDeviceId is kept.
     */
    static void loadDeviceId(Context context) {
        if (deviceId == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }
    }

    public static void recordEvent(Context context, String eventId) {
        Statistics event = createStatistics();
        event.type = Statistics.TYPE_EVENT_NUM;
        event.eventId = eventId;
        enqueue(event);
    }

    public static void recordEventDuration(Context context, String eventId,
                                           long duration) {
        Statistics event = createStatistics();
        event.type = Statistics.TYPE_EVENT_DURATION;
        event.eventId = eventId;
        event.eventDuration = duration;
        enqueue(event);
    }

    public static void recordEventLabel(Context context, String eventId,
                                        String label) {
        Statistics event = createStatistics();
        event.type = Statistics.TYPE_EVENT_NUM;
        event.eventId = eventId;
        event.label = label;
        enqueue(event);
    }

    public static void recordEventLabelDuration(Context context,
                                                String eventId, String label, long duration) {
        Statistics event = createStatistics();
        event.type = Statistics.TYPE_EVENT_DURATION;
        event.eventId = eventId;
        event.label = label;
        event.eventDuration = duration;
        enqueue(event);
    }

    /**
     * When a map is given, it is stored as a JSON object string in vals; a null map leaves vals
     * null.
     */
    public static void recordEventValues(Context context, String eventId,
                                         HashMap<String, String> map) {
        Statistics event = createStatistics();
        event.type = Statistics.TYPE_EVENT_NUM;
        event.eventId = eventId;
        if (map != null) {
            event.vals = JSON.toJSONString(map);
        }
        enqueue(event);
    }

    public static void recordEventValuesDuration(Context context,
                                                 String eventId, HashMap<String, String> map, long duration) {
        Statistics event = createStatistics();
        event.type = Statistics.TYPE_EVENT_DURATION;
        event.eventId = eventId;
        if (map != null) {
            event.vals = JSON.toJSONString(map);
        }
        event.eventDuration = duration;
        enqueue(event);
    }

    /**
     * Like the other unsupported methods, this always throws UnsupportedOperationException.
     */
    static void unsupportedEventValues(Context context, String eventId,
                                       HashMap<String, String> map, String label) {
        throw new UnsupportedOperationException("暂不支持此方法！");
    }

    private static synchronized void enqueue(Statistics event) {
        pending.add(event);
    }

    public static void setServerUrl(String serverUrl) {
        StatisticsRecorder.serverUrl = serverUrl;
    }

    static void setEnabled(boolean enabled) {
        StatisticsRecorder.enabled = enabled;
    }

    /**
     * identifier copies deviceId at creation time, so a record made before deviceId is set keeps a
     * null identifier.
     */
    private static Statistics createStatistics() {
        Statistics event = new Statistics();
        event.identifier = StatisticsRecorder.deviceId;
        event.occurTime = System.currentTimeMillis();
        return event;
    }

    /**
     * Queues the resume record before starting the upload. Only onPause writes the queue to the
     * database, so this record is uploaded only after a later pause.
     */
    public static void onResume(Context context) {
        Statistics statistics = createStatistics();
        statistics.type = Statistics.TYPE_BASE_RESUME;
        enqueue(statistics);

        triggerUpload(context);
    }

    static void unsupportedForDevice(Context ctx, String deviceId) {
        throw new UnsupportedOperationException("暂不支持此方法！");
    }

    static void unsupportedForUrl(Context context, String action, String url) {
        throw new UnsupportedOperationException("暂不支持此方法！");
    }

    public static void setDeviceId(String id) {
        StatisticsRecorder.deviceId = id;
    }

    public static void onPause(Context context) {
        Statistics event = createStatistics();
        event.type = Statistics.TYPE_BASE_PAUSE;
        enqueue(event);
        // 保存数据库
        persistPending(context);
    }

    static void unsupportedForPage(Context ctx, String pageName) {
        throw new UnsupportedOperationException("暂不支持此方法！");
    }

    public static void onPageStart(String pageName) {
        Statistics event = createStatistics();
        event.type = Statistics.TYPE_PAGE_START;
        event.pageName = pageName;
        enqueue(event);
    }

    public static void onPageEnd(String pageName) {
        Statistics event = createStatistics();
        event.type = Statistics.TYPE_PAGE_END;
        event.pageName = pageName;
        enqueue(event);
    }

    /**
     * isFinished turns true in the task's onStart, so an instance that has started is not started
     * again. StatisticsSyncTask swaps in a fresh instance when its job delivers a result.
     */
    private static void triggerUpload(Context context) {
        StatisticsSyncTask task = StatisticsSyncTask.getInstance(context);
        if (!task.isFinished()) {
            task.start((Statistics)null);
        }
    }

    /**
     * Writes the taken batch within one open/close pair on the shared helper. Per-row insert
     * results are ignored, and the batch has already left pending, so rows that fail to insert are
     * not queued again.
     */
    private static void persistPending(Context context) {
        ArrayList<Statistics> pends = takePending();
        if (pends != null) {
            SQLiteDatabase db = null;
            try {
                db = StatisticsDbHelper.openDatabase(context);
                StatisticsDao dao = new StatisticsDao();
                for (Statistics st : pends) {
                    dao.insert(st, db);
                }
            } catch (Exception e) {
                Logger.error(tag, e, e.getMessage());
            } finally {
                // Runs even after an exception, so the helper's open count is decremented;
                // closeDatabase does nothing for a null db.
                StatisticsDbHelper.closeDatabase(db);
            }
        }
    }

}
