/*
 * Sends vehicle requests, wrapping each Vehicle in a RequestNetEntity and posting it to the
 * endpoint named in AppConstants.UrlConfig. Only the list query reshapes the payload, moving
 * pageBean from the vehicle to the wrapper. The inherited entry points cast the Entity to Vehicle
 * before delegating.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.RequestNetEntity;
import com.zd.zdsdk.entity.Vehicle;

import java.lang.reflect.Type;

/**
 * Extends the raw BaseNetBiz, so overrides receive Entity; passing a non-Vehicle throws
 * ClassCastException at the cast.
 */
public class VehicleBiz extends BaseNetBiz {
    public VehicleBiz(Context context) {
        super(context);
    }

    @Override
    protected Type resultType() {
        // The anonymous TypeReference subclass carries ResultEntity<Vehicle> as a full generic
        // type, which a plain Class could not express.
        return new TypeReference<ResultEntity<Vehicle>>() {
        }.getType();
    }

    /**
     * 添加额外车辆接口
     *
     * @param vehicleObject 注册车辆类
     */
    public ResultEntity<Vehicle> addVehicle(Vehicle vehicleObject) {
        // addVehicle, queryVehicle, deleteVehicle and updateVehicle each post the vehicle
        // unchanged as paramObj, so any paging or other field it holds travels inside the payload.
        RequestNetEntity<Vehicle> request = new RequestNetEntity<>();
        request.paramObj = vehicleObject;
        return post(context, request, AppConstants.UrlConfig.driverBoundVehicleUrl);
    }

    /**
     * 查询车辆信息
     *
     * @param vehicleBean 车辆类
     */
    public ResultEntity<Vehicle> queryVehicle(Vehicle vehicleBean) {
        RequestNetEntity<Vehicle> request = new RequestNetEntity<>();
        request.paramObj = vehicleBean;
        return post(context, request, AppConstants.UrlConfig.driverTaskInfoUrl);
    }

    /**
     * 删除车辆
     *
     * @param vehicleBean 车辆类
     */
    public ResultEntity<Vehicle> deleteVehicle(Vehicle vehicleBean) {
        RequestNetEntity<Vehicle> request = new RequestNetEntity<>();
        request.paramObj = vehicleBean;
        return post(context, request, AppConstants.UrlConfig.updateVehicleAltUrl);
    }

    /**
     * 查询车辆状态
     *
     * @param vehicleObject 车辆类
     */
    public ResultEntity<Vehicle> queryVehicleStatus(Vehicle vehicleObject) {
        return null;
    }

    /**
     * 修改车辆信息
     *
     * @param vehicleBean 车辆类
     */
    public ResultEntity<Vehicle> updateVehicle(Vehicle vehicleBean) {
        RequestNetEntity<Vehicle> request = new RequestNetEntity<>();
        request.paramObj = vehicleBean;
        return post(context, request, AppConstants.UrlConfig.updateVehicleUrl);
    }

    /**
     * 查询车辆
     *
     * @param vehicleBean 车辆类
     */
    public ResultEntity<Vehicle> queryVehicleList(Vehicle vehicleBean) {
        RequestNetEntity<Vehicle> request = new RequestNetEntity<>();
        // Paging moves to the wrapper and is cleared on the caller's vehicle, while nothing else
        // is moved. To fetch the next page with the same object, pageBean has to be set on it
        // again.
        request.pageBean = vehicleBean.pageBean;
        vehicleBean.pageBean = null;
        request.paramObj = vehicleBean;
        return post(context, request, AppConstants.UrlConfig.queryVehicleUrl);
    }

    @Override
    public ResultEntity fetch(Entity entity) {
        Vehicle vehicle = (Vehicle) entity;
        return queryVehicleList(vehicle);
    }

    /**
     * search routes to queryVehicleStatus, which returns null without sending, so callers of
     * search get null.
     */
    @Override
    public ResultEntity search(Entity entity) {
        Vehicle vehicle = (Vehicle) entity;
        return queryVehicleStatus(vehicle);
    }

    /**
     * create, modify and remove map to add, update and delete; fetch maps to the paged list query.
     */
    @Override
    public ResultEntity create(Entity entity) {
        Vehicle vehicle = (Vehicle) entity;
        return addVehicle(vehicle);
    }

    @Override
    public ResultEntity modify(Entity entity) {
        Vehicle vehicle = (Vehicle) entity;
        return updateVehicle(vehicle);
    }

    @Override
    public ResultEntity remove(Entity entity) {
        Vehicle vehicle = (Vehicle) entity;
        return deleteVehicle(vehicle);
    }
}
