/*
 * One city entry of the address dictionary, with Code and Name.
 */
package com.zd.zdsdk.entity;

/**
 * 地址:CityList
 */
public class CityList extends AddressDictionary {
    public String Code;
    public String Name;
}
