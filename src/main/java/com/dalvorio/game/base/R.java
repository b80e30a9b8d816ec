package com.dalvorio.game.base;

public final class R {
	public static final class id {
		public static final int account = 0x7f0c017e;
		public static final int activities = 0x7f0c0181;
		public static final int btn_container = 0x7f0c017c;
		public static final int btn_logo = 0x7f0c017d;
		public static final int cancel_btn = 0x7f0c00e6;
		public static final int confirm_btn = 0x7f0c00e7;
		public static final int content_txt = 0x7f0c00e8;
		public static final int customer = 0x7f0c017f;
		public static final int down_btn = 0x7f0c0007;
		public static final int down_text = 0x7f0c0005;
		public static final int down_title = 0x7f0c0004;
		public static final int first_edt = 0x7f0c00e9;
		public static final int help = 0x7f0c0183;
		public static final int package_info_imei = 0x7f0c0090;
		public static final int package_info_imei_value = 0x7f0c0091;
		public static final int package_info_lv = 0x7f0c0094;
		public static final int package_info_phone = 0x7f0c0092;
		public static final int package_info_phone_type = 0x7f0c0093;
		public static final int package_info_pname = 0x7f0c0088;
		public static final int package_info_pname_value = 0x7f0c0089;
		public static final int package_info_rly = 0x7f0c0086;
		public static final int package_info_sim = 0x7f0c008e;
		public static final int package_info_sim_number = 0x7f0c008f;
		public static final int package_info_title_tv = 0x7f0c0087;
		public static final int package_info_version_code = 0x7f0c008a;
		public static final int package_info_version_code_value = 0x7f0c008b;
		public static final int package_info_version_name = 0x7f0c008c;
		public static final int package_info_version_name_value = 0x7f0c008d;
		public static final int package_itemid_tv = 0x7f0c0095;
		public static final int package_itemtext_tv = 0x7f0c0096;
		public static final int packages = 0x7f0c0180;
		public static final int relativeLayout = 0x7f0c0184;
		public static final int result_edt = 0x7f0c00eb;
		public static final int second_edt = 0x7f0c00ea;
		public static final int strategy = 0x7f0c0182;
		public static final int test_itemid_tv = 0x7f0c00df;
		public static final int test_itemsubmit_btn = 0x7f0c00e1;
		public static final int test_itemtext_tv = 0x7f0c00e0;
		public static final int test_linearlayout = 0x7f0c00e2;
		public static final int test_lv = 0x7f0c00e4;
		public static final int text_txt = 0x7f0c00e5;
		public static final int tips_text = 0x7f0c0006;
		public static final int tips_txt = 0x7f0c00ec;
		public static final int title_tv = 0x7f0c00e3;
		public static final int ver_cancel_Button = 0x7f0c00ed;
		public static final int ver_confirm_Button = 0x7f0c00ee;
	}
	public static final class drawable {
		public static final int btn_bg = 0x7f020000;
		public static final int setbar_bg = 0x7f0200a7;
		public static final int splash_landscape;
		public static final int splash_portrait;
		public static final int zq_account_1 = 0x7f0200ef;
		public static final int zq_account_2 = 0x7f0200f0;
		public static final int zq_choice_frame_l = 0x7f0200f1;
		public static final int zq_choice_frame_r = 0x7f0200f2;
		public static final int zq_customer_service_1 = 0x7f0200f3;
		public static final int zq_customer_service_2 = 0x7f0200f4;
		public static final int zq_forum_1 = 0x7f0200f5;
		public static final int zq_forum_2 = 0x7f0200f6;
		public static final int zq_help_1 = 0x7f0200f7;
		public static final int zq_help_2 = 0x7f0200f8;
		public static final int zq_packages_1 = 0x7f0200f9;
		public static final int zq_packages_2 = 0x7f0200fa;
		public static final int zq_sdk_float_logo = 0x7f0200fb;
		public static final int zq_strategy_1 = 0x7f0200fc;
		public static final int zq_strategy_2 = 0x7f0200fd;
		public static final int zq_xml_seat_shape = 0x7f0200fe;

		static {
			splash_landscape = 0x7f0200a9;
			splash_portrait = 0x7f0200aa;
		}
	}
	public static final class layout {
		public static final int downgame_lly = 0x7f040002;
		public static final int package_info = 0x7f04001e;
		public static final int package_item = 0x7f04001f;
		public static final int switch_activity = 0x7f04002a;
		public static final int test_item = 0x7f04002b;
		public static final int test_lly = 0x7f04002c;
		public static final int threeleveldialog_lly = 0x7f04002d;
		public static final int verificationcode_lly = 0x7f04002e;
		public static final int zq_sdk_floatmenu_container = 0x7f04004e;
		public static final int zq_sdk_floatmenu_logo = 0x7f04004f;
	}
	public static final class string {

		public static final int migusign = 0x7f090130;
		public static final int paycode = 0x7f090131;
		public static final int spksign = 0x7f090146;

	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;
		public static final int BackgroundTheme = 0x7f0a0002;
		public static final int dialog_20 = 0x7f0a000b;
		public static final int down_style = 0x7f0a000c;
	}
	public static final class styleable {
		public static final int ArcLayout_childSize = 0;
		public static final int ArcLayout_fromDegrees = 1;
		public static final int ArcLayout_toDegrees = 2;
		public static final int ArcMenu_childSize = 0;
		public static final int ArcMenu_fromDegrees = 1;
		public static final int ArcMenu_toDegrees = 2;
		public static final int RayLayout_leftHolderWidth = 0;
		public static final int[] ArcLayout = {0x7f010000, 0x7f010001, 0x7f010002};
		public static final int[] ArcMenu = {0x7f010000, 0x7f010001, 0x7f010002};
		public static final int[] RayLayout = {0x7f010003};
	}
	public static final class dimen {
		public static final int dw_sdk_floatmenu_btn_logo = 0x7f080002;
	}
	public static final class attr {
		public static final int childSize = 0x7f010000;
		public static final int fromDegrees = 0x7f010001;
		public static final int leftHolderWidth = 0x7f010003;
		public static final int toDegrees = 0x7f010002;
	}
}
