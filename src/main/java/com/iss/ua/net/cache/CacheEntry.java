package com.iss.ua.net.cache;

/**
 * One row of t_netCache. Fields are boxed so that a null means "not set" in CacheDao's queries.
 */
class CacheEntry
{
    Long id;
    String url;
    String req;
    Long reqTime;
    String resp;
    Long respTime;

    @Override
    public String toString()
    {
        return "CacheEntry{id=" + id + ", url=" + url + ", req=" + req + ", reqTime=" + reqTime
                + ", resp=" + resp + ", respTime=" + respTime + "}";
    }
}
