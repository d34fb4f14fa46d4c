/*
 * Holds one abnormal (exception) record raised against a dispatch or waybill, with its goods,
 * attachment references, handling result and a start/end date pair. The nested classes group the
 * codes these fields are compared with. Most of those codes are strings such as "1" or "01", so
 * they must be matched with equals and with the exact zero padding.
 */
package com.zd.zdsdk.entity;

import java.util.List;

public class AbnormalBill extends com.iss.ua.common.entity.ReturnData<AbnormalBill> {
    public Integer exceNum;
    /**
     * 运单类型
     */
    public String shipType;
    /**
     * 调度号
     */
    public String shipNumber;
    /**
     * 运单号
     */
    public String waybillNo;
    /**
     * 异常单号
     */
    public String abnormalNo;
    /**
     * 异常类型
     */
    public String abnormalType;
    /**
     * 异常处理是否已阅：1/0
     */
    public String appRead;
    /**
     * 异常时间
     */
    public String exceTime;
    /**
     * 应由谁处理
     */
    public String proceser;
    /**
     * 司机备注
     */
    public String remark;
    public String exceptionState;
    /**
     * 异常处理结果
     */
    public String processRlt;
    /**
     * 处理时间
     */
    public String processTime;
    /**
     * 状态
     */
    public Integer status;
    public String time;
    /**
     * 货物
     */
    public String[] goodsName;
    /**
     * 调度号
     */
    public String number;
    public String orderNo;
    /**
     * Each Goods entry carries its own damageNumber and lossNumber, so per-item damage and loss
     * counts live in this list rather than on the bill itself.
     */
    public List<Goods> abnormalGoods;
    public String shipmentNo;
    public Integer[] attachIDs;
    public String [] images;

    public Integer exceptionNum;
    /**
     * 开始日期
     */
    public String startDate;
    /**
     * 结束日期
     */
    public String endDate;



    /**
     * 异常处理是否已阅状态常量
     */
    public static final class AppReadStatus{
        public static final String APP_READ_STATUS_OK = "1";

    }
    public static final class ExceptionState{
        public static final String EXCEPTION_STATE_OK ="1";
    }
    /**
     * These are Integer codes, unlike the two-digit strings in AbnormalType.
     */
    public static class  AbnormalListType{
        public static Integer TYPE_ALL = 0;
        public static Integer TYPE_DISPATCH = 1;
        public static Integer TYPE_WAYBILL = 2;
    }
    /**
     * 异常类型
     */
    public static class AbnormalType{
        public static String TYPE_DISPATCH ="01";//调度异常
        public static String TYPE_BILLS = "02";// 运单异常
    }

    /**
     * @see com.zd.zdsdk.entity.AbnormalBill#status
     */

    public static class BillStatus{
        public static int STATUS_ALL = 0;
        public static int STATUS_TO_PROCESS = 1;
        /**
         * Processed is 4, not 2, so status codes are not consecutive; test against these constants
         * instead of using ranges.
         */
        public static int STATUS_PROCESSED = 4;//已处理
    }

}
