/*
 * Records one receipt line for a third-party waybill: item code and name, amount, payer and payee,
 * payment type, form and category, and a time range. Three code tables share two-digit values with
 * different meanings. "01" is cash in all of them, but "02" is transfer in PayMenthod and Category
 * and monthly settlement in Payment, so a code only has meaning alongside the field it came from.
 * Category adds "04" for online payment, which PayMenthod lacks, and Payment runs from "01" to
 * "06". cost is a boxed Double and may be null.
 */
package com.zd.zdsdk.entity;

/**
 * 第三方托运单回执
 */
public class ReceiptItem extends com.iss.ua.common.entity.ReturnData<ReceiptItem> {
    /**
     * 回执单号
     */
    public String receiptBillNo;
    /**
     * 回执细项时间
     */
    public String time;
    /**
     * 运单号
      */
    public String waybillNo;
    /**
     * 细项编码
     * @see com.zd.zdsdk.entity.ReceiptItem.ItemCode
     */
    public String itemCode;
    /**
     * 细项名称
     */
    public String itemName;
    /**
     * 支出金额
     */
    public Double cost;
    /**
     * 收付类型
     */
    public String payment;
    /**
     * 收付形式
     * @see PayMenthod
     */
    public String payMethod;
    /**
     * 收付分类 ex:付款方式
     * @see Category
     */
    public String category;
    /**
     * 收付人
     */
    public String person;
    /**
     * 付款人
     * 代收货款必传
     */
    public String payPerson;
    /**
     * 开始时间
     */
    public String startTime;
    /**
     * 结束时间
     */
    public String endTime;

    /**
     * These are four-digit strings: "0101" for freight and "0302" for collected payment. itemName
     * is a separate field and is not derived from itemCode here.
     */
    public static class ItemCode{
        /**
         * 运费
         */
        public static final String ITEMCODE_TRANS ="0101";
        /**
         * 代收货款
         */
        public static final String ITEMCODE_AGENT_PAYMENT ="0302";
    }

    /**
     * 付款方式
     */
    public static class PayMenthod{
        /**
         * 现金
         * @see Category#CATEGORY_CASH
         */
        public static final String CATEGORY_CASH = "01";
        /**
         * 转账
         * @see Category#CATEGORY_TRANSFER
         */
        public static final String CATEGORY_TRANSFER = "02";
        /**
         * 支票
         * @see Category#CATEGORY_CHECK
         */
        public static final String CATEGORY_CHECK = "03";
    }

    /**
     *  支付方式
     */
    public static class Payment{
        /**
         * 现金
         */
        public static final String PAYMENT_CASH = "01";
        /**
         * 月结
         */
        public static final String PAYMENT_MONTH = "02";
        /**
         * 提付
         */
        public static final String PAYMENT_CARRY = "03";
        /**
         * 返单
         */
        public static final String PAYMENT_BACK = "04";
        /**
         * 免费
         */
        public static final String PAYMENT_EXEMPT ="05";
        /**
         * 多种形式
         */
        public static final String PAYMENT_MORE ="06";
    }

    /**
     * 费用种类
     */
    public static class Category{
        /**
         * 现金
         * @see PayMenthod#CATEGORY_CASH
         */
        public static final String CATEGORY_CASH = "01";
        /**
         * 在线支付
         */
        public static final String CATEGORY_ONLINE = "04";
        /**
         * 转账
         * @see PayMenthod#CATEGORY_TRANSFER
         */
        public static final  String CATEGORY_TRANSFER ="02";
        /**
         * 支票
         * @see PayMenthod#CATEGORY_CHECK
         */
        public static final String CATEGORY_CHECK = "03";
    }
}
