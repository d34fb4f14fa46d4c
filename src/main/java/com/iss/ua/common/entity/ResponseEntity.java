/*
 * Holds a server reply's result code in a serializable entity whose public field is bound
 * directly.
 */
package com.iss.ua.common.entity;

/**
 * 服务器应答封装类：rcode 为 0 表示成功。
 */
public class ResponseEntity<T> extends Entity {

    private static final long serialVersionUID = 1L;

    /**
     * 返回结果代码
     */
    public int rcode;

    public ResponseEntity() {
    }
}
