package com.zd.driver.modules.shorthome.cache;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类描述: 缓存运单号、订单号、地址、条码等信息的单例
 */

public class ShorthomeListCache {
    /**
     * Created on first call and shared by all callers for the life of the process.
     */
    private static ShorthomeListCache instance;
    /**
     * Fields are public and getters return the live lists, so adding through them bypasses the
     * duplicate check.
     */
    public List<String> waybillNos;
    public List<String> orderNos;
    public List<String> addresses;//地址信息
    public List<String> scannedCodes;//已扫描的条码
    public List<String> goodsDetails;
    private ShorthomeListCache(){
        waybillNos=new ArrayList<>();
        orderNos=new ArrayList<>();
        addresses=new ArrayList<>();
        scannedCodes=new ArrayList<>();
        goodsDetails=new ArrayList<>();
    }

    public static ShorthomeListCache getInstance(){
        if (instance==null){
            instance=new ShorthomeListCache();
        }
        return instance;
    }

    /**
     * Skips duplicates by equals and keeps insertion order; each add scans the list.
     */
    public void addWaybillNo(String waybillNo){
        if (!waybillNos.contains(waybillNo)){
            waybillNos.add(waybillNo);
        }
    }

    public List<String> getWaybillNos(){
        return waybillNos;
    }

    public void addOrderNo(String orderNo){
        if (!orderNos.contains(orderNo)){
            orderNos.add(orderNo);
        }
    }

    public List<String> getOrderNos(){
        return orderNos;
    }

    public void addAddress(String address){
        if (!addresses.contains(address)){
            addresses.add(address);
        }
    }

    public List<String> getAddresses(){
        return addresses;
    }

    public void addScannedCode(String scannedCode){
        if (!scannedCodes.contains(scannedCode)){
            scannedCodes.add(scannedCode);
        }
    }

    public List<String> getScannedCodes(){
        return scannedCodes;
    }

    public void addGoodsDetail(String detail){
        if (!goodsDetails.contains(detail)){
            goodsDetails.add(detail);
        }
    }

    public List<String> getGoodsDetails(){
        return goodsDetails;
    }

    /**
     * Clears the existing list objects, so lists fetched earlier through the getters also become
     * empty.
     */
    public void clearAll(){
        if (waybillNos!=null&&waybillNos.size()>0){
            waybillNos.clear();
        }
        if (orderNos!=null&&orderNos.size()>0){
            orderNos.clear();
        }
        if (addresses!=null&&addresses.size()>0){
            addresses.clear();
        }
        if (scannedCodes!=null&&scannedCodes.size()>0){
            scannedCodes.clear();
        }
        if (goodsDetails!=null&&goodsDetails.size()>0){
            goodsDetails.clear();
        }
    }
}
