/*
 * Maps order status codes and waybill status codes to Chinese labels, using a separate String
 * switch for each. Both methods return "" for null and for any code outside their table, so a
 * caller cannot tell an unknown code from a missing one.
 */
package com.zd.driver.modules.shorthome.util;

/**
 * Description:封装订单、运单状态与描述文本之间的映射关系
 */

public class StatusTextMapper {

    /**
     * Codes are two-digit strings: "1" does not match "01". Unknown codes and null give "".
     */
    public static String getOrderStatusText(String orderStatus){
        String statusText="";
        if (orderStatus == null) {
            return statusText;
        }
        // The switch matches with equals, so padding and spaces matter: " 01" gives "". The null
        // check above is needed because switching on null throws NullPointerException.
        switch (orderStatus){
            case "01":
                // This table differs from ShorthomeFormatter.getOrderStatusName, which gives other
                // labels for "01" and "02". Use the table that matches where the code comes from.
                statusText="新增";
                break;
            case "02":
                statusText="提交";
                break;
            case "03":
                statusText="接货中";
                break;
            case "04":
                statusText="关闭";
                break;
            case "05":
                statusText="已接货";
                break;
            case "06":
                statusText="运单生成";
                break;
            case "07":
                statusText="配载中";
                break;
            case "08":
                // The label for order "08" is the same text as waybill "18", not waybill "08".
                statusText="运输中";
                break;
            case "09":
                statusText="已签收";
                break;
            case "10":
                statusText="已回单";
                break;
            default:
                break;

        }
        return statusText;
    }

    /**
     * Waybill codes run "01" to "18" and have their own meanings; "08" here is not the order
     * status "08". Null gives "".
     */
    public static String getWaybillStatusText(String waybillStatus){
        String statusText="";
        if (waybillStatus == null) {
            return statusText;
        }
        // Both tables give the same labels for "01", "02", "09" and "10", but the codes in between
        // differ.
        switch (waybillStatus){
            case "01":
                statusText="新增";
                break;
            case "02":
                statusText="提交";
                break;
            case "03":
                statusText="短驳配载";
                break;
            case "04":
                statusText="分拨中心入库";
                break;
            case "05":
                statusText="已配载";
                break;
            case "06":
                statusText="在途";
                break;
            case "07":
                statusText="已到站";
                break;
            case "08":
                statusText="送货中";
                break;
            case "09":
                statusText="已签收";
                break;
            case "10":
                statusText="已回单";
                break;
            case "11":
                statusText="已发车";
                break;
            case "12":
                statusText="已关闭";
                break;
            case "13":
                statusText="异地分拨中心入库";
                break;
            case "14":
                statusText="回单签收";
                break;
            case "15":
                statusText="回单寄出";
                break;
            case "16":
                statusText="回单返回";
                break;
            case "17":
                statusText="已退货";
                break;
            case "18":
                // "18" is the last waybill code with a label, and "19" or above gives "".
                statusText="运输中";
                break;
            default:
                break;
        }
        return statusText;
    }
}
