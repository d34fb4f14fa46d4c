/*
 * Turns raw order data into display text. It joins address and warehouse fields, maps status,
 * dispatch-type, receipt and number-type codes to Chinese labels, reshapes compact timestamps,
 * parses order counts and rounds doubles to six decimals. The methods are static and independent
 * of each other. Each code lookup returns "" for null and for any code outside its table.
 */
package com.zd.driver.modules.shorthome.util;

import com.zd.zdsdk.entity.Address;
import com.zd.zdsdk.entity.WareHouse;

import java.math.BigDecimal;
import java.util.List;

public class ShorthomeFormatter {

    public static String formatAddress(Address address) {
        StringBuffer addressContent;
        if (address == null) {
            return "";
        } else {
            addressContent = new StringBuffer();
            // The parts are joined with no separator, and StringBuffer writes a null field as the
            // text "null". For example, province "P", city "C", region "R", town "T" and detail
            // "D" give "PCRTD".
            addressContent.append(address.proviceName).append(address.cityName)
                    .append(address.regionName).append(address.townName)
                    .append(address.addrDetail);
            return addressContent.toString();
        }
    }

    public static String formatWareHouses(List<WareHouse> wareHouses) {
        StringBuffer warehouseStr = new StringBuffer();
        // Each warehouse gets a leading space, so a single warehouse with name "W1", area "A" and
        // door "D1" gives " W1AD1". An empty list gives "", and a null list throws
        // NullPointerException.
        for (WareHouse warehouseItem : wareHouses) {
            warehouseStr.append(" " + warehouseItem.whName).append(warehouseItem.whAreaName)
                    .append(warehouseItem.whDoorName);
        }
        return warehouseStr.toString();
    }

    public static String formatWareHouse(WareHouse warehouseItem) {
        StringBuffer warehouseStr = new StringBuffer();
        // Produces the same text as one element of formatWareHouses. A null item throws
        // NullPointerException.
        warehouseStr.append(" " + warehouseItem.whName).append(warehouseItem.whAreaName)
                .append(warehouseItem.whDoorName);
        return warehouseStr.toString();
    }

    //订单状态显示情况
    public static String getOrderStatusName(String orderStatus) {
        String statusName = "";
        if (orderStatus == null) {
            return statusName;
        }
        // A String switch throws NullPointerException on null, which is why the early return above
        // is needed. Codes must match exactly as two digits, so "1" gives "".
        switch (orderStatus) {
            case "01":
                statusName = "提交";
                break;
            case "02":
                statusName = "已出车";
                break;
            case "03":
                statusName = "完成";
                break;
            default:
                break;
        }
        return statusName;
    }
    //分配类型
    public static String getDispatchTypeName(String dispatchType) {
        String dispatchName = "";
        if (dispatchType == null) {
            return dispatchName;
        }
        // There are no cases for "01" or "07", so those codes give "".
        switch (dispatchType) {
            case "02":
                dispatchName = "整车派车";
                break;
            case "03":
                dispatchName = "接货派车";
                break;
            case "04":
                dispatchName = "送货派车";
                break;
            case "05":
                dispatchName = "专线派车";
                break;
            case "06":
                dispatchName = "短驳派车";
                break;
            case "08":
                dispatchName ="城际派车";
                break;
            default:
                break;
        }
        return dispatchName;
    }

    //回单状态
    public static String getReceiveStatusName(String receiveStatus) {
        String returnReceiptStatus= "";
        // A null status gives "", as in getOrderStatusName. Unknown codes give "".
        if (receiveStatus == null) {
            return returnReceiptStatus;
        }
        switch (receiveStatus) {
            case "0":
                returnReceiptStatus = "未收";
                break;
            case "1":
                returnReceiptStatus = "已收";
                break;
            default:
                break;
        }
        return returnReceiptStatus;
    }

    //运单回单状态
    public static String getReceiveFlagName(String receiveFlag) {
        String receiveFlagName = "";
        if (receiveFlag == null) {
            return receiveFlagName;
        }
        switch (receiveFlag) {
            case "0":
                receiveFlagName = "未收";
                break;
            case "1":
                receiveFlagName = "已收";
                break;
            default:
                break;
        }
        return receiveFlagName;
    }

    public static String formatDateTime(String sourceUpdateTime) {
        if (sourceUpdateTime == null) {
            return "";
        }
        StringBuffer updateTimeReformat = new StringBuffer();
        // The input must be yyyyMMddHHmm or longer, and shorter text makes substring throw. A
        // 12-character value gives "yyyy-MM-dd  HH:mm", with two spaces before the time.
        String updateTimeYear = sourceUpdateTime.substring(0, 4);
        String updateTimeMonth = sourceUpdateTime.substring(4, 6);
        String updateTimeDay = sourceUpdateTime.substring(6, 8);
        String updateTimeHour = sourceUpdateTime.substring(8, 10);
        String updateTimeMinute = sourceUpdateTime.substring(10, 12);

        updateTimeReformat.append(updateTimeYear)
                .append("-")
                .append(updateTimeMonth)
                .append("-")
                .append(updateTimeDay)
                .append("  ")
                .append(updateTimeHour)
                .append(":")
                .append(updateTimeMinute);
        // Characters 12 and 13 are taken as seconds. A 13-character input makes substring(12, 14)
        // throw StringIndexOutOfBoundsException, and anything past 14 characters is ignored.
        if (sourceUpdateTime.length() > 12) {
            String updateTimeSecond = sourceUpdateTime.substring(12, 14);
            updateTimeReformat.append(":").append(updateTimeSecond);
        }
        return updateTimeReformat.toString();
    }

    /**
     * Null gives 0. Non-digit text makes Integer.valueOf throw NumberFormatException.
     */
    public static Integer parseOrderNumber(String sourceCountNumb) {
        if (sourceCountNumb == null) {
            return Integer.valueOf("0");
        } else {
            // Strips one leading zero: "007" becomes "07", which parses to 7. A lone "0" is
            // parsed as it is.
            return sourceCountNumb.startsWith("0") && sourceCountNumb.length() > 1 ? Integer.valueOf(sourceCountNumb.substring(1)) : Integer.valueOf(sourceCountNumb);
        }
    }

    // 固定以 ROUND_HALF_UP 保留六位小数，roundingMode 未被使用
    public static double roundToSixDecimals(double locationData, int roundingMode) {
        // new BigDecimal(double) takes the exact binary value of the double, so a decimal that
        // looks like a tie may round down. For example, 121.4737019 becomes 121.473702.
        BigDecimal b = new BigDecimal(locationData);
        return b.setScale(6, 4).doubleValue();
    }

    /**
     * 获取该订单前面的类型
     *
     * @param numberType 编号类型
     */
    public static String getNumberLabel(Integer numberType) {
        String numberLabel = "";
        if (numberType == null) {
            return numberLabel;
        }
        // Switching on an Integer unboxes it, so the null check above prevents a
        // NullPointerException.
        switch (numberType) {
            case 0:
                numberLabel = "订单号 :";
                break;
            case 1:
                numberLabel = "运单号 :";
                break;
            default:
                break;
        }
        return numberLabel;
    }
}
