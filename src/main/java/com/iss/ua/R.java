package com.iss.ua;

/**
 * Resource identifiers of the library module.
 */
public final class R {
  /**
   * All values in this class are compile-time constants, so javac copies them into every class
   * that reads them. After any value here changes, those classes must be recompiled or they keep
   * the old number.
   */
  public static final class anim {
    /**
     * 动画样式
     */
    public static final int ua_hyperspace_in = 0x7f050012;
    public static final int ua_hyperspace_out = 0x7f050013;
    public static final int ua_push_down_in = 0x7f050014;
    public static final int ua_push_down_out = 0x7f050015;
    public static final int ua_push_left_in = 0x7f050016;
    public static final int ua_push_left_out = 0x7f050017;
    public static final int ua_push_right_in = 0x7f050018;
    public static final int ua_push_right_out = 0x7f050019;
    public static final int ua_push_up_in = 0x7f05001a;
    public static final int ua_push_up_out = 0x7f05001b;
    /**
     * 动画样式
     */
    public static final int ua_selectdatetimeview_push_bottom_in = 0x7f05001c;
    public static final int ua_selectdatetimeview_push_bottom_out = 0x7f05001d;
    public static final int ua_zoom_in = 0x7f05001e;
    public static final int ua_zoom_out = 0x7f05001f;

  }

  /**
   * These attribute IDs are repeated as literals inside the styleable arrays below. Changing one
   * here without the same change there leaves the arrays pointing at the old attribute.
   */
  public static final class attr {
    public static final int animate = 0x7f0100d5;
    public static final int borderColor = 0x7f010027;
    public static final int borderWidth = 0x7f010000;
    public static final int drawableBottom = 0x7f010033;
    public static final int drawableLeft = 0x7f010030;
    public static final int drawablePadding = 0x7f010034;
    public static final int drawableRight = 0x7f010032;
    public static final int drawableTop = 0x7f010031;
    public static final int offBorderColor = 0x7f0100d1;
    public static final int offColor = 0x7f0100d2;
    public static final int onColor = 0x7f0100d3;
    public static final int spotColor = 0x7f0100d4;
    public static final int text = 0x7f01002f;
    public static final int textColor = 0x7f010035;
    public static final int textSize = 0x7f010036;
    public static final int toggle = 0x7f0100d6;

  }

  /**
   * All colour IDs share the 0x7f0c prefix. A value with another prefix would belong to a
   * different resource group.
   */
  public static final class color {
    public static final int black = 0x7f0c000b;
    public static final int blue = 0x7f0c000c;
    public static final int contents_text = 0x7f0c0035;
    public static final int dark_grey = 0x7f0c0036;
    public static final int encode_view = 0x7f0c003d;
    public static final int gold = 0x7f0c0041;
    public static final int green = 0x7f0c0042;
    public static final int help_button_view = 0x7f0c0044;
    public static final int help_view = 0x7f0c0045;
    public static final int light_gray = 0x7f0c004a;
    public static final int possible_result_points = 0x7f0c005a;
    public static final int red = 0x7f0c0063;
    public static final int result_image_border = 0x7f0c0064;
    public static final int result_minor_text = 0x7f0c0065;
    public static final int result_points = 0x7f0c0066;
    public static final int result_text = 0x7f0c0067;
    public static final int result_view = 0x7f0c0068;
    /**
     * 列表cache颜色
     */
    public static final int rlv_cache_color_hint = 0x7f0c006b;
    public static final int sbc_header_text = 0x7f0c006c;
    public static final int sbc_header_view = 0x7f0c006d;
    public static final int sbc_layout_view = 0x7f0c006e;
    public static final int sbc_list_item = 0x7f0c006f;
    public static final int sbc_page_number_text = 0x7f0c0070;
    public static final int sbc_snippet_text = 0x7f0c0071;
    public static final int share_text = 0x7f0c0077;
    public static final int share_view = 0x7f0c0078;
    public static final int status_text = 0x7f0c0079;
    public static final int status_view = 0x7f0c007a;
    public static final int transparent = 0x7f0c007f;
    public static final int transparent_half_black = 0x7f0c0081;
    public static final int transparent_half_white = 0x7f0c0082;
    public static final int ua_pwdview_light_gray = 0x7f0c0083;
    public static final int ua_pwdview_white = 0x7f0c0084;
    public static final int ua_selectdatetimeview_province_line_border = 0x7f0c0085;
    public static final int viewfinder_frame = 0x7f0c0086;
    public static final int viewfinder_laser = 0x7f0c0087;
    public static final int viewfinder_mask = 0x7f0c0088;
    public static final int white = 0x7f0c0089;

  }

  public static final class dimen {
    public static final int ua_pwdview_et_pwd_size = 0x7f09007e;
    public static final int ua_pwdview_ll_pwd_height = 0x7f09007f;
    public static final int ua_pwdview_tv_pwd_des_size = 0x7f090080;

  }

  public static final class drawable {
    public static final int bg_toast = 0x7f02006e;
    public static final int ic_adver_default = 0x7f020080;
    public static final int ic_common_title_back = 0x7f02008c;
    public static final int ua_bg_gray_white_stroke = 0x7f0200e5;
    public static final int ua_btn_greyborder_bg = 0x7f0200e6;
    public static final int ua_common_bg_title_bar = 0x7f0200e7;
    public static final int ua_def_btn = 0x7f0200e8;
    public static final int ua_def_btn_focus = 0x7f0200e9;
    public static final int ua_def_btn_selector = 0x7f0200ea;
    public static final int ua_ic_image_default = 0x7f0200eb;
    public static final int ua_imageview_origin_bg = 0x7f0200ec;
    public static final int ua_imgcachev2_img_clickload = 0x7f0200ed;
    public static final int ua_imgcachev2_img_clickreload = 0x7f0200ee;
    public static final int ua_imgcachev2_img_default = 0x7f0200ef;
    public static final int ua_pwdview_bg_corner = 0x7f0200f0;
    public static final int ua_pwdview_btn_toggle = 0x7f0200f1;
    public static final int ua_pwdview_ic_delete_gray = 0x7f0200f2;
    public static final int ua_pwdview_ic_toggle_off = 0x7f0200f3;
    public static final int ua_pwdview_ic_toggle_on = 0x7f0200f4;
    public static final int ua_quick_mark_btn_start = 0x7f0200f5;
    public static final int ua_quickmark_light = 0x7f0200f6;
    public static final int ua_quickmark_light_off = 0x7f0200f7;
    public static final int ua_quickmark_light_on = 0x7f0200f8;
    public static final int ua_rlv_di_list_head = 0x7f0200f9;
    public static final int ua_rlv_list_footer_bluearrow = 0x7f0200fa;
    public static final int ua_rlv_list_head_bluearrow = 0x7f0200fb;
    public static final int ua_selectdatetimeview_gc_wheel_bg = 0x7f0200fc;
    public static final int ua_selectdatetimeview_gc_wheel_val = 0x7f0200fd;
    public static final int ua_selectdatetimeview_wheel_bg = 0x7f0200fe;
    public static final int ua_selectdatetimeview_wheel_val = 0x7f0200ff;

  }

  /**
   * Some names here also exist in string with other values, e.g. ua_selectdatetimeview_day is
   * 0x7f0d020e here and 0x7f0701f0 there. Always qualify by the nested class.
   */
  public static final class id {
    public static final int auto_focus = 0x7f0d0004;
    public static final int btn_cancel_scan = 0x7f0d01e9;
    public static final int btn_list_footer_more = 0x7f0d01d8;
    public static final int btn_start = 0x7f0d01e8;
    public static final int btn_ua_common_title_left = 0x7f0d01db;
    public static final int btn_ua_common_title_right = 0x7f0d01dd;
    public static final int ck_scan_light = 0x7f0d01eb;
    public static final int content_container = 0x7f0d01de;
    public static final int decode = 0x7f0d0005;
    public static final int decode_failed = 0x7f0d0006;
    public static final int decode_succeeded = 0x7f0d0007;
    public static final int encode_failed = 0x7f0d0008;
    public static final int encode_succeeded = 0x7f0d0009;
    public static final int imv_ua_imageviewer_thumbnail_pic = 0x7f0d01e2;
    public static final int imv_ua_imageviewer_zoom = 0x7f0d01e4;
    public static final int iv_ua_imageviewer_origin_item = 0x7f0d01e0;
    public static final int launch_product_query = 0x7f0d000b;
    public static final int ll_light = 0x7f0d01ea;
    public static final int ll_list_footer_view_loading = 0x7f0d01d6;
    public static final int ll_ua_imageviewer_thumbnail_container = 0x7f0d01e1;
    public static final int ll_ua_rlv_footer = 0x7f0d01f7;
    public static final int off = 0x7f0d004a;
    public static final int on = 0x7f0d004b;
    public static final int pb_list_footer_progressBar = 0x7f0d01d7;
    public static final int pbar_ua_rlv_loading = 0x7f0d01f9;
    public static final int preview_view = 0x7f0d01e5;
    public static final int progress_container = 0x7f0d01d9;
    public static final int progress_text = 0x7f0d01da;
    public static final int quit = 0x7f0d000e;
    public static final int restart_preview = 0x7f0d000f;
    public static final int return_scan_result = 0x7f0d0010;
    public static final int root = 0x7f0d01e3;
    public static final int search_book_contents_failed = 0x7f0d0011;
    public static final int search_book_contents_succeeded = 0x7f0d0012;
    public static final int timePicker1 = 0x7f0d020b;
    public static final int tv_light_desc = 0x7f0d01ec;
    public static final int tv_result = 0x7f0d01e7;
    /**
     * 自定义Toast布局的控件ID
     */
    public static final int tv_toast = 0x7f0d0118;
    public static final int tv_ua_common_title_center = 0x7f0d01dc;
    public static final int tv_ua_rlv_msg = 0x7f0d01fa;
    public static final int tv_ua_rlv_msg_more = 0x7f0d01f6;
    public static final int ua_imageviewer_pagerviewer = 0x7f0d01df;
    /**
     * 底部加载区域
     */
    public static final int ua_rfl_xlistview_footer_content = 0x7f0d01ed;
    /**
     * 提示文字
     */
    public static final int ua_rfl_xlistview_footer_hint_textview = 0x7f0d01ef;
    /**
     * 进度条
     */
    public static final int ua_rfl_xlistview_footer_progressbar = 0x7f0d01ee;
    /**
     * 箭头
     */
    public static final int ua_rfl_xlistview_header_arrow = 0x7f0d01f4;
    /**
     * 头部布局区域
     */
    public static final int ua_rfl_xlistview_header_content = 0x7f0d01f0;
    /**
     * 提示文字
     */
    public static final int ua_rfl_xlistview_header_hint_textview = 0x7f0d01f2;
    /**
     * 进度条
     */
    public static final int ua_rfl_xlistview_header_progressbar = 0x7f0d01f5;
    /**
     * 提示文字
     */
    public static final int ua_rfl_xlistview_header_text = 0x7f0d01f1;
    /**
     * 上次刷新时间
     */
    public static final int ua_rfl_xlistview_header_time = 0x7f0d01f3;
    public static final int ua_rlv_head_arrowImageView = 0x7f0d01f8;
    public static final int ua_rlv_head_contentLayout = 0x7f0d01fb;
    public static final int ua_rlv_head_lastUpdatedTextView = 0x7f0d01fe;
    public static final int ua_rlv_head_progressBar = 0x7f0d01fc;
    public static final int ua_rlv_head_tipsTextView = 0x7f0d01fd;
    public static final int ua_selectdatetimeview_close_button = 0x7f0d0207;
    public static final int ua_selectdatetimeview_day = 0x7f0d020e;
    public static final int ua_selectdatetimeview_gc_day = 0x7f0d0201;
    public static final int ua_selectdatetimeview_gc_hour = 0x7f0d0203;
    public static final int ua_selectdatetimeview_gc_min = 0x7f0d0204;
    public static final int ua_selectdatetimeview_gc_month = 0x7f0d0200;
    public static final int ua_selectdatetimeview_gc_second = 0x7f0d0205;
    public static final int ua_selectdatetimeview_gc_time = 0x7f0d0202;
    public static final int ua_selectdatetimeview_gc_year = 0x7f0d01ff;
    public static final int ua_selectdatetimeview_hour = 0x7f0d020f;
    public static final int ua_selectdatetimeview_min = 0x7f0d0210;
    public static final int ua_selectdatetimeview_month = 0x7f0d020d;
    public static final int ua_selectdatetimeview_ok_button = 0x7f0d0209;
    public static final int ua_selectdatetimeview_pop_layout = 0x7f0d0206;
    public static final int ua_selectdatetimeview_second = 0x7f0d0211;
    public static final int ua_selectdatetimeview_title_textview = 0x7f0d0208;
    public static final int ua_selectdatetimeview_wheelView_ll = 0x7f0d020a;
    public static final int ua_selectdatetimeview_year = 0x7f0d020c;
    public static final int ua_text_view = 0x7f0d0212;
    public static final int viewfinder_view = 0x7f0d01e6;

  }

  public static final class layout {
    /**
     * 自定义Toast布局
     */
    public static final int common_toast_view = 0x7f040034;
    public static final int ua_baselistactivity_list_footer = 0x7f040067;
    public static final int ua_common_loading = 0x7f040068;
    public static final int ua_common_loading2 = 0x7f040069;
    public static final int ua_common_title_bar = 0x7f04006a;
    public static final int ua_fragment_base = 0x7f04006b;
    public static final int ua_imageviewer_origin = 0x7f04006c;
    public static final int ua_imageviewer_origin_item = 0x7f04006d;
    public static final int ua_imageviewer_thumbnail = 0x7f04006e;
    public static final int ua_imageviewer_thumbnail_item = 0x7f04006f;
    public static final int ua_imageviewer_zoom = 0x7f040070;
    public static final int ua_pdf_page_view = 0x7f040071;
    public static final int ua_quickmark = 0x7f040072;
    public static final int ua_rfl_xlistview_footer = 0x7f040073;
    public static final int ua_rfl_xlistview_header = 0x7f040074;
    public static final int ua_rlv_footer = 0x7f040075;
    public static final int ua_rlv_head = 0x7f040076;
    public static final int ua_selectdatetimeview_gc_wheel_picker = 0x7f040077;
    public static final int ua_selectdatetimeview_popup = 0x7f040078;
    public static final int ua_selectdatetimeview_wheel_picker = 0x7f040079;
    public static final int ua_widget_textview_drawable_textview = 0x7f04007a;

  }

  public static final class raw {
    public static final int ua_isoftstone = 0x7f060000;
    public static final int ua_quickmark_beep = 0x7f060001;

  }

  /**
   * ua_common_loading is also declared in layout (0x7f040068), while this one is 0x7f0701ce.
   * The two are unrelated and not interchangeable.
   */
  public static final class string {
    /**
     * 按钮
     */
    public static final int button_ok = 0x7f070046;
    public static final int downloader_add = 0x7f070058;
    public static final int downloader_context_item_pause = 0x7f070059;
    public static final int downloader_context_item_remove = 0x7f07005a;
    public static final int downloader_context_item_restart = 0x7f07005b;
    public static final int downloader_hint_filename = 0x7f07005c;
    public static final int downloader_hint_filename_cannot_be_null = 0x7f07005d;
    public static final int downloader_hint_url = 0x7f07005e;
    public static final int downloader_hint_url_cannot_be_null = 0x7f07005f;
    public static final int downloader_pauseAll = 0x7f070060;
    public static final int downloader_removeAll = 0x7f070061;
    public static final int downloader_restartAll = 0x7f070062;
    public static final int downloader_status_completed = 0x7f070063;
    public static final int downloader_status_downloading = 0x7f070064;
    public static final int downloader_status_failed = 0x7f070065;
    public static final int downloader_status_not_exist = 0x7f070066;
    public static final int downloader_status_pausing = 0x7f070067;
    public static final int downloader_status_waiting = 0x7f070068;
    public static final int list_footer_loading_msg = 0x7f07007f;
    public static final int list_footer_more = 0x7f070080;
    public static final int list_footer_nodata = 0x7f070081;
    public static final int list_footer_reload = 0x7f070082;
    public static final int msg_camera_framework_bug = 0x7f07009f;
    public static final int quickmark_btn_scan = 0x7f070103;
    public static final int quickmark_lable_light = 0x7f070104;
    public static final int quickmark_start = 0x7f070105;
    public static final int quickmark_title = 0x7f070106;
    public static final int quickmark_tv_result = 0x7f070107;
    /**
     * Same name as layout.ua_common_loading but a string ID. Passing it where a layout is
     * expected resolves to nothing or the wrong resource.
     */
    public static final int ua_common_loading = 0x7f0701ce;
    public static final int ua_crash_hint = 0x7f0701cf;
    public static final int ua_crashlog_dialog_btn_cannel = 0x7f0701d0;
    public static final int ua_crashlog_dialog_btn_content = 0x7f0701d1;
    public static final int ua_crashlog_dialog_btn_ok = 0x7f0701d2;
    public static final int ua_crashlog_dialog_title = 0x7f0701d3;
    public static final int ua_imageviewer_thumbnail_label = 0x7f0701d4;
    public static final int ua_pwdview_get_password = 0x7f0701d5;
    public static final int ua_pwdview_get_password_visible = 0x7f0701d6;
    public static final int ua_pwdview_input_password = 0x7f0701d7;
    public static final int ua_pwdview_password = 0x7f0701d8;
    public static final int ua_pwdview_set_password = 0x7f0701d9;
    public static final int ua_pwdview_toggle_password = 0x7f0701da;
    public static final int ua_rfl_xlistview_footer_hint_normal = 0x7f0701db;
    public static final int ua_rfl_xlistview_footer_hint_ready = 0x7f0701dc;
    public static final int ua_rfl_xlistview_header_hint_loading = 0x7f0701dd;
    public static final int ua_rfl_xlistview_header_hint_normal = 0x7f0701de;
    public static final int ua_rfl_xlistview_header_hint_ready = 0x7f0701df;
    public static final int ua_rfl_xlistview_header_last_time = 0x7f0701e0;
    public static final int ua_rlv_list_footer_loading = 0x7f0701e1;
    public static final int ua_rlv_list_footer_more = 0x7f0701e2;
    public static final int ua_rlv_list_head_down_update_str = 0x7f0701e3;
    public static final int ua_rlv_list_head_least_update_str = 0x7f0701e4;
    public static final int ua_rlv_list_head_up_update_str = 0x7f0701e5;
    public static final int ua_rlv_list_head_waitting_update_str = 0x7f0701e6;
    public static final int ua_selectdatetimedemo_dec = 0x7f0701e7;
    public static final int ua_selectdatetimedemo_dialog = 0x7f0701e8;
    public static final int ua_selectdatetimedemo_gcdialog = 0x7f0701e9;
    public static final int ua_selectdatetimedemo_gcpupop = 0x7f0701ea;
    public static final int ua_selectdatetimedemo_pupop = 0x7f0701eb;
    public static final int ua_selectdatetimedemo_view = 0x7f0701ec;
    public static final int ua_selectdatetimeview_cancel = 0x7f0701ed;
    public static final int ua_selectdatetimeview_close = 0x7f0701ee;
    public static final int ua_selectdatetimeview_conform = 0x7f0701ef;
    public static final int ua_selectdatetimeview_day = 0x7f0701f0;
    public static final int ua_selectdatetimeview_dec = 0x7f0701f1;
    public static final int ua_selectdatetimeview_dialog = 0x7f0701f2;
    public static final int ua_selectdatetimeview_gcdialog = 0x7f0701f3;
    public static final int ua_selectdatetimeview_gcpupop = 0x7f0701f4;
    public static final int ua_selectdatetimeview_hour = 0x7f0701f5;
    public static final int ua_selectdatetimeview_minute = 0x7f0701f6;
    public static final int ua_selectdatetimeview_month = 0x7f0701f7;
    public static final int ua_selectdatetimeview_pupop = 0x7f0701f8;
    public static final int ua_selectdatetimeview_second = 0x7f0701f9;
    public static final int ua_selectdatetimeview_view = 0x7f0701fa;
    public static final int ua_selectdatetimeview_year = 0x7f0701fb;
    public static final int ua_share = 0x7f0701fc;
    public static final int ua_share_back = 0x7f0701fd;
    public static final int ua_share_dialog_btn_email = 0x7f0701fe;
    public static final int ua_share_dialog_btn_sms = 0x7f0701ff;
    public static final int ua_share_dialog_btn_wx_friend = 0x7f070200;
    public static final int ua_share_dialog_msg_activity_not_found = 0x7f070201;
    public static final int ua_share_dialog_msg_failure = 0x7f070202;
    public static final int ua_share_dialog_msg_nodata = 0x7f070203;
    public static final int ua_share_dialog_msg_success = 0x7f070204;
    public static final int ua_share_dialog_title = 0x7f070205;

  }

  public static final class style {
    /**
     * 动画自定义样式
     */
    public static final int AnimBottom = 0x7f0a0081;
    public static final int AppBaseTheme = 0x7f0a0005;
    public static final int LoginFormContainer = 0x7f0a0003;

  }

  /**
   * Each int[] lists attribute IDs taken from attr in ascending order. Each Name_attr constant
   * is the position of that attribute in its array, the index a TypedArray read expects.
   * Reordering an array without renumbering its constants makes reads return another attribute's
   * value.
   */
  public static final class styleable {
    /**
     * 0x7f010000 is attr.borderWidth and 0x7f010027 is attr.borderColor. Ascending order
     * puts borderWidth first, hence index 0 for borderWidth and 1 for borderColor.
     */
    public static final int[] CircleImageView = { 0x7f010000, 0x7f010027 };
    /**
     * Must stay equal to the position of 0x7f010027 in CircleImageView.
     */
    public static final int CircleImageView_borderColor = 1;
    /**
     * Must stay equal to the position of 0x7f010000 in CircleImageView.
     */
    public static final int CircleImageView_borderWidth = 0;
    /**
     * The order follows the attribute IDs, not the order of the attr fields: text 0x7f01002f is
     * 0, drawableLeft 0x7f010030 is 1, drawableTop 0x7f010031 is 2, drawableRight 0x7f010032 is 3,
     * drawableBottom 0x7f010033 is 4, drawablePadding 0x7f010034 is 5, textColor 0x7f010035 is 6,
     * textSize 0x7f010036 is 7.
     */
    public static final int[] DrawableTextView = { 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036 };
    /**
     * Position of 0x7f010033 in DrawableTextView.
     */
    public static final int DrawableTextView_drawableBottom = 4;
    /**
     * Position of 0x7f010030 in DrawableTextView.
     */
    public static final int DrawableTextView_drawableLeft = 1;
    /**
     * Position of 0x7f010034 in DrawableTextView.
     */
    public static final int DrawableTextView_drawablePadding = 5;
    /**
     * Position of 0x7f010032 in DrawableTextView.
     */
    public static final int DrawableTextView_drawableRight = 3;
    /**
     * Position of 0x7f010031 in DrawableTextView.
     */
    public static final int DrawableTextView_drawableTop = 2;
    /**
     * Position of 0x7f01002f, the lowest ID in the array.
     */
    public static final int DrawableTextView_text = 0;
    /**
     * Position of 0x7f010035 in DrawableTextView.
     */
    public static final int DrawableTextView_textColor = 6;
    /**
     * Position of 0x7f010036, the highest ID and last element.
     */
    public static final int DrawableTextView_textSize = 7;
    /**
     * Shares borderWidth (0x7f010000) with CircleImageView, and it sorts first here too.
     * ToggleButton_borderWidth and CircleImageView_borderWidth are both 0 only because of that, so
     * each index must be kept against its own array. The rest run offBorderColor 1, offColor 2,
     * onColor 3, spotColor 4, animate 5, toggle 6, matching 0x7f0100d1 through 0x7f0100d6.
     */
    public static final int[] ToggleButton = { 0x7f010000, 0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4, 0x7f0100d5, 0x7f0100d6 };
    /**
     * Position of 0x7f0100d5 in ToggleButton.
     */
    public static final int ToggleButton_animate = 5;
    /**
     * Position of 0x7f010000 in ToggleButton.
     */
    public static final int ToggleButton_borderWidth = 0;
    /**
     * Position of 0x7f0100d1 in ToggleButton.
     */
    public static final int ToggleButton_offBorderColor = 1;
    /**
     * Position of 0x7f0100d2 in ToggleButton.
     */
    public static final int ToggleButton_offColor = 2;
    /**
     * Position of 0x7f0100d3 in ToggleButton.
     */
    public static final int ToggleButton_onColor = 3;
    /**
     * Position of 0x7f0100d4 in ToggleButton.
     */
    public static final int ToggleButton_spotColor = 4;
    /**
     * Position of 0x7f0100d6, the last element of ToggleButton.
     */
    public static final int ToggleButton_toggle = 6;

  }

}
