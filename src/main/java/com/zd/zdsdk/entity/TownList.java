/*
 * One town entry of the address dictionary, with Code and Name.
 */
package com.zd.zdsdk.entity;

/**
 * TownList
 */
public class TownList extends AddressDictionary {

    public String Code;

    public String Name;
}
