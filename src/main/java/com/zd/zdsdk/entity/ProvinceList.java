/*
 * One province entry of the address dictionary, with Code and Name.
 */
package com.zd.zdsdk.entity;

/**
 * ProvinceList
 */
public class ProvinceList extends AddressDictionary {

    public String Code;

    public String Name;
}
