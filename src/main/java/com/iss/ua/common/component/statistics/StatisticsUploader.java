/*
 * Sends stored statistics rows to StatisticsRecorder.serverUrl in batches, and deletes each batch
 * from the table once the server accepts it. It opens the shared database through
 * StatisticsDbHelper for the whole run and reads and deletes rows through StatisticsDao. The
 * BaseBiz overrides cast to Statistics and forward to the typed overloads.
 */
package com.iss.ua.common.component.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResponseEntity;
import com.iss.ua.common.intf.biz.BaseBiz;
import com.iss.ua.net.NetRequester;

import java.util.ArrayList;
import java.util.List;

class StatisticsUploader extends BaseBiz {

    private static final String tag = StatisticsUploader.class.getSimpleName();

    private NetRequester client;
    private Context context;

    public StatisticsUploader(Context context) {
        this.context = context;
        client = new NetRequester();
    }

    public Statistics findOne(Statistics entity) {
        // TODO 未实现
        return null;
    }

    /**
     * Each pass queries up to 200 rows ordered by _id, posts them as JSON and parses the reply as
     * a ResponseEntity. The example never changes, so each pass re-runs the same query, and
     * progress comes only from the delete after an accepted batch. The loop ends when a query
     * returns no rows or the server returns a nonzero rcode.
     */
    public void uploadAll() {
        SQLiteDatabase db = StatisticsDbHelper.openDatabase(context);
        try {
            StatisticsDao dao = new StatisticsDao();
            Statistics example = new Statistics();
            example.initPageParam();
            example.pageSize = 200;
            List<Statistics> list = new ArrayList<>();
            int rcode = 0;
            while (true) {
                Cursor cursor = dao.query(example, db);
                if (cursor != null && cursor.getCount() > 0) {
                    list.clear();
                    while(cursor.moveToNext()) {
                        list.add(dao.toStatistics(cursor));
                    }
                    cursor.close();
                    // The body is a JSON array holding every column of each row in the page:
                    // serialized by field, as the fields are package-private.
                    String json = JSON.toJSONString(list, new SerializeConfig(true));
                    String result = client.post(StatisticsRecorder.serverUrl, json, null);
                    ResponseEntity<Statistics> response = JSON.parseObject(result, new TypeReference<ResponseEntity<Statistics>>(){});
                    rcode = response.rcode;
                    if (rcode == 0) {
                        // The list is in _id order, so its last element has the largest id, and
                        // the <= delete removes this batch. Rows inserted meanwhile get higher
                        // autoincrement ids and wait for the next pass.
                        dao.delete(list.get(list.size()-1), db);
                    } else {
                        // A rejected batch stays in the table and is sent again on the next
                        // upload.
                        break;
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Network, parsing and database errors end the upload here. Rows not yet deleted stay
            // for the next attempt, and the finally block still releases the database.
            Logger.error(tag, e, e.getMessage());
        } finally {
            StatisticsDbHelper.closeDatabase(db);
        }
    }

    @Override
    public void save(Entity entity) {
        add((Statistics) entity);
    }

    public List<Statistics> findList(Statistics entity) {
        return null;
    }

    @Override
    public void delete(Entity entity) {
        delete((Statistics) entity);
    }

    public void update(Statistics entity) {
    }

    @Override
    public void update(Entity entity) {
        update((Statistics) entity);
    }

    @Override
    public List query(Entity entity) {
        return findList((Statistics) entity);
    }

    public void delete(Statistics entity) {
    }

    @Override
    public Entity load(Entity entity) {
        return findOne((Statistics) entity);
    }

    public void add(Statistics entity) {
    }

}
