/*
 * Result codes returned by the server interface, kept as strings: eight five-digit codes and ten
 * nine-digit ones. Each constant is named after its own digits, so the name adds nothing beyond
 * the value. Compare them against response text with equals.
 */
package com.zd.driver.common.constant;

/**
 * 接口返回的结果码
 */
public class ResultCode {
    public static final String CODE_10001 = "10001";
    public static final String CODE_10010 = "10010";
    public static final String CODE_30003 = "30003";
    public static final String CODE_50004 = "50004";
    public static final String CODE_40001 = "40001";
    public static final String CODE_20009 = "20009";
    public static final String CODE_10003 = "10003";
    public static final String CODE_90001 = "90001";

    /**
     * All codes in the nine-digit group start with 110100, and they are declared in no sorted
     * order.
     */
    public static final String CODE_110100003 = "110100003";
    public static final String CODE_110100112 = "110100112";
    public static final String CODE_110100115 = "110100115";
    public static final String CODE_110100802 = "110100802";
    public static final String CODE_110100110 = "110100110";
    public static final String CODE_110100114 = "110100114";
    public static final String CODE_110100113 = "110100113";
    public static final String CODE_110100102 = "110100102";
    public static final String CODE_110100103 = "110100103";
    public static final String CODE_110100104 = "110100104";
}
