/*
 * Central configuration for the SDK's server calls and response codes. UrlConfig builds every
 * endpoint address from two root URLs declared as meta-data in the app manifest. initRequestUrls
 * reads both roots through PackageManager and, on success, fills the public static URL fields by
 * appending fixed paths. Until that call succeeds those fields stay null, so it must run before
 * any request uses them. A failed attempt leaves initialized false, so a later call retries.
 * StatusCode only names integer codes after their own numbers.
 */
package com.zd.zdsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iss.ua.common.util.log.Logger;

public class AppConstants {
    /**
     * The private constructor keeps this a pure holder for its nested constant classes.
     */
    private AppConstants() {
    }


    /**
     * All state here is static, so the built URLs are shared process-wide by every caller.
     */
    public static class UrlConfig {

        /**
         * A complete fixed address that does not depend on the manifest roots, so it is usable
         * before initRequestUrls runs.
         */
        public static final String mallUrl = "https://m.nuomi.com/?cid=YOUR_PARTNER_ID&orderSource=YOUR_ORDER_SOURCE&customui=46";

        /**
         * Meta-data中声明要初始化的服务器根路径的key值
         */
        private static final String serverRootUrlKey = "DRIVER_SERVER_ROOT_URL";

        /**
         * Meta-data中声明要初始化的图片服务器根路径的key值
         */
        private static final String imageServerRootUrlKey = "DRIVER_IMAGE_SERVER_ROOT_URL";

        /**
         * 请求服务器的URLS是否已经初始化
         */
        private static boolean initialized = false;

        /**
         * These fields, like the ones declared after initRequestUrls, stay null until a successful
         * initRequestUrls call assigns them.
         */
        public static String serviceDetailUrl;
        public static String driverInformationUrl;
        public static String updateDriverPicUrl;
        public static String driverTaskInfoUrl;
        public static String driverBoundVehicleUrl;
        public static String queryOrderReceiveUrl;//我的运单
        public static String queryOrderNumberUrl;//运单数量查询
        public static String exportBillPdfUrl;

        /**
         * 根据Manifest中meta-data配置的根路径初始化请求URLS
         *
         * @param context 上下文
         */
        public static void initRequestUrls(Context context) {
            // 如果已经初始化了，不需要重复初始化
            if (initialized) {
                // Once set true, initialized is never reset, so the URLs are built at most once
                // per process even if the manifest values later differ.
                Logger.info(" 已经初始化 initRequestURL ，不需要重复初始化");
                return;
            }

            // These empty defaults survive when the manifest has no meta-data block, and the
            // emptiness check below then treats that as failure.
            String serverRootUrl = "";
            String imageServerRootUrl = "";

            try {
                // GET_META_DATA is required, otherwise metaData on the returned ApplicationInfo is
                // not populated.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    // Bundle.getString gives null for a missing key; TextUtils.isEmpty below
                    // treats null the same as an empty root.
                    serverRootUrl = applicationInfo.metaData.getString(serverRootUrlKey);
                    imageServerRootUrl = applicationInfo.metaData.getString(imageServerRootUrlKey);
                }
            } catch (Exception e) {
                // Any lookup failure, such as the package name not being found, returns before any
                // URL field is touched.
                Logger.error("initRequestURL error:" + e.getMessage());
                initialized = false;
                return;
            }

            // Both roots are required, even though only insertAttachmentUrl uses the image root;
            // if either is missing, every URL field stays unset.
            if (TextUtils.isEmpty(serverRootUrl) || TextUtils.isEmpty(imageServerRootUrl)) {
                Logger.error("初始化接口请求路径失败");
                initialized = false;
                return;
            }

            // The flag is set before the assignments below, which all complete within this same
            // call.
            initialized = true;

            // Roots are joined by plain concatenation, so each root must end with a slash. A root
            // R ending in "/" gives loginUrl as R followed by
            // "logistics/mvc/outercall/api/applogin/login.json"; without that slash the root's
            // last segment would run straight into "logistics".
            loginUrl = serverRootUrl + "logistics/mvc/outercall/api/applogin/login.json";
            queryCompanyInfoUrl = serverRootUrl + "logistics/mvc/api/logichelp/queryCompanyInfo.json";
            logoutUrl = serverRootUrl + "logistics/mvc/outercall/api/applogin/logout.json";
            // The SAAS route, company info and app-id paths sit under logistics/mvc/api rather
            // than the phone/api branch that most endpoints use.
            saasRouteUrl = serverRootUrl + "logistics/mvc/api/route/getSAASRoute.json";
            vehicleShipmentTypeUrl = serverRootUrl + "logistics/mvc/phone/api/vehicledriver/queryVehicleShipmentType.json";
            sendAppIdUrl = serverRootUrl + "logistics/mvc/api/appmessage/sendAppId.json";

            updateDriverPicUrl = serverRootUrl + "logistics/mvc/phone/api/driverinformation/updateDriverPic.json";
            driverBoundVehicleUrl = serverRootUrl + "logistics/mvc/phone/api/driver/getDriverBoundVehicleInfo.json";
            serviceDetailUrl = serverRootUrl + "logistics/mvc/phone/api/servicemanager/getServiceDetail.json";
            queryVehicleUrl = serverRootUrl + "logistics/mvc/phone/api/driver/queryVehicle.json";
            driverTaskInfoUrl = serverRootUrl + "logistics/mvc/phone/api/driver/getDriverTaskInfo.json";
            updateVehicleUrl = serverRootUrl + "logistics/mvc/phone/api/vehicle/updateVehicle.json";
            // Built from the same path as updateVehicleUrl, so both fields always hold identical
            // addresses.
            updateVehicleAltUrl = serverRootUrl + "logistics/mvc/phone/api/vehicle/updateVehicle.json";

            // queryOrderInfsUrl below is built from this same getOrderInfs path.
            orderInfsUrl = serverRootUrl + "logistics/mvc/phone/api/orderinf/getOrderInfs.json";

            finiteTimeUrl = serverRootUrl + "logistics/mvc/phone/api/finitetime/queryFiniteTime.json";
            orderDetailUrl = serverRootUrl + "logistics/mvc/phone/api/orderinf/getOrderDetail.json";

            queryOrderDetailUrl = serverRootUrl + "logistics/mvc/phone/api/orderinf/queryOrderDetail.json";  // 运单详情
            //打印运单
            goodsLabelUrl = serverRootUrl + "logistics/mvc/phone/api/printdata/queryGoodslabel.json";
            exportBillPdfUrl = serverRootUrl + "logistics/mvc/phone/api/printpdf/exportBillPdf.json";
            //回单上传
            saveOrderReceiptUrl = serverRootUrl + "logistics/mvc/phone/api/orderreceiptment/saveOrderReceipt.json";

            wayBillReceiveUrl = serverRootUrl + "logistics/mvc/phone/api/waybillreceive/wayBillReceiv.json";//服务单接单

            updateShipmentUrl = serverRootUrl + "logistics/mvc/phone/api/orderinf/updateShipment.json";
            //异常
            queryAbnormalInfoUrl = serverRootUrl + "logistics/mvc/phone/api/abnormal/queryAbnormalInfo.json";
            abnormalDetailUrl = serverRootUrl + "logistics/mvc/phone/api/abnormal/getAbnormalDetail.json";
            exceptionNumUrl = serverRootUrl + "logistics/mvc/phone/api/abnormal/queryExceptionNum.json";
            putExceptionUrl = serverRootUrl + "logistics/mvc/phone/api/abnormal/putException.json";
            queryShipmentsUrl = serverRootUrl + "logistics/mvc/phone/api/abnormal/queryshipments.json";
            saveAbnormalInfoUrl = serverRootUrl + "logistics/mvc/phone/api/abnormal/saveAbnormalInfo.json";
            queryOrderPosStatusUrl = serverRootUrl + "logistics/mvc/phone/api/waybillreceive/queryOrderPosStatus.json";
            queryVehicleDriverUrl = serverRootUrl + "logistics/mvc/phone/api/vehicledriver/queryVehicleDriver.json";
            queryOrderListUrl = serverRootUrl + "logistics/mvc/phone/api/shipment/queryOrderList.json";
            //账号信息
            accountInfoUrl = serverRootUrl + "driver/mvc/account/api/me/getAccountInfo.json";
            //个人信息
            driverInformationUrl = serverRootUrl + "logistics/mvc/phone/api/driverinformation/queryDriverInformation.json";
            //我的运单
            queryOrderReceiveUrl = serverRootUrl + "logistics/mvc/phone/api/driver/queryOrderReceive.json";
            //费用查询
            queryBillPaymentUrl = serverRootUrl + "logistics/mvc/phone/api/billpayment/queryBillPayment.json";
            //运单信息
            queryOrderInfsUrl = serverRootUrl + "logistics/mvc/phone/api/orderinf/getOrderInfs.json";
            //下载查看图片
            findAttachmentUrl = serverRootUrl + "logistics/mvc/phone/api/file/findAttachment.json";
            // Assigned from the servicemanager branch, alongside serviceDetailUrl.
            relationAddrUrl = serverRootUrl + "logistics/mvc/phone/api/servicemanager/getRelationAddr.json";
            //获取运单
            getWaybillNotOrdersUrl = serverRootUrl + "logistics/mvc/phone/api/getwaybillnotorders/findGetWaybillNotOrders.json";
            queryOrderInfoUrl = serverRootUrl + "logistics/mvc/phone/api/orderinf/queryOrderInfo.json";

            queryOrderNumberUrl = serverRootUrl + "logistics/mvc/phone/api/orderinf/queryOrderNumber.json";

            earlyWarningUrl = serverRootUrl + "logistics/mvc/phone/api/earlywarning/earlyWarning.json";
            updateDeliveryFlagUrl = serverRootUrl + "logistics/mvc/phone/api/orderinf/updateDeliveryFlag.json";
            // 图片上传使用图片服务器根路径
            insertAttachmentUrl = imageServerRootUrl + "hylm/mvc/phone/api/file/insertAttachment.json";

            carouselAdsUrl = serverRootUrl + "logistics/mvc/phone/api/advertisenew/getCarouselAds.json";

            // Built from the warehouse/querywarehouse.json path.
            queryOrderReminderUrl = serverRootUrl + "logistics/mvc/phone/api/warehouse/querywarehouse.json";

            // The version check and the bar-code check also sit under logistics/mvc/api rather
            // than phone/api.
            checkUpgradeUrl = serverRootUrl + "logistics/mvc/api/appversion/checkUpgrade.json";

            codeBarValidUrl = serverRootUrl + "logistics/mvc/api/powerattorney/codeBarValid.json";  //条形码校验

        }

        /**
         * 登录接口的URL
         */
        public static String loginUrl;

        /**
         * 查询公司信息
         */
        public static String queryCompanyInfoUrl;

        /**
         * 退出登录接口的URL
         */
        public static String logoutUrl;


        /**
         * Fields declared after initRequestUrls are still visible to it, because static fields can
         * be referenced from a method anywhere in the class body.
         */
        public static String saasRouteUrl;

        public static String vehicleShipmentTypeUrl;
        public static String sendAppIdUrl;


        public static String finiteTimeUrl;

        public static String orderDetailUrl;

        public static String orderInfsUrl;

        public static String updateVehicleUrl;

        /**
         * Holds the same value as updateVehicleUrl once initialized.
         */
        public static String updateVehicleAltUrl;

        public static String queryVehicleUrl;

        public static String goodsLabelUrl;

        public static String saveOrderReceiptUrl;

        public static String wayBillReceiveUrl;

        public static String updateShipmentUrl;

        public static String queryOrderDetailUrl;


        public static String queryAbnormalInfoUrl;

        public static String abnormalDetailUrl;

        public static String exceptionNumUrl;

        public static String putExceptionUrl;

        public static String queryShipmentsUrl;

        public static String saveAbnormalInfoUrl;

        public static String queryOrderPosStatusUrl;

        public static String queryVehicleDriverUrl;

        public static String queryOrderListUrl;

        public static String accountInfoUrl;

        public static String queryBillPaymentUrl;//费用查询

        /**
         * Holds the same address as orderInfsUrl.
         */
        public static String queryOrderInfsUrl;//运单信息

        public static String findAttachmentUrl;//下载查看图片

        public static String relationAddrUrl;

        public static String getWaybillNotOrdersUrl;//获取运单

        public static String queryOrderInfoUrl;

        public static String earlyWarningUrl;

        public static String updateDeliveryFlagUrl;
        //图片上传
        public static String insertAttachmentUrl;
        public static String carouselAdsUrl;

        public static String queryOrderReminderUrl;
        //检查更新
        public static String checkUpgradeUrl;

        /**
         * Like every URL field here, stays null if initRequestUrls has not yet succeeded.
         */
        public static String codeBarValidUrl;   //条形码校验

    }

    /**
     * 状态码
     */
    public static final class StatusCode {
        /**
         * Each constant equals the number in its name; nothing here defines what a code means,
         * only the values callers compare against.
         */
        public static final int code100 = 100;
        public static final int code101 = 101;
        public static final int code102 = 102;
        public static final int code103 = 103;
        public static final int code104 = 104;
        public static final int code105 = 105;
        public static final int code106 = 106;
        public static final int code107 = 107;
        public static final int code108 = 108;
        public static final int code109 = 109;
        public static final int code110 = 110;
        public static final int code111 = 111;
        public static final int code112 = 112;
        public static final int code113 = 113;
        public static final int code114 = 114;
        public static final int code115 = 115;
        public static final int code116 = 116;
        public static final int code117 = 117;
        public static final int code118 = 118;
        public static final int code119 = 119;
        public static final int code121 = 121;
        public static final int code122 = 122;
        public static final int code123 = 123;
        public static final int code124 = 124;
        public static final int code125 = 125;
        public static final int code126 = 126;
        public static final int code127 = 127;
        public static final int code128 = 128;
        public static final int code129 = 129;
        public static final int code199 = 199;
        public static final int code200 = 200;
        public static final int code201 = 201;
        public static final int code202 = 202;
        public static final int code299 = 299;
        public static final int code300 = 300;
        public static final int code301 = 301;
        public static final int code303 = 303;
        public static final int code304 = 304;
        public static final int code399 = 399;
        public static final int code400 = 400;
        public static final int code401 = 401;
        public static final int code402 = 402;
        public static final int code403 = 403;
        public static final int code405 = 405;
        public static final int code406 = 406;
        public static final int code407 = 407;
        public static final int code408 = 408;
        public static final int code409 = 409;
        public static final int code410 = 410;
        public static final int code499 = 499;
        public static final int code500 = 500;
        public static final int code501 = 501;
        public static final int code502 = 502;
        public static final int code503 = 503;
        public static final int code504 = 504;
        public static final int code599 = 599;
        public static final int code600 = 600;
        public static final int code601 = 601;
        public static final int code605 = 605;
        public static final int code606 = 606;
        public static final int code607 = 607;
        public static final int code699 = 699;
    }


}
