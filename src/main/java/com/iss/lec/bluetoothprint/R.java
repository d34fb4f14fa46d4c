package com.iss.lec.bluetoothprint;

public final class R {
    public static final class color {
        public static final int colorAccent=2131492914;
        public static final int colorPrimary=2131492915;
        public static final int colorPrimaryDark=2131492916;
    }
    public static final class dimen {
        public static final int dp10=2131296326;
        public static final int dp15=2131296327;
        public static final int dp5=2131296328;
        public static final int text_size_14=2131296372;
    }
    public static final class drawable {
        public static final int bt_bg_filter_item=2130837616;
        public static final int bt_bg_filter_item_selected=2130837617;
        public static final int bt_selector_filter_item=2130837618;
        public static final int ic_blue_print=2130837634;
    }
    public static final class id {
        public static final int tv_device_addr=2131558659;
        public static final int tv_device_name=2131558658;
    }
    public static final class layout {
        public static final int blue_device_item=2130968624;
    }
    public static final class string {
        public static final int app_name=2131165229;
        public static final int attr_end_location=2131165231;
        public static final int attr_start_location=2131165232;
        public static final int order_ass_goods_receive_name=2131165360;
        public static final int order_ass_goods_sender_name=2131165361;
        public static final int order_goods_totalCount_1=2131165367;
        public static final int order_number=2131165386;
        public static final int str_order_goods_name_1=2131165511;
        public static final int str_order_print_date=2131165512;
        public static final int str_order_print_remark=2131165513;
        public static final int str_print_close_bluetooth_fail=2131165517;
        public static final int str_print_completed=2131165518;
        public static final int str_print_connect_one_device=2131165519;
        public static final int str_print_connecting=2131165520;
        public static final int str_print_connection_complete=2131165521;
        public static final int str_print_connection_error=2131165522;
        public static final int str_print_device_no_bluetooth=2131165524;
        public static final int str_print_label_black=2131165528;
        public static final int str_print_label_color=2131165529;
        public static final int str_print_label_color_more=2131165530;
        public static final int str_print_not_open_bluetooth=2131165531;
        public static final int str_print_re_print_error=2131165532;
        public static final int str_print_refresh_printer=2131165533;
        public static final int str_print_select_printer=2131165536;
        public static final int str_print_select_printer2=2131165537;
        public static final int str_print_select_wifi_printer=2131165538;
        public static final int str_print_show_index_total=2131165539;
        public static final int str_print_show_msg=2131165540;
        public static final int str_print_start_print=2131165542;
        public static final int str_print_status_0=2131165543;
        public static final int str_print_status_1=2131165544;
        public static final int str_print_status_2=2131165545;
        public static final int str_print_status_3=2131165546;
        public static final int str_print_status_4=2131165547;
        public static final int str_print_status_5=2131165548;
        public static final int str_print_status_6=2131165549;
        public static final int str_print_status_7=2131165550;
        public static final int str_print_stop_hit=2131165551;
        public static final int str_print_stop_print=2131165552;
        public static final int str_print_to_connect_one_device=2131165553;
        public static final int str_print_to_get_staus_fail=2131165554;
        public static final int str_print_waybillno_start=2131165555;
        public static final int str_print_waybillno_stop=2131165556;
    }
}
