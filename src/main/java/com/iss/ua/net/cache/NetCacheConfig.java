package com.iss.ua.net.cache;

import java.util.HashMap;

/**
 * Expiry per url, in milliseconds, as passed to NetCacheManager.init. A url without an entry is
 * not cached.
 */
class NetCacheConfig
{
    private static HashMap<String, Long> expireConfig;

    static void setExpireConfig(HashMap<String, Long> config)
    {
        expireConfig = config;
    }

    /**
     * @return 0 when the url is not to be cached
     */
    static long getExpireTime(String url)
    {
        Long time = expireConfig == null ? null : expireConfig.get(url);
        return time == null ? 0 : time;
    }
}
