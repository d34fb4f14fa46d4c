/*
 * Holds one person's customer code, name, mobile number and telephone number.
 */
package com.zd.zdsdk.entity;

/**
 * 人员详情
 */
public class Person extends com.iss.ua.common.entity.ReturnData<Person>{
	public String custCode;
	public String custName;
	public String custPhone;
	public String custTel;
}
