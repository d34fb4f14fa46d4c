package com.zd.zdsdk.entity;

/**
 * ServletOutputStream
 */
public class ServletOutputStream extends ReturnData<ServletOutputStream>{
}
