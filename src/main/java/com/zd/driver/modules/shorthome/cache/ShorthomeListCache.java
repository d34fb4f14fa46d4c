/*
 * A process-wide singleton that holds five lists of address strings: one for all addresses and one
 * each for pick-up, delivery, short-barge and inter-city. Each add method appends a string only if
 * that list does not already contain it, so insertion order is kept. The getters return the live
 * lists, so callers see later changes and can change the stored data themselves. clearAll empties
 * all five lists.
 */
package com.zd.driver.modules.shorthome.cache;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类描述: 缓存进行中任务的导航地址的单例：全部地址，以及提货、送货、短驳、城际各类型的地址
 */

public class ShorthomeListCache {
    /**
     * Created on the first getInstance call and kept in this static field from then on. The null
     * check is not synchronized.
     */
    private static ShorthomeListCache instance;
    /**
     * The lists are public as well as returned by getters, so outside code can change them or
     * replace them directly.
     */
    public List<String> allAddresses;
    public List<String> pickUpAddresses;
    public List<String> deliveryAddresses;
    public List<String> shortBargeAddresses;
    public List<String> interCityAddresses;
    private ShorthomeListCache(){
        allAddresses=new ArrayList<>();
        pickUpAddresses=new ArrayList<>();
        deliveryAddresses=new ArrayList<>();
        shortBargeAddresses=new ArrayList<>();
        interCityAddresses=new ArrayList<>();
    }

    public static ShorthomeListCache getInstance(){
        if (instance==null){
            instance=new ShorthomeListCache();
        }
        return instance;
    }

    public void addAllAddress(String address){
        // contains compares with equals and scans the whole list. For example, adding "A", "B",
        // "A" leaves [A, B]. The same string may still sit in several of the lists.
        if (!allAddresses.contains(address)){
            allAddresses.add(address);
        }
    }

    public List<String> getAllAddresses(){
        return allAddresses;
    }

    public void addPickUpAddress(String address){
        if (!pickUpAddresses.contains(address)){
            pickUpAddresses.add(address);
        }
    }

    public List<String> getPickUpAddresses(){
        return pickUpAddresses;
    }

    public void addDeliveryAddress(String address){
        if (!deliveryAddresses.contains(address)){
            deliveryAddresses.add(address);
        }
    }

    public List<String> getDeliveryAddresses(){
        return deliveryAddresses;
    }

    public void addShortBargeAddress(String address){
        if (!shortBargeAddresses.contains(address)){
            shortBargeAddresses.add(address);
        }
    }

    public List<String> getShortBargeAddresses(){
        return shortBargeAddresses;
    }

    public void addInterCityAddress(String address){
        if (!interCityAddresses.contains(address)){
            interCityAddresses.add(address);
        }
    }

    public List<String> getInterCityAddresses(){
        return interCityAddresses;
    }

    public void clearAll(){
        // The lists are emptied in place rather than replaced, so references obtained earlier from
        // the getters see them empty too. The null checks guard against lists that outside code
        // has replaced through the public fields.
        if (allAddresses!=null&&allAddresses.size()>0){
            allAddresses.clear();
        }
        if (pickUpAddresses!=null&&pickUpAddresses.size()>0){
            pickUpAddresses.clear();
        }
        if (deliveryAddresses!=null&&deliveryAddresses.size()>0){
            deliveryAddresses.clear();
        }
        if (shortBargeAddresses!=null&&shortBargeAddresses.size()>0){
            shortBargeAddresses.clear();
        }
        if (interCityAddresses!=null&&interCityAddresses.size()>0){
            interCityAddresses.clear();
        }
    }
}
