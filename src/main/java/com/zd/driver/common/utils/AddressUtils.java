/*
 * Builds display text from an Address's province, city and region names. formatFullAddress joins
 * every non-empty part in that order and returns "" for a null address. formatAddress either joins
 * the parts, dropping the city when it equals the province, or picks the single most specific
 * part; it returns null for a null address or when no part is set.
 */
package com.zd.driver.common.utils;

import android.text.TextUtils;

import com.zd.zdsdk.entity.Address;

/**
 * 地址工具类
 */

public class AddressUtils {
    /**
     * 拼接完整地址
     *
     * @param address
     * @return
     */
    public static String formatFullAddress(Address address) {
        if (address == null) {
            return "";
        }

        // Parts are joined with no separator, and empty or null names are skipped, so province
        // "P", an empty city and region "R" give "PR".
        StringBuffer fullAddress = new StringBuffer();
        if (!TextUtils.isEmpty(address.proviceName)) {
            fullAddress.append(address.proviceName);
        }

        if (!TextUtils.isEmpty(address.cityName)) {
            fullAddress.append(address.cityName);
        }

        if (!TextUtils.isEmpty(address.regionName)) {
            fullAddress.append(address.regionName);
        }

        return fullAddress.toString();
    }

    /**
     * 拼接地址数据
     *
     * @param address 地址实体
     * @param isFull  是否完整地址
     * @return
     */
    public static String formatAddress(Address address, boolean isFull) {
        String addressText = null;
        if (address != null) {
            if (isFull) {
                // When province and city are the same non-empty name, the city is left out:
                // province "X", city "X" and region "Y" give "XY" instead of "XXY".
                if (!TextUtils.isEmpty(address.proviceName) && !TextUtils.isEmpty(address.cityName) && address
                        .proviceName.equals(address.cityName)) {

                    addressText = (TextUtils.isEmpty(address.proviceName) ? "" : address.proviceName)
                            + (TextUtils.isEmpty(address.regionName) ? "" : address.regionName);
                } else {
                    addressText = (TextUtils.isEmpty(address.proviceName) ? "" : address.proviceName)
                            + (TextUtils.isEmpty(address.cityName) ? "" : address.cityName)
                            + (TextUtils.isEmpty(address.regionName) ? "" : address.regionName);
                }
            } else {
                // The short form takes the first non-empty name in the order region, city,
                // province; if all three are empty, addressText stays null.
                if (!TextUtils.isEmpty(address.regionName)) {
                    addressText = address.regionName;
                } else if (!TextUtils.isEmpty(address.cityName)) {
                    addressText = address.cityName;
                } else if (!TextUtils.isEmpty(address.proviceName)) {
                    addressText = address.proviceName;
                }
            }
        }
        return addressText;
    }
}
