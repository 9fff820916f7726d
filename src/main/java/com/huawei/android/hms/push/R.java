package com.huawei.android.hms.push;

public final class R {
  
  public static final class color {
    public static final int upsdk_black = 0x7f0500d4;
    public static final int upsdk_blue_text_007dff = 0x7f0500d5;
    public static final int upsdk_category_button_select_pressed = 0x7f0500d6;
    public static final int upsdk_category_button_select_stroke = 0x7f0500d7;
    public static final int upsdk_white = 0x7f0500d8;
  }

  
  public static final class dimen {
    public static final int upsdk_dialog_content_size = 0x7f0600d0;
    public static final int upsdk_dialog_subtitle_size = 0x7f0600d1;
  }

  
  public static final class drawable {
    public static final int upsdk_btn_emphasis_normal_layer = 0x7f0701c6;
    public static final int upsdk_cancel_normal = 0x7f0701c7;
    public static final int upsdk_cancel_pressed = 0x7f0701c8;
    public static final int upsdk_third_download_bg = 0x7f0701c9;
    public static final int upsdk_update_all_button = 0x7f0701ca;
  }

  
  public static final class id {
    public static final int action = 0x7f08001d;
    public static final int appsize_textview = 0x7f080038;
    public static final int big_pic = 0x7f080046;
    public static final int cancel_imageview = 0x7f08008d;
    public static final int content_layout = 0x7f0800a8;
    public static final int content_textview = 0x7f0800a9;
    public static final int divider = 0x7f0800c1;
    public static final int download_info_progress = 0x7f0800c3;
    public static final int hms_message_text = 0x7f0800f7;
    public static final int hms_progress_bar = 0x7f0800f8;
    public static final int hms_progress_text = 0x7f0800f9;
    public static final int icon = 0x7f0800fd;
    public static final int line1 = 0x7f080152;
    public static final int line3 = 0x7f080153;
    public static final int linear_buttons = 0x7f080154;
    public static final int linear_icons = 0x7f080155;
    public static final int name = 0x7f08018e;
    public static final int name_layout = 0x7f080190;
    public static final int name_textview = 0x7f080191;
    public static final int right_btn = 0x7f0801d5;
    public static final int size = 0x7f08021e;
    public static final int size_layout = 0x7f08021f;
    public static final int small_btn = 0x7f080221;
    public static final int smallicon = 0x7f080222;
    public static final int status_bar_latest_event_content = 0x7f08023b;
    public static final int text = 0x7f080249;
    public static final int third_app_dl_progress_text = 0x7f080252;
    public static final int third_app_dl_progressbar = 0x7f080253;
    public static final int third_app_warn_text = 0x7f080254;
    public static final int title = 0x7f08025f;
    public static final int version = 0x7f0802d5;
    public static final int version_layout = 0x7f0802d6;
    public static final int version_textview = 0x7f0802d7;
  }

  
  public static final class layout {
    public static final int hms_download_progress = 0x7f0a0065;
    public static final int hwpush_buttons_layout = 0x7f0a0066;
    public static final int hwpush_icons_layout = 0x7f0a0067;
    public static final int hwpush_layout2 = 0x7f0a0068;
    public static final int hwpush_layout4 = 0x7f0a0069;
    public static final int hwpush_layout7 = 0x7f0a006a;
    public static final int hwpush_layout8 = 0x7f0a006b;
    public static final int upsdk_app_dl_progress_dialog = 0x7f0a00c7;
    public static final int upsdk_ota_update_view = 0x7f0a00c8;
  }

  
  public static final class string {
    public static final int connect_server_fail_prompt_toast = 0x7f0e002f;
    public static final int getting_message_fail_prompt_toast = 0x7f0e0038;
    public static final int hms_abort = 0x7f0e003d;
    public static final int hms_abort_message = 0x7f0e003e;
    public static final int hms_bindfaildlg_message = 0x7f0e003f;
    public static final int hms_bindfaildlg_title = 0x7f0e0040;
    public static final int hms_cancel = 0x7f0e0041;
    public static final int hms_check_failure = 0x7f0e0042;
    public static final int hms_check_no_update = 0x7f0e0043;
    public static final int hms_checking = 0x7f0e0044;
    public static final int hms_confirm = 0x7f0e0045;
    public static final int hms_download_failure = 0x7f0e0046;
    public static final int hms_download_no_space = 0x7f0e0047;
    public static final int hms_download_retry = 0x7f0e0048;
    public static final int hms_downloading = 0x7f0e0049;
    public static final int hms_downloading_loading = 0x7f0e004a;
    public static final int hms_downloading_new = 0x7f0e004b;
    public static final int hms_gamebox_name = 0x7f0e004c;
    public static final int hms_install = 0x7f0e004d;
    public static final int hms_install_message = 0x7f0e004e;
    public static final int hms_push_channel = 0x7f0e004f;
    public static final int hms_retry = 0x7f0e0050;
    public static final int hms_update = 0x7f0e0051;
    public static final int hms_update_message = 0x7f0e0052;
    public static final int hms_update_message_new = 0x7f0e0053;
    public static final int hms_update_title = 0x7f0e0054;
    public static final int no_available_network_prompt_toast = 0x7f0e0069;
    public static final int third_app_dl_cancel_download_prompt_ex = 0x7f0e00f1;
    public static final int third_app_dl_install_failed = 0x7f0e00f2;
    public static final int third_app_dl_sure_cancel_download = 0x7f0e00f3;
    public static final int upsdk_app_dl_installing = 0x7f0e0102;
    public static final int upsdk_app_download_info_new = 0x7f0e0103;
    public static final int upsdk_app_size = 0x7f0e0104;
    public static final int upsdk_app_version = 0x7f0e0105;
    public static final int upsdk_cancel = 0x7f0e0106;
    public static final int upsdk_checking_update_prompt = 0x7f0e0107;
    public static final int upsdk_choice_update = 0x7f0e0108;
    public static final int upsdk_detail = 0x7f0e0109;
    public static final int upsdk_install = 0x7f0e010a;
    public static final int upsdk_ota_app_name = 0x7f0e010b;
    public static final int upsdk_ota_cancel = 0x7f0e010c;
    public static final int upsdk_ota_force_cancel_new = 0x7f0e010d;
    public static final int upsdk_ota_notify_updatebtn = 0x7f0e010e;
    public static final int upsdk_ota_title = 0x7f0e010f;
    public static final int upsdk_update_check_no_new_version = 0x7f0e0110;
    public static final int upsdk_updating = 0x7f0e0111;
  }

  
  public static final class style {
    public static final int upsdkDlDialog = 0x7f0f01b9;
  }

}
