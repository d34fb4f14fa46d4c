/*
 * Carries one order or dispatch task: consignee and shipper contacts, start and end places with
 * coordinates, warehouse, freight and collected-payment amounts, and dispatch and shipment types.
 * It also holds nested lists of goods, shipment items, delivery orders and warehouse items.
 * TransOrderEntity in turn maps delivery-order numbers to Order objects, so the two types nest
 * inside each other. showDispachType turns a dispatch-type code into localized text through a
 * Context, and the nested classes hold the string and integer codes the fields are compared with.
 */
package com.zd.zdsdk.entity;

import android.content.Context;

import com.zd.zdsdk.ResourceIds;

import java.util.List;

/**
 * 订单实体类
 */
public class Order extends com.iss.ua.common.entity.ReturnData<Order> {
    /**
     * 收货人
     */
    public String recPhone;
    public String receiver;

    /**
     * This is a boxed Double, so it may be null; unboxing a null value in arithmetic throws
     * NullPointerException.
     */
    public Double mileage;
    /**
     * 收货人手机号
     */
    public String customer;
    public String recTel;
    /**
     * 是否需要提货
     */
    public Boolean isOpen;
    public String shipper;
    public String contacts;
    public String phone;
    public String shipPhone;
    public String shipTel;
    public Double totalCubage;
    public Double totalWeight;
    public String orderNo;
    /**
     * 运输单号（专线）
     */
    public String waybillNo;
    /**
     * 运单号
     */
    public String shipNumber;
    public String orderStatus;
    public String action;
    /**
     * orderId
     */
    public String orderId;
    public String preNumber;
    /**
     * 订单状态：0何时未提货，1表示已提货
     */
    public String status;
    public String dispatchTime;
    /**
     * 始发
     */
    public String startPlace;
    /**
     * 目的地
     */
    public String endPlace;
    /**
     * startDate
     */
    public String startDate;
    /**
     * endDate
     */
    public String endDate;

    /**
     * 始发地ID
     */
    public String sPid;
    /**
     * 始发地名称
     */
    public String sName;
    /**
     * 目的地ID
     */
    public String pid;
    public String etdArrivedDate;

    /**
     * These are boxed Doubles, so a missing coordinate is null rather than 0; check for null
     * before using them.
     */
    public Double latitude;
    public Double longitude;
    /**
     * {@link com.zd.zdsdk.entity.Order.ReportType}
     */
    public String reportType;
    public String abnormalNo;
    public String abnormalType;
    /**
     * 总件数
     */
    public Integer totalNumber;
    /**
     * 仓库pid
     */
    public String wid;
    public String wname;
    public String warehouse;
    public String warehousearea;
    public String warehousedoor;

    /**
     * Coordinates for the start point, kept separate from latitude and longitude above.
     */
    public Double sLatitude;
    public Double sLongitude;
    public Integer sdistance;

    public String sWid;
    public String driverNo;
    public String uId;
    public String remark;
    public Integer distance;
    //实体类数据类型（0:个人用户1:运单数据）
    public Integer type;
    /**
     * 来源标识（存放托运单的标识）
     */
    public String tempFlag;
    /**
     * 货物时效
     */
    public String timeout;
    /**
     * 响应动作（true：改派；false：取消）
     */
    public Boolean isCancel;

    /**
     * An Address object, unlike the plain-text startPlace and endPlace fields.
     */
    public Address address;
    public String dispatchendTime;
    public String fileUrl;
    /**
     * 调度类型
     * * 02-整车
     * * 03-揽货
     * * 04-派件
     * * 05-专线
     * * 06-短驳
     */
    public String dispatchType;
    /**
     * 运单类型
     * * 02-整车
     * * 03-揽货
     * * 04-派件
     * * 05-专线
     * * 06-短驳
     */
    public String shipType;

    /**
     * 货物列表
     */
    public List<Goods> goods;
    /**
     * 运单列表
     */
    public List<ShipmentItem> itmes;

    /**
     * These are boxed Boolean flags: null means unset, and using one directly in an if statement
     * throws NullPointerException when it is null.
     */
    public Boolean signFlag;
    /**
     * 1：同意 0：不同意
     */
    public Boolean isRefused;
    public Boolean deliveryFlag;
    /**
     * freight and agencyfund are Doubles, while agencyfundStatus is a String, so the status
     * compares with the "1"/"0" text codes.
     */
    public Double freight;
    public String agencyfundStatus;
    public Double agencyfund;
    /**
     * 配送单 数据
     */
    public List<TransOrderEntity> transOrders;
    /**
     * 仓库项
     */
    public List<WareHouse> items;

    /**
     * This field is an Integer, while TaskType holds the int codes 0 and 1; comparing them with ==
     * unboxes the field and throws when it is null.
     */
    public Integer taskType;

    public String shipmentNo;


    /**
     * Returns display text for a dispatch-type code through context.getString; it reads only its
     * arguments and none of this order's fields. A null code is skipped because a switch on a null
     * String throws NullPointerException. Codes "03" and "07" both give the receive text, and any
     * code without a case, for example "09", falls through to an empty string.
     */
    public String showDispachType(Context context, String type) {
        if (type != null) {
            switch (type) {
                case DispachType.TYPE_SHORT:
                    return context.getString(ResourceIds.String.str_type_short);
                case DispachType.TYPE_SEND:
                    return context.getString(ResourceIds.String.str_type_send);
                case DispachType.TYPE_RECEIVE:
                case DispachType.TYPE_All:
                    return context.getString(ResourceIds.String.str_type_receive);
                case DispachType.TYPE_WHOLE:
                    return context.getString(ResourceIds.String.str_type_whole);
                case DispachType.TYPE_SPECIAL:
                    return context.getString(ResourceIds.String.str_type_special);
                case DispachType.TYPE_INTER_CITY:
                    return context.getString(ResourceIds.String.str_type_inter_city);
            }
        }
        return "";
    }

    /**
     * The case labels in showDispachType need compile-time constants, which these static final
     * Strings are. A code added here shows as an empty string until a matching case is added.
     */
    public static final class DispachType {
        /**
         * 整车
         */
        public static final String TYPE_WHOLE = "02";
        /**
         * 揽货
         */
        public static final String TYPE_RECEIVE = "03";
        /**
         * 派件
         */
        public static final String TYPE_SEND = "04";
        /**
         * 专线
         */
        public static final String TYPE_SPECIAL = "05";
        /**
         * 短驳
         */
        public static final String TYPE_SHORT = "06";

        /**
         * 城配
         */
        public static final String TYPE_All = "07";
        /**
         * 同城
         */
        public static final String TYPE_INTER_CITY = "08";
    }

    /**
     * 模板类型
     */
    public static final class TemplateType {
        /***
         * 运输单模板
         */
        public static final String TYPE_TRANSPORT_BILL = "queryByOrderIdOrWaybill";
        /**
         * 配送单模板
         */
        public static final String TYPE_ORDER = "0";
    }

    /**
     * 追踪类型
     */
    public static final class ReportType {
        /**
         * 订单
         */
        public static final String REPORT_TYPE_ORDER = "order";
        /**
         * 运单（空运）
         */
        public static final String REPORT_TYPE_AIRWAYBILL = "airwaybill";
    }
    public static class OrderType{
        public static final int TYPE_ORDER = 0;
        public static final int TYPE_TRANS = 1;
    }

    /**
     * These are two-digit strings, so "1" does not match TYPE_SUBMIT.
     */
    public static class DispatchStatus {
        /**
         * 已提交
         */
        public static final String TYPE_SUBMIT = "01";
        /**
         * 已承运
         */
        public static final String TYPE_HAVE_CAR = "02";
        /**
         * 已完成
         */
        public static final String TYPE_FINISH = "03";
    }

    /**
     * 任务类型
     */
    public static class TaskType{
        /**
         * 新任务
         */
        public  static final int TYPE_NEW = 0;

        /**
         * 进行中任务
         */
        public static final int TYPE_DOING = 1;
    }

    /**
     * Uses the same "1"/"0" values as FreightStatus; which meaning applies depends on the field
     * being read.
     */
    public static class AgencyFundStatus{
        public static final String TYPE_HAVE_RECEIVE = "1"; // 已领取
        public static final String TYPE_NOT_RECEIVE = "0"; //未领取
    }

    public static class FreightStatus{
        public static final String TYPE_HAVE_RECEIVE = "1"; //已上交
        public static final String TYPE_NOT_RECEIVE = "0"; //未上交
    }


}
