/*
 * Part of the company-server stand-in (see BackendServer): the company's data from the seed file
 * and the endpoints of the driver app's API, which read and change it in memory.
 */
package com.zd.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zd.backend.BackendServer.Call;
import com.zd.backend.BackendServer.Fail;

/**
 * Drivers, vehicles, warehouses, shipments with their orders and goods, abnormal reports and
 * attachments of the company, and the endpoints that work on them. Orders carry the dispatch status
 * in "status": "01" new (to accept), "02" car out (in progress), "03" finished; refused "09",
 * timed out "10".
 */
final class DriverApi {

    private static final String L = "/logistics/mvc/";
    private static final String P = L + "phone/api/";
    // 只在服务端使用的字段，不随应答发出
    private static final List<String> INTERNAL = Arrays.asList("driver", "password", "from", "to", "proxyCode",
            "sign", "warnings", "deadline", "daysAgo", "color", "width", "height", "cities", "regions", "towns");
    private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter MILLIS = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final JSONObject version;
    private final List<JSONObject> companies, drivers, vehicles, warehouses, regions, adverts, abnormals;
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
    // 登录时间：登录12小时后过期
    private final Map<String, Long> loginTimes = new HashMap<String, Long>();
    private static final long SESSION_MILLIS = 12 * 3600 * 1000L;
    private final Map<Integer, Stored> files = new HashMap<Integer, Stored>();
    private int nextAttachID = 100;
    private int nextAbnormal;
    private final int apkID;
    final Telematics telematics;

    /** A file the server hands out by URL: upload, generated PDF, placeholder image or the APK. */
    static final class Stored {
        final JSONObject info;
        final byte[] data;
        final byte[] small;
        final String type;

        Stored(JSONObject info, byte[] data, byte[] small, String type) {
            this.info = info;
            this.data = data;
            this.small = small;
            this.type = type;
        }
    }

    static DriverApi load(Path seedFile) throws IOException {
        return new DriverApi(JSON.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
    }

    private DriverApi(JSONObject seed) throws IOException {
        version = seed.getJSONObject("version");
        telematics = new Telematics(seed.getJSONObject("telematics"));
        companies = list(seed, "companies");
        drivers = list(seed, "drivers");
        vehicles = list(seed, "vehicles");
        warehouses = list(seed, "warehouses");
        regions = list(seed, "regions");
        adverts = list(seed, "adverts");
        abnormals = list(seed, "abnormals");
        LocalDateTime now = LocalDateTime.now();
        for (JSONObject shipment : list(seed, "shipments")) {
            LocalDateTime time = now.minusDays(shipment.getIntValue("daysAgo"));
            for (JSONObject order : list(shipment, "orders")) {
                for (String key : Arrays.asList("shipmentNo", "dispatchType", "driver", "status", "signFlag")) {
                    order.put(key, shipment.get(key));
                }
                order.put("dispatchTime", COMPACT.format(time));
                order.put("dispatchendTime", COMPACT.format(time.plusHours(6)));
                // 新任务须在公司规定的分钟数内确认
                order.put("deadline", System.currentTimeMillis()
                        + 60000L * company(find(drivers, "userName", order.getString("driver"))).getIntValue("finiteTime"));
                int number = 0;
                double weight = 0, cubage = 0;
                for (JSONObject goods : list(order, "goods")) {
                    number += goods.getIntValue("number");
                    weight += goods.getDoubleValue("weight");
                    cubage += goods.getDoubleValue("cubage");
                }
                order.put("totalNumber", number);
                order.put("totalWeight", Math.round(weight * 1000) / 1000.0);
                order.put("totalCubage", Math.round(cubage * 1000) / 1000.0);
                orders.add(order);
            }
        }
        for (JSONObject bill : abnormals) {
            LocalDateTime time = now.minusDays(bill.getIntValue("daysAgo"));
            bill.put("exceTime", MILLIS.format(time));
            bill.put("time", MILLIS.format(time));
            bill.put("shipmentNo", bill.get("shipNumber"));
            if ("1".equals(bill.getString("exceptionState"))) {
                bill.put("processTime", SHOWN.format(time.plusHours(2)));
            }
        }
        nextAbnormal = abnormals.size() + 1;
        for (JSONObject image : list(seed, "images")) {
            byte[] png = Documents.png(image.getString("color"), image.getIntValue("width"), image.getIntValue("height"));
            store(image.getInteger("attachID"), view(image), png, Documents.thumbnail(png, "png"), "image/png");
        }
        apkID = store(null, obj("fileName", version.getString("apkName"), "fileType", "apk"),
                Documents.apk(version.getString("lastAppVersion")), null, "application/vnd.android.package-archive");
    }

    void register(BackendServer s) {
        telematics.register(s);
        s.json(L + "outercall/api/applogin/login.json", false, this::login);
        s.json(L + "outercall/api/applogin/logout.json", true, this::logout);
        s.json(L + "api/logichelp/queryCompanyInfo.json", false, this::companyNames);
        s.json(L + "api/appmessage/sendAppId.json", true, this::sendAppId);
        s.json(L + "api/appversion/checkUpgrade.json", false, this::checkUpgrade);
        s.json(L + "api/powerattorney/codeBarValid.json", true, this::proxyBook);
        s.json(P + "vehicledriver/queryVehicleShipmentType.json", true, this::shipmentType);
        s.json(P + "advertisenew/getCarouselAds.json", true, this::adverts);
        s.json(P + "driverinformation/updateDriverPic.json", true, this::updateDriverPic);
        s.json(P + "driverinformation/queryDriverInformation.json", true, this::driverInformation);
        s.json(P + "servicemanager/getServiceDetail.json", true, this::serviceDetail);
        s.json(P + "servicemanager/getRelationAddr.json", true, this::relationAddr);
        s.json(P + "file/findAttachment.json", true, this::findAttachment);
        s.json("/hylm/mvc/phone/api/file/insertAttachment.json", true, this::insertAttachment);
        s.json(P + "driver/getDriverTaskInfo.json", true, this::taskInfo);
        s.json(P + "orderinf/getOrderInfs.json", true, this::orderList);
        s.json(P + "finitetime/queryFiniteTime.json", true, this::finiteTime);
        s.json(P + "orderinf/getOrderDetail.json", true, this::orderDetail);
        s.json(P + "orderinf/queryOrderDetail.json", true, this::orderDetail);
        s.json(P + "printdata/queryGoodslabel.json", true, this::orderDetail);
        s.json(P + "printpdf/exportBillPdf.json", true, this::exportBillPdf);
        s.json(P + "orderinf/updateShipment.json", true, this::updateShipment);
        s.json(P + "orderinf/updateDeliveryFlag.json", true, this::pickUp);
        s.json(P + "waybillreceive/wayBillReceiv.json", true, this::signFor);
        s.json(P + "waybillreceive/queryOrderPosStatus.json", true, this::ordersToTrack);
        s.json(P + "earlywarning/earlyWarning.json", true, this::earlyWarning);
        s.json(P + "warehouse/querywarehouse.json", true, this::warehouses);
        s.json(P + "abnormal/queryAbnormalInfo.json", true, this::abnormalList);
        s.json(P + "abnormal/getAbnormalDetail.json", true, this::abnormalDetail);
        s.json(P + "abnormal/saveAbnormalInfo.json", true, this::saveAbnormal);
        s.json(P + "abnormal/queryExceptionNum.json", true, this::exceptionNum);
        s.json(P + "abnormal/putException.json", true, this::markRead);
        s.json(P + "abnormal/queryshipments.json", true, this::shipmentList);
        s.json(P + "vehicledriver/queryVehicleDriver.json", true, this::lineDriver);
        s.json(P + "shipment/queryOrderList.json", true, this::shipmentOrders);
        s.json(P + "getwaybillnotorders/findGetWaybillNotOrders.json", true, this::ordersWithoutWaybill);
        s.json(P + "orderinf/queryOrderInfo.json", true, this::receiverInfo);
        s.json(P + "orderinf/queryOrderNumber.json", true, this::waybillNumberRule);
    }

    /**
     * The driver of a login token (unknown: errCode 10001, older than 12 hours: 10003); new tasks
     * past their time limit are timed out first.
     */
    JSONObject session(String token) {
        long now = System.currentTimeMillis();
        for (JSONObject order : orders) {
            if ("01".equals(order.getString("status")) && order.getLongValue("deadline") < now) {
                order.put("status", "10");
            }
        }
        JSONObject driver = token == null ? null : sessions.get(token);
        if (driver == null) {
            throw new Fail("10001", "登录验证失败，请重新登录");
        }
        if (loginTimes.get(token) + SESSION_MILLIS < now) {
            throw new Fail("10003", "登录已过期，请重新登录");
        }
        return driver;
    }

    Stored file(int id) {
        return files.get(id);
    }

    // ---- 账户 ----

    private Object login(Call c) {
        JSONObject driver = find(drivers, "userName", c.param.getString("userName"));
        if (driver == null || !driver.getString("password").equalsIgnoreCase(c.param.getString("password"))) {
            throw new Fail("90001", "用户名或密码错误");
        }
        if (!driver.getString("comName").equals(c.param.getString("comName"))) {
            throw new Fail("90001", "所属公司不正确");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, driver);
        loginTimes.put(token, System.currentTimeMillis());
        return obj("loginToken", token, "id", driver.get("id"), "jsessionId", UUID.randomUUID().toString(),
                "belong", company(driver).get("belong"), "userName", driver.get("userName"), "name", driver.get("name"),
                "comName", driver.get("comName"), "roleType", driver.get("roleType"));
    }

    private Object logout(Call c) {
        sessions.remove(c.param.getString("loginToken"));
        loginTimes.remove(c.param.getString("loginToken"));
        return obj();
    }

    /** Companies for the login form: those of the typed account, else all; comName filters. */
    private Object companyNames(Call c) {
        String user = c.param.getString("userName");
        String name = c.param.getString("comName");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject company : companies) {
            boolean employs = empty(user);
            for (JSONObject driver : drivers) {
                employs |= driver.getString("userName").equals(user) && driver.get("comName").equals(company.get("comName"));
            }
            if (employs && (empty(name) || company.getString("comName").contains(name))) {
                found.add(obj("comName", company.get("comName"), "belong", company.get("belong")));
            }
        }
        int size = Math.max(1, c.param.getIntValue("pageSize") > 0 ? c.param.getIntValue("pageSize") : found.size());
        int from = Math.min(found.size(), Math.max(0, c.param.getIntValue("pageNum") - 1) * size);
        return obj("datas", found.subList(from, Math.min(found.size(), from + size)));
    }

    private Object sendAppId(Call c) {
        c.driver.put("appId", c.param.getString("appId"));
        return obj();
    }

    /** The version check: the client's version arrives only in the appVersion header. */
    private Object checkUpgrade(Call c) {
        String latest = version.getString("lastAppVersion");
        boolean newer = compareVersions(latest, c.headers.getFirst("appVersion")) > 0;
        Stored apk = files.get(apkID);
        JSONObject data = obj("hasNewVersion", newer, "isForce", newer && version.getBooleanValue("isForce"),
                "lastAppVersion", latest, "appSize", String.format("%.1fKB", apk.data.length / 1024.0),
                "versionDesc", version.get("versionDesc"), "downloadUrl", c.base + "files/" + apkID);
        BackendServer.Reply reply = BackendServer.ok(data);
        reply.put("rcode", "0");
        reply.put("data", data);
        return reply;
    }

    private Object shipmentType(Call c) {
        JSONObject vehicle = find(vehicles, "number", c.driver.getString("vehicle"));
        return obj("shipmentType", vehicle == null ? new JSONArray() : Collections.singletonList(vehicle.get("shipmentType")));
    }

    private Object adverts(Call c) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject advert : adverts) {
            if (matches(c, advert, "sysCode") && matches(c, advert, "position")) {
                JSONObject v = view(advert);
                v.put("hireImgUrl", c.base + "files/" + advert.get("hireImgId"));
                v.put("imgUrl", v.get("hireImgUrl"));
                found.add(v);
            }
        }
        return obj("datas", found);
    }

    private Object updateDriverPic(Call c) {
        if (!c.driver.getString("userName").equals(c.param.getString("driverNO"))) {
            throw new Fail("90001", "司机编号不正确");
        }
        attachment(c.param.getInteger("attachID"));
        c.driver.put("attachIDs", c.param.getInteger("attachID"));
        return obj();
    }

    private Object driverInformation(Call c) {
        JSONObject d = c.driver;
        return obj("id", d.get("id"), "userName", d.get("userName"), "account", d.get("userName"), "name", d.get("name"),
                "phone", d.get("phone"), "attachIDs", d.containsKey("attachIDs") ? d.get("attachIDs") : 0,
                "idCardNo", d.get("idCardNo"), "driverLicenseType", d.get("driverLicenseType"),
                "driverLicenseNumber", d.get("driverLicenseNumber"), "initiaLissuanceDate", d.get("initiaLissuanceDate"),
                "enterprise", d.get("comName"), "vehicle", d.get("vehicle"), "roleType", d.get("roleType"));
    }

    private Object serviceDetail(Call c) {
        JSONObject company = company(c.driver);
        return obj("serviceTel", company.get("serviceTel"), "servicePhone", company.get("servicePhone"));
    }

    /** 省市区街道：init gives the provinces, a province code its cities, and so on. */
    private Object relationAddr(Call c) {
        if (c.param.getBooleanValue("init")) {
            return obj("provinceList", codes(regions));
        }
        for (JSONObject province : regions) {
            if (province.getString("Code").equals(c.param.getString("provinceCode"))) {
                return obj("cityList", codes(list(province, "cities")));
            }
            for (JSONObject city : list(province, "cities")) {
                if (city.getString("Code").equals(c.param.getString("cityCode"))) {
                    return obj("regionList", codes(list(city, "regions")));
                }
                for (JSONObject region : list(city, "regions")) {
                    if (region.getString("Code").equals(c.param.getString("regionCode"))) {
                        return obj("townList", codes(list(region, "towns")));
                    }
                }
            }
        }
        throw new Fail("30003", "地区不存在");
    }

    // ---- 附件 ----

    private Object findAttachment(Call c) {
        return photoInfo(attachment(c.param.getInteger("attachID")), c);
    }

    private Object insertAttachment(Call c) {
        if (c.file == null || c.file.length == 0) {
            throw new Fail("90001", "未收到上传的文件");
        }
        String fileType = empty(c.param.getString("fileType")) ? "jpeg" : c.param.getString("fileType");
        JSONObject info = obj("fileName", c.fileName, "fileType", fileType, "attachType", c.param.get("attachType"),
                "attachTypeName", c.param.get("attachTypeName"), "driverNo", c.driver.get("userName"));
        int id = store(null, info, c.file, Documents.thumbnail(c.file, fileType), "image/" + fileType);
        return photoInfo(files.get(id), c);
    }

    private JSONObject photoInfo(Stored file, Call c) {
        JSONObject v = view(file.info);
        String url = c.base + "files/" + file.info.get("attachID");
        v.put("fileUrl", url);
        v.put("bigFileUrl", url);
        v.put("middleFileUrl", url);
        v.put("smallFileUrl", file.small == null ? url : url + "/small");
        v.put("fileSize", String.valueOf(file.data.length));
        v.put("status", "1");
        return v;
    }

    private Stored attachment(Integer id) {
        Stored file = id == null ? null : files.get(id);
        if (file == null) {
            throw new Fail("30003", "附件不存在");
        }
        return file;
    }

    private int store(Integer id, JSONObject info, byte[] data, byte[] small, String type) {
        int attachID = id != null ? id : nextAttachID++;
        info.put("attachID", attachID);
        files.put(attachID, new Stored(info, data, small, type));
        return attachID;
    }

    private String pdf(String name, List<String> lines, Call c) {
        int id = store(null, obj("fileName", name + ".pdf", "fileType", "pdf"), Documents.pdf(lines), null, "application/pdf");
        return c.base + "files/" + id;
    }

    // ---- 任务 ----

    private Object taskInfo(Call c) {
        JSONObject vehicle = find(vehicles, "number", c.driver.getString("vehicle"));
        int fresh = 0, doing = 0;
        for (JSONObject order : mine(c)) {
            fresh += "01".equals(order.getString("status")) ? 1 : 0;
            doing += "02".equals(order.getString("status")) ? 1 : 0;
        }
        JSONObject v = vehicle == null ? obj() : view(vehicle);
        v.put("driverName", c.driver.get("name"));
        v.put("newTaskNum", fresh);
        v.put("taskingNum", doing);
        return v;
    }

    /** One path for new tasks (taskType 0), tasks in progress (1) and my task history (1 with dates). */
    private Object orderList(Call c) {
        String type = c.param.getString("dispatchType");
        boolean history = c.param.containsKey("startDate") || c.param.containsKey("endDate");
        List<String> wanted = c.param.getIntValue("taskType") == 0 ? Arrays.asList("01")
                : history ? Arrays.asList("02", "03") : Arrays.asList("02");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject order : mine(c)) {
            if ((empty(type) || type.equals(order.getString("dispatchType"))) && wanted.contains(order.getString("status"))
                    && (!history || inRange(c, order.getString("dispatchTime")))) {
                found.add(orderView(order));
            }
        }
        return page(c, found);
    }

    private Object finiteTime(Call c) {
        return obj("timeout", company(c.driver).getString("finiteTime"));
    }

    private Object orderDetail(Call c) {
        return orderView(order(c, c.param.getString("orderNo"), c.param.getString("shipmentNo")));
    }

    private Object exportBillPdf(Call c) {
        JSONObject order = order(c, c.param.getString("orderNo"), c.param.getString("shipmentNo"));
        JSONObject v = orderView(order);
        List<String> lines = new ArrayList<String>();
        lines.add((empty(order.getString("waybillNo")) ? "订单 " + order.get("orderNo") : "运单 " + order.get("waybillNo")));
        lines.add("订单号: " + text(v.get("orderNo")) + "    运单号: " + text(v.get("waybillNo")));
        lines.add("派车单号: " + v.get("shipmentNo") + "    派车时间: " + shown(v.getString("dispatchTime")));
        lines.add("客户: " + text(v.get("customer")) + "    联系人: " + text(v.get("contacts")) + " " + text(v.get("phone")));
        lines.add("发货人: " + text(v.get("shipper")) + " " + text(v.get("shipPhone")));
        lines.add("收货人: " + text(v.get("receiver")) + " " + text(v.get("recPhone")));
        lines.add("起运地: " + text(v.get("startPlace")) + "    目的地: " + text(v.get("endPlace")));
        lines.add("地址: " + address(v.getJSONObject("address")));
        lines.add("货物:");
        for (JSONObject goods : list(v, "goods")) {
            lines.add("    " + goods.get("goodsName") + "  " + goods.get("number") + text(goods.get("packages"))
                    + "  " + text(goods.get("weight")) + "kg  " + text(goods.get("cubage")) + "m3");
        }
        lines.add("合计: " + v.get("totalNumber") + "件  " + v.get("totalWeight") + "kg  " + v.get("totalCubage") + "m3");
        lines.add("运费: " + text(v.get("freight")) + "    代收货款: " + text(v.get("agencyfund")));
        return obj("fileUrl", pdf(String.valueOf(order.get("orderNo")), lines, c));
    }

    /** 出车/拒绝: every item's orders must be new tasks of this driver; all change or none. */
    private Object updateShipment(Call c) {
        JSONArray items = c.param.getJSONArray("itmes");
        if (items == null || items.isEmpty()) {
            throw new Fail("90001", "没有要处理的派车单");
        }
        Map<JSONObject, String> changes = new LinkedHashMap<JSONObject, String>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            boolean accept = "0".equals(item.getString("shipmentStatus"));
            JSONArray orderNos = item.getJSONArray("orderNos");
            for (JSONObject order : mine(c)) {
                if (order.getString("shipmentNo").equals(item.getString("shipmentNo"))
                        && (orderNos == null || orderNos.isEmpty() || orderNos.contains(order.getString("orderNo")))) {
                    String status = order.getString("status");
                    if (accept && "10".equals(status)) {
                        throw new Fail("90001", "任务已超时");
                    } else if (!"01".equals(status) && !"10".equals(status)) {
                        throw new Fail("90001", "任务已处理");
                    }
                    changes.put(order, "10".equals(status) ? status : accept ? "02" : "09");
                }
            }
        }
        if (changes.isEmpty()) {
            throw new Fail("30003", "派车单不存在");
        }
        for (Map.Entry<JSONObject, String> change : changes.entrySet()) {
            change.getKey().put("status", change.getValue());
        }
        return obj();
    }

    /** 接货: a pick-up task is done once the goods are picked up. */
    private Object pickUp(Call c) {
        JSONObject order = order(c, c.param.getString("orderNo"), c.param.getString("shipmentNo"));
        if (!"02".equals(order.getString("status")) || order.getBooleanValue("deliveryFlag")) {
            throw new Fail("90001", "该任务不能接货");
        }
        order.put("deliveryFlag", true);
        order.put("status", "03");
        return obj();
    }

    /** 签收: one waybill, or (no waybillNo, whole truck) every order of the shipment. */
    private Object signFor(Call c) {
        String waybillNo = c.param.getString("waybillNo");
        List<JSONObject> signed = new ArrayList<JSONObject>();
        if (empty(waybillNo)) {
            for (JSONObject order : mine(c)) {
                if (order.getString("shipmentNo").equals(c.param.getString("shipmentNo"))) {
                    signed.add(order);
                }
            }
        } else {
            signed.add(order(c, waybillNo, c.param.getString("shipmentNo")));
        }
        attachment(c.param.getInteger("signer"));
        JSONArray photos = c.param.getJSONArray("attachIDs");
        for (int i = 0; photos != null && i < photos.size(); i++) {
            attachment(photos.getInteger(i));
        }
        if (signed.isEmpty()) {
            throw new Fail("30003", "派车单不存在");
        }
        for (JSONObject order : signed) {
            if (!"02".equals(order.getString("status")) || order.getBooleanValue("signFlag")) {
                throw new Fail("90001", "该运单不能签收");
            }
        }
        for (JSONObject order : signed) {
            order.put("status", "03");
            order.put("signFlag", true);
            order.put("sign", obj("time", c.param.get("time"), "signer", c.param.get("signer"),
                    "attachIDs", photos, "remark", c.param.get("remark")));
        }
        return obj();
    }

    /** Orders in progress whose route the app watches: start and end warehouse with their radius. */
    private Object ordersToTrack(Call c) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject order : mine(c)) {
            JSONObject from = find(warehouses, "whCode", order.getString("from"));
            JSONObject to = find(warehouses, "whCode", order.getString("to"));
            if ("02".equals(order.getString("status")) && !"1".equals(order.getString("action")) && from != null && to != null) {
                found.add(obj("action", "0", "orderNo", order.get("orderNo"), "shipmentNo", order.get("shipmentNo"),
                        "waybillNo", empty(order.getString("waybillNo")) ? order.get("orderNo") : order.get("waybillNo"),
                        "sLatitude", from.get("latitude"), "sLongitude", from.get("longitude"), "sdistance", from.get("radius"),
                        "sPid", from.get("pId"), "sWid", from.get("whCode"), "latitude", to.get("latitude"),
                        "longitude", to.get("longitude"), "distance", to.get("radius"), "pid", to.get("pId"), "wid", to.get("whCode")));
            }
        }
        return obj("data", found);
    }

    /** 电子围栏预警: recorded on the order; at its end warehouse the order is no longer watched. */
    private Object earlyWarning(Call c) {
        JSONObject order = order(c, c.param.getString("shipNumber"), null);
        JSONArray warnings = order.containsKey("warnings") ? order.getJSONArray("warnings") : new JSONArray();
        warnings.add(obj("mileage", c.param.get("mileage"), "wid", c.param.get("wid"), "pid", c.param.get("pid"),
                "time", COMPACT.format(LocalDateTime.now())));
        order.put("warnings", warnings);
        if (c.param.getString("wid") != null && c.param.getString("wid").equals(order.getString("to"))) {
            order.put("action", "1");
        }
        return obj();
    }

    /** 出入库信息 of a shipment: items[0] inbound, items[1] outbound. */
    private Object warehouses(Call c) {
        return obj("items", orderView(order(c, null, c.param.getString("shipNumber"))).get("items"));
    }

    private Object shipmentList(Call c) {
        Map<String, JSONObject> found = new LinkedHashMap<String, JSONObject>();
        for (JSONObject order : mine(c)) {
            if (Arrays.asList("02", "03").contains(order.getString("status"))) {
                found.put(order.getString("shipmentNo"), obj("shipmentNumber", order.get("shipmentNo"),
                        "type", order.get("dispatchType"), "createDate", shown(order.getString("dispatchTime"))));
            }
        }
        return obj("datas", new ArrayList<JSONObject>(found.values()));
    }

    /** Home of a whole-truck / special-line driver: the shipment in progress, if any. */
    private Object lineDriver(Call c) {
        JSONObject vehicle = find(vehicles, "number", c.driver.getString("vehicle"));
        JSONObject v = obj("enterprise", c.driver.get("comName"), "vehicle", c.driver.get("vehicle"),
                "dispatchType", vehicle == null ? null : vehicle.get("shipmentType"));
        for (JSONObject order : mine(c)) {
            if ("02".equals(order.getString("status"))) {
                v.putAll(obj("dispatchType", order.get("dispatchType"), "shipmentNo", order.get("shipmentNo"),
                        "contacts", order.get("contacts"), "phone", order.get("phone"), "address", order.get("address")));
                break;
            }
        }
        return v;
    }

    private Object shipmentOrders(Call c) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject order : mine(c)) {
            if (order.getString("shipmentNo").equals(c.param.getString("shipNumber"))) {
                found.add(obj("preNumber", order.get("orderNo"), "custName", order.get("customer"), "shipNumber", order.get("shipmentNo"),
                        "orderNumber", empty(order.getString("waybillNo")) ? order.get("orderNo") : order.get("waybillNo")));
            }
        }
        return obj("datas", found);
    }

    /** Orders picked up that have no waybill yet (开单). */
    private Object ordersWithoutWaybill(Call c) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject order : mine(c)) {
            if (empty(order.getString("waybillNo")) && Arrays.asList("02", "03").contains(order.getString("status"))) {
                found.add(orderView(order));
            }
        }
        return page(c, found);
    }

    /** An order's receiver; with a waybill number it is the submitted form that opens the waybill (开运单). */
    private Object receiverInfo(Call c) {
        JSONObject order = order(c, c.param.getString("orderNo"), null);
        String waybillNo = c.param.getString("waybillNo");
        if (!empty(waybillNo)) {
            if (!empty(order.getString("waybillNo")) || find(orders, "waybillNo", waybillNo) != null) {
                throw new Fail("90001", "该订单已开运单或运单号已使用");
            }
            JSONArray photos = c.param.containsKey("attachIDs") ? c.param.getJSONArray("attachIDs") : new JSONArray();
            for (int i = 0; i < photos.size(); i++) {
                attachment(photos.getInteger(i));
            }
            JSONObject company = company(c.driver);
            if (waybillNo.equals(nextWaybillNo(company))) {
                company.put("nextWaybill", company.getIntValue("nextWaybill") + 1);
            }
            order.putAll(obj("waybillNo", waybillNo, "receiver", c.param.get("custName"), "recPhone", c.param.get("custPhone"),
                    "address", c.param.get("recAddr"), "waybillPhotos", photos, "waybillRemark", c.param.get("remark")));
        }
        return obj("orderNo", order.get("orderNo"), "waybillNo", order.get("waybillNo"), "receiveAddr", order.get("address"),
                "receiver", obj("custName", order.get("receiver"), "custPhone", order.get("recPhone")));
    }

    /** 运单号规则: defineNo "1" gives the company's next waybill number. */
    private Object waybillNumberRule(Call c) {
        JSONObject company = company(c.driver);
        boolean given = "1".equals(company.getString("defineNo"));
        return obj("defineNo", company.get("defineNo"), "orderNo", given ? nextWaybillNo(company) : null);
    }

    private static String nextWaybillNo(JSONObject company) {
        return company.getString("waybillPrefix") + String.format("%04d", company.getIntValue("nextWaybill"));
    }

    private Object proxyBook(Call c) {
        String code = c.param.getString("encData");
        JSONObject order = empty(code) ? null : find(orders, "proxyCode", code);
        if (order == null) {
            throw new Fail("30003", "代领凭证无效");
        }
        List<String> lines = Arrays.asList("代领授权凭证", "凭证码: " + code, "运单号: " + text(order.get("waybillNo")),
                "订单号: " + order.get("orderNo"), "收货人: " + text(order.get("receiver")) + " " + text(order.get("recPhone")),
                "地址: " + address(order.getJSONObject("address")), "代收货款: " + text(order.get("agencyfund")) + " 元",
                "承运司机: " + c.driver.get("name") + " " + text(c.driver.get("vehicle")),
                "验证时间: " + SHOWN.format(LocalDateTime.now()));
        String url = pdf("proxy-" + code, lines, c);
        return obj("encData", code, "fileUrl", url, "fileId", url.substring(url.lastIndexOf('/') + 1));
    }

    // ---- 异常 ----

    private Object abnormalList(Call c) {
        int status = c.param.getIntValue("status");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject bill : abnormals) {
            if (bill.get("driver").equals(c.driver.get("userName")) && inRange(c, bill.getString("exceTime"))
                    && (status == 0 || ("0" + status).equals(bill.getString("abnormalType")))) {
                found.add(view(bill));
            }
        }
        // 最新的在前
        found.sort((a, b) -> b.getString("exceTime").compareTo(a.getString("exceTime")));
        return page(c, found);
    }

    private Object abnormalDetail(Call c) {
        return view(abnormal(c));
    }

    private Object saveAbnormal(Call c) {
        String type = c.param.getString("abnormalType");
        String number = "01".equals(type) ? c.param.getString("shipNumber") : c.param.getString("waybillNo");
        if (!"01".equals(type) && !"02".equals(type)) {
            throw new Fail("90001", "异常类型不正确");
        }
        boolean known = false;
        for (JSONObject order : "01".equals(type) ? mine(c) : orders) {
            known |= "01".equals(type) ? order.getString("shipmentNo").equals(number)
                    : number != null && (number.equals(order.getString("waybillNo")) || number.equals(order.getString("orderNo")));
        }
        if (!known) {
            throw new Fail("90001", "01".equals(type) ? "派车单号不存在" : "运单号不存在");
        }
        JSONArray photos = c.param.containsKey("attachIDs") ? c.param.getJSONArray("attachIDs") : new JSONArray();
        for (int i = 0; i < photos.size(); i++) {
            attachment(photos.getInteger(i));
        }
        String time = empty(c.param.getString("exceTime")) ? MILLIS.format(LocalDateTime.now()) : c.param.getString("exceTime");
        abnormals.add(obj("abnormalNo", String.format("YC%06d", nextAbnormal++), "driver", c.driver.get("userName"),
                "abnormalType", type, "shipNumber", "01".equals(type) ? number : null, "shipmentNo", "01".equals(type) ? number : null,
                "waybillNo", "02".equals(type) ? number : null, "exceTime", time, "time", time, "remark", c.param.get("remark"),
                "attachIDs", photos, "exceptionState", "0", "appRead", "0"));
        return obj();
    }

    /** Unread handling results: processed reports the driver has not opened. */
    private Object exceptionNum(Call c) {
        int count = 0;
        for (JSONObject bill : abnormals) {
            count += bill.get("driver").equals(c.driver.get("userName")) && "1".equals(bill.getString("exceptionState"))
                    && !"1".equals(bill.getString("appRead")) ? 1 : 0;
        }
        return obj("exceptionNum", count);
    }

    private Object markRead(Call c) {
        abnormal(c).put("appRead", "1");
        return obj();
    }

    private JSONObject abnormal(Call c) {
        for (JSONObject bill : abnormals) {
            if (bill.get("driver").equals(c.driver.get("userName")) && bill.getString("abnormalNo").equals(c.param.getString("abnormalNo"))) {
                return bill;
            }
        }
        throw new Fail("30003", "异常单不存在");
    }

    // ---- helpers ----

    private List<JSONObject> mine(Call c) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject order : orders) {
            if (order.get("driver").equals(c.driver.get("userName"))) {
                found.add(order);
            }
        }
        return found;
    }

    /** The driver's order by order or waybill number, else the first of the shipment. */
    private JSONObject order(Call c, String number, String shipmentNo) {
        for (JSONObject order : mine(c)) {
            if (empty(number) ? order.getString("shipmentNo").equals(shipmentNo)
                    : number.equals(order.getString("orderNo")) || number.equals(order.getString("waybillNo"))) {
                return order;
            }
        }
        throw new Fail("30003", "数据不存在");
    }

    private JSONObject orderView(JSONObject order) {
        JSONObject v = view(order);
        String status = order.getString("status");
        boolean signed = order.getBooleanValue("signFlag");
        boolean picked = order.getBooleanValue("deliveryFlag");
        v.put("signFlag", signed);
        v.put("deliveryFlag", picked);
        v.put("preNumber", order.get("orderNo"));
        // 订单状态（无运单号）或运单状态，由派车状态得出
        v.put("orderStatus", "01".equals(status) ? "02" : signed ? "09" : picked ? "05"
                : empty(order.getString("waybillNo")) ? "03"
                : Arrays.asList("04", "08").contains(order.getString("dispatchType")) ? "08" : "18");
        if ("01".equals(status)) {
            v.put("timeout", String.valueOf(Math.max(0, order.getLongValue("deadline") - System.currentTimeMillis())));
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (String end : Arrays.asList("from", "to")) {
            JSONObject warehouse = find(warehouses, "whCode", order.getString(end));
            items.add(warehouse == null ? null : obj("orderNo", order.get("orderNo"), "shipNumber", order.get("shipmentNo"),
                    "time", order.get("dispatchTime"), "pId", warehouse.get("pId"), "whCode", warehouse.get("whCode"),
                    "whName", warehouse.get("whName"), "whAreaCode", warehouse.get("whAreaCode"),
                    "whAreaName", warehouse.get("whAreaName"), "whDoorCode", warehouse.get("whDoorCode"),
                    "whDoorName", warehouse.get("whDoorName")));
        }
        v.put("items", items);
        return v;
    }

    /** returnData of a paged list: the requested page (pageBean page from 1, rows) and the total. */
    private static JSONObject page(Call c, List<JSONObject> all) {
        int page = c.pageBean == null ? 1 : Math.max(1, c.pageBean.getIntValue("page"));
        int rows = c.pageBean == null || c.pageBean.getIntValue("rows") <= 0 ? Math.max(1, all.size()) : c.pageBean.getIntValue("rows");
        int from = Math.min(all.size(), (page - 1) * rows);
        return obj("datas", all.subList(from, Math.min(all.size(), from + rows)),
                "pageBean", obj("page", page, "rows", rows, "total", all.size()));
    }

    /** paramObj startDate / endDate (digit strings, any precision) around a time; absent = open. */
    private static boolean inRange(Call c, String time) {
        String start = c.param.getString("startDate");
        String end = c.param.getString("endDate");
        return (empty(start) || digits(time) >= digits(start)) && (empty(end) || digits(time) <= digits(end));
    }

    private static long digits(String time) {
        String d = (time.replaceAll("\\D", "") + "00000000000000").substring(0, 14);
        return Long.parseLong(d);
    }

    private static String shown(String compact) {
        return SHOWN.format(LocalDateTime.parse(compact, COMPACT));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+");
        String[] y = b == null ? new String[0] : b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return b == null ? 1 : 0;
    }

    private static boolean matches(Call c, JSONObject item, String key) {
        return empty(c.param.getString(key)) || c.param.getString(key).equals(item.getString(key));
    }

    private static List<JSONObject> codes(List<JSONObject> places) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject place : places) {
            list.add(obj("Code", place.get("Code"), "Name", place.get("Name")));
        }
        return list;
    }

    private static String address(JSONObject a) {
        return a == null ? "" : text(a.get("proviceName")) + text(a.get("cityName")) + text(a.get("regionName"))
                + text(a.get("townName")) + text(a.get("addrDetail"));
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private JSONObject company(JSONObject driver) {
        return find(companies, "comName", driver.getString("comName"));
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (value != null && value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    /** A copy without the server-side keys. */
    private static JSONObject view(JSONObject item) {
        JSONObject v = (JSONObject) item.clone();
        for (String key : INTERNAL) {
            v.remove(key);
        }
        return v;
    }

    private static List<JSONObject> list(JSONObject from, String key) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = from.getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
