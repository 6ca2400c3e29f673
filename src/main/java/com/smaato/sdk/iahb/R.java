package com.smaato.sdk.iahb;

public final class R {
	public static final class id {
		public static int progressBar = 2131363333;

		public static int btnClose = 2131362047;
		public static int btnBackward = 2131362046;
		public static int btnForward = 2131362048;
		public static int btnOpenExternal = 2131362051;
		public static int btnRefresh = 2131362052;
		public static int tvHostname = 2131363610;
		public static int btnLayoutTop = 2131362050;
		public static int btnLayoutBottom = 2131362049;
		public static int webView = 2131363747;
		public static int smaato_sdk_core_progress_view_id = 2131363455;
	}

	public static final class layout {
		public static int smaato_sdk_core_activity_internal_browser = 2131558956;
	}

	public static final class drawable {
		public static int smaato_sdk_core_back = 2131232107;
		public static int smaato_sdk_core_close = 2131232114;
		public static int smaato_sdk_core_forward = 2131232116;
		public static int smaato_sdk_core_forward_disabled = 2131232117;
		public static int smaato_sdk_core_ic_browser_background_selector = 2131232118;
		public static int smaato_sdk_core_ic_browser_backward_selector = 2131232119;
		public static int smaato_sdk_core_ic_browser_forward_selector = 2131232120;
		public static int smaato_sdk_core_browser_bottom_button_layout_bg = 2131232110;
		public static int smaato_sdk_core_back_disabled = 2131232108;
		public static int smaato_sdk_core_open_in_browser = 2131232123;
		public static int smaato_sdk_core_refresh = 2131232125;
		public static int smaato_sdk_core_browser_top_button_layout_bg = 2131232112;
		public static int smaato_sdk_core_background = 2131232109;
		public static int smaato_sdk_core_browser_progress_bar = 2131232111;
		public static int smaato_sdk_core_circle_close = 2131232113;
		public static int smaato_sdk_core_count_down_bg = 2131232115;
		public static int smaato_sdk_core_ic_browser_secure_connection = 2131232121;
		public static int smaato_sdk_core_lock = 2131232122;
		public static int smaato_sdk_core_progress_bar = 2131232124;
		public static int smaato_sdk_core_video_progress_bar = 2131232126;
		public static int smaato_sdk_core_watermark = 2131232127;
	}

	public static final class dimen {
		public static int smaato_sdk_core_activity_margin = 2131167167;
		public static int smaato_sdk_core_activity_countdown_text_size = 2131167165;
		public static int smaato_sdk_core_activity_countdown_width_height = 2131167166;
		public static int smaato_sdk_core_activity_video_progress_bar_height = 2131167168;
	}

	public static final class color {
		public static int smaato_sdk_core_ui_ctrl_black = 2131100724;
		public static int smaato_sdk_core_ui_semitransparent = 2131100726;
		public static int smaato_sdk_core_ui_ctrl_grey = 2131100725;
		public static int smaato_sdk_core_ui_ctrl_almost_white = 2131100723;
		public static int smaato_sdk_core_countdown_bg = 2131100721;
		public static int smaato_sdk_core_progressbar_bg = 2131100722;
	}

	public static final class style {
		public static int smaato_sdk_core_browserProgressBar = 2132018491;
		public static int smaato_sdk_core_VideoProgressBar = 2132018490;
	}

	public static final class string {
		public static int smaato_sdk_core_btn_browser_backward_content_description = 2131952414;
		public static int smaato_sdk_core_btn_browser_open_content_description = 2131952417;
		public static int smaato_sdk_core_btn_browser_forward_content_description = 2131952416;
		public static int smaato_sdk_core_btn_browser_refresh_content_description = 2131952418;
		public static int smaato_sdk_core_btn_browser_close_content_description = 2131952415;
		public static int smaato_sdk_core_browser_hostname_content_description = 2131952413;
		public static int smaato_sdk_core_fullscreen_dimension = 2131952419;
		public static int smaato_sdk_core_no_external_browser_found = 2131952420;
	}
}
