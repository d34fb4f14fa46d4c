/*
 * Caches HTTP responses in SQLite, keyed by URL and request body. It is a process-wide singleton
 * that does nothing until init stores the Application and the per-URL expiry config. getCache
 * returns the newest row's response only while it is younger than the URL's expiry; putCache
 * updates the matching row or inserts one, then trims the table to the 1000 newest responses. An
 * expiry of 0 for a URL turns both operations into no-ops. Each operation opens and closes the
 * database through CacheDbHelper's shared counter.
 */
package com.iss.ua.net.cache;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iss.ua.common.util.log.Logger;

import java.util.HashMap;

/**
 * 网络缓存组件
 */
public class NetCacheManager
{
    private static final String TAG = NetCacheManager.class.getSimpleName();

    private static NetCacheManager instance;

    private Application application;
    private boolean initialized;

    private NetCacheManager()
    {
    }

    public static synchronized NetCacheManager getInstance()
    {
        if(instance == null)
        {
            instance = new NetCacheManager();
        }

        return instance;
    }

    /**
     * 查询网络请求的缓存数据
     * 
     * @param url 请求url
     * @param req 请求参数
     * @return 未过期的缓存响应数据，没有则返回null
     */
    public String getCache(String url, String req)
    {
        String resp = null;
        if(!initialized)
        {
            Logger.debug(TAG,
                    new String[] { "网络缓存组件还未初始化，直接return" });
        }
        else
        {
            // 提前判断下是否上层框架是否需要对这个url做缓存管理
            if(NetCacheConfig.getExpireTime(url) == 0)
            {
                Logger.debug(TAG, new String[] { "url=", url,
                        ", 配置不需要缓存，直接return" });
            }
            else
            {

                SQLiteDatabase db = null;

                try
                {
                    db = CacheDbHelper.openDatabase(application);
                    CacheDao dao = new CacheDao();

                    CacheEntry entry = new CacheEntry();
                    entry.url = url;
                    entry.req = req;

                    // With req null (GET), no req condition is applied and the newest row for the
                    // URL is taken.
                    Cursor c = dao.query(entry, db);

                    // 找到符合的缓存
                    if(c.moveToFirst())
                    {
                        entry = dao.fromCursor(c);
                    }
                    else
                    {
                        entry = null;
                    }
                    c.close();

                    if(entry != null)
                    {
                        Logger.debug(TAG, new String[] { "查询到缓存: ",
                                entry.toString() });

                        // 获取到缓存判断下响应时间是否超过配置的时长
                        long interval = System.currentTimeMillis()
                                - entry.respTime;
                        long expireTime = NetCacheConfig.getExpireTime(url);

                        if(interval < expireTime)
                        {
                            resp = entry.resp;
                        }
                        else
                        {
                            // 超过配置时间就不用了
                            Logger.debug(TAG, new String[] { "缓存已过期， 不再使用" });
                        }
                    }

                }
                catch (Exception e)
                {
                    // Any database failure is logged and results in null, so callers fall through
                    // to a network request.
                    Logger.error(TAG, e, e.getMessage());
                }
                finally
                {
                    CacheDbHelper.closeDatabase(db);
                }

            }
        }
        return resp;
    }

    /**
     * 初始化组件
     * 
     * @param application
     */
    public synchronized void init(Application application)
    {
        this.init(application, null);
    }

    /**
     * 初始化
     * 
     * @param application
     * @param expiredListConf
     *            需要缓存的url的过期配置
     */
    public synchronized void init(Application application,
            HashMap<String, Long> expiredListConf)
    {
        // Only the first call takes effect; later calls, even with a new expiry map, are ignored.
        if(!initialized)
        {
            this.application = application;

            initialized = true;

            NetCacheConfig.setExpireConfig(expiredListConf);
        }
    }

    /**
     * 缓存一次请求的响应数据
     */
    public synchronized void putCache(String url, String req, long reqTime,
            String resp, long respTime)
    {
        if(!initialized)
        {
            Logger.debug(TAG,
                    new String[] { "网络缓存组件还未初始化，直接return" });
        }
        else
        {
            // 提前判断下是否上层框架是否需要对这个url做缓存管理
            if(NetCacheConfig.getExpireTime(url) == 0)
            {
                Logger.debug(TAG, new String[] { "url = ", url,
                        ", 配置不需要缓存，直接return" });
            }
            else
            {
                SQLiteDatabase db = null;

                try
                {
                    db = CacheDbHelper.openDatabase(application);
                    CacheDao dao = new CacheDao();

                    CacheEntry entry = new CacheEntry();
                    entry.url = url;
                    entry.req = req;
                    entry.reqTime = reqTime;
                    entry.resp = resp;
                    entry.respTime = respTime;

                    // The lookup uses only url and req, because reqTime and the other fields are
                    // not query conditions; a match has its times and response overwritten.
                    Cursor c = dao.query(entry, db);

                    // 已经缓存过，做更新
                    if(c.moveToFirst())
                    {
                        // ID， 不允许被修改
                        entry.id = dao.fromCursor(c).id;
                        Logger.debug(TAG, new String[] { "已经缓存过，做更新操作: ",
                                entry.toString() });
                        dao.update(entry, db);
                    }
                    else
                    {
                        Logger.debug(TAG, new String[] { "还未缓存过，做插入操作: ",
                                entry.toString() });
                        dao.insert(entry, db);
                    }
                    c.close();
                    
                    // A null filter lists every row, newest response first, so positions 1000 and
                    // beyond hold the oldest rows.
                    c = dao.query(null, db);
                    
                    int count = c.getCount();
                    
                    Logger.debug(TAG, new String[] { "缓存条数为: " + count });

                    // 当前缓存的条数超过一定的条数的时候，则删除多余的条数
                    if(count > 1000)
                    {
                        Logger.debug(TAG, new String[] { "缓存条数超过最大允许数：1000",
                                "，需要做删除操作" });

                        // Example: with 1003 rows, positions 1000 to 1002 are deleted one by id,
                        // leaving the 1000 newest.
                        if(c.moveToPosition(1000))
                        {
                            do
                            {
                                dao.delete(dao.fromCursor(c), db);
                            }
                            while(c.moveToNext());
                        }
                    }
                    c.close();
                }
                catch (Exception e)
                {
                    Logger.error(TAG, e, e.getMessage());
                }
                finally
                {
                    // Runs even after an exception, so the open count taken above is always
                    // released.
                    CacheDbHelper.closeDatabase(db);
                }
            }
        }
    }

}
