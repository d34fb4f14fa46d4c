/*
 * Holds a V2 reply's result code; the int constructor presets it, while the no-argument one leaves
 * the int default of 0.
 */
package com.iss.ua.common.entity;

/**
 * 返回结果封装类（V2 接口）：rcode 为 0 表示成功。
 */
public class ResultEntityV2<E extends Entity> extends Entity {

    private static final long serialVersionUID = 1L;

    /**
     * 返回结果代码
     */
    public int rcode;

    public ResultEntityV2() {
    }

    public ResultEntityV2(int rcode) {
        this.rcode = rcode;
    }
}
