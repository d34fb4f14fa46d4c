/*
 * Stores a driver's account profile: identity, vehicle, company, licence, session id, service
 * phone numbers and paging values, plus the code tables for user type, role type and shipment
 * type. It implements PrefsUtils.Persistable, the same interface TransOrderEntity implements.
 * Codes are split between Integer fields (userType, roleType) and String fields (belong,
 * shipmentType), so each field must be compared with constants of the matching type.
 */
package com.zd.zdsdk.entity;

import com.zd.zdsdk.prefs.PrefsUtils;

/**
 * 用户的实体类
 */
public class Account extends com.iss.ua.common.entity.ReturnData<Account> implements PrefsUtils.Persistable{
    /**
     * 司机编号
     */
    public String driverNO;
    /**
     * 用户ID
     */
    public String userId;

    /**
     * 账号
     */
    public String account;
    /**
     * 司机联系人
     */
    public String name;
    /**
     * 司机名
     */
    public String userName;

    /**
     * 车牌号
     */
    public String vehicle;
    /**
     * 所属 1-4 个人用户 企业用户 第三方专线 快递公司
     */
    public String belong;
    /**
     * 用户类型
     */
    public Integer userType;
    /**
     * 系统角色类型
     */
    public Integer roleType;
    /**
     * 手机号
     */
    public String phone;
    /**
     * 密码
     */
    public String password;

    /**
     * jsession
     */
    public String jsessionId;
    /**
     * 公司名
     */
    public String comName;
    public String appId;
    /**
     * 身份证号码
     */
    public String idCardNo;
    /**
     *驾驶证类型
     */
    public String driverLicenseType;
    /**
     * 驾驶证编号
     */
    public String driverLicenseNumber;
    /**
     * 初次领取日期
     */
    public String initiaLissuanceDate;
    /**
     * 头像ID
     */
    public Integer attachID;
    /**
     * 身份证ID
     */
    public Integer attachIDs;
    /**
     * 图片绝对路径
     */
    public String url;

    public Integer id;
    public Integer pageNum;
    public Integer pageSize;
    /*客服电话*/
    public String servicePhone;
    /**
     * 车队
     */
    public String enterprise;
    /**
     * 后台服务电话
     */
    public String serviceTel;

    /**
     * This is an array of strings, and the codes in ShipmentType below are two-digit, so "6" would
     * not match "06".
     */
    public String[] shipmentType;

    /**
     * Holds constants only, and the private constructor blocks instantiation. The codes run from 1
     * to 5 as ints for the Integer field userType; unboxing a null userType to compare it throws
     * NullPointerException.
     */
    public static class UserType{
        private UserType(){}
        
        public static final int USER_TYPE_PERSONAL = 1;
        //企业用户
        public static final int USER_TYPE_ENTERPRISE = 2;
        //第三方专线
        public static final int USER_TYPE_WL_ENTERPRISE = 3;
        //快递公司
        public static final int USER_TYPE_FH_ENTERPRISE = 4;
        //城配公司
        public static final int USER_TYPE_CC_ENTERPRISE = 5;
        
    }
    /**
     * Values 1 and 2 go with the Integer field roleType.
     */
    public static class RoleType{
        private RoleType(){}
        
        public static final int ROLE_TYPE_DRIVER_SHORT = 1;
        public static final int ROLE_TYPE_DRIVER_LINE = 2;
        
    }
    /**
     * 运单类型常量
     */
    public static class ShipmentType{
        private ShipmentType(){}
        /**
         * "02" is the same code that Order.DispachType.TYPE_WHOLE and
         * LineDriver.DispachType.TYPE_WHOLE use.
         */
        public static final String SHIPMENT_TYPE_ALL = "02";//整车
        public static final String SHIPMENT_TYPE_PICK_UP ="03";//揽货
        public static final String SHIPMENT_TYPE_SEND ="04";//派件
        public static final String SHIPMENT_TYPE_SPECIAL = "05";//专线
        public static final String SHIPMENT_TYPE_SHORT ="06";//短驳
        public static final String SHIPMENT_TYPE_TRANSIT = "07";//城配
    }


}
