/*
 * One region entry of the address dictionary, with Code and Name.
 */
package com.zd.zdsdk.entity;

/**  地址:RegionList */
public class RegionList extends AddressDictionary {

    public String Code;

    public String Name;
}
