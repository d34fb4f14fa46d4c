/*
 * Carries the province, city, region and town lists of the address dictionary plus the selected
 * codes; ProvinceList, CityList, RegionList and TownList each extend this class.
 */
package com.zd.zdsdk.entity;

import java.util.List;

/**
 * 地址字典
 */
public class AddressDictionary extends com.iss.ua.common.entity.ReturnData<AddressDictionary> {
    /**
     * 是否已初始化地址数据
     */
    public Boolean init;
    public String provinceCode;
    public String cityCode;
    public String regionCode;
    public List<ProvinceList> provinceList;
    public List<CityList> cityList;
    public List<RegionList> regionList;
    public List<TownList> townList;

}
