/*
 * Holds integer string-resource ids that plugin code passes wherever a string id is expected,
 * grouped by name prefix inside one nested Strings class. Most fields are compile-time constants
 * that Java copies into each calling class. Four are blank finals set in a static initializer, so
 * callers read them from the field when the code runs. Nothing here runs logic beyond that
 * initializer.
 */
package com.lt.plugin.ht;

/**
 * The outer class has no members of its own besides Strings, and being final it cannot be
 * subclassed, so it only serves as a namespace.
 */
public final class PluginResources
{
	/**
	 * Reading a constant field does not initialize Strings, but reading any of the four blank
	 * finals does, which runs the static block first.
	 */
	public static final class Strings{
		/**
		 * The ids in this prefix group are consecutive, one per field in declaration order, from
		 * 2131689472 on this line to 2131689510 at the end of the group.
		 */
		public static final int abc_action_bar_home_description = 2131689472;
		public static final int abc_action_bar_up_description = 2131689473;
		public static final int abc_action_menu_overflow_description = 2131689474;
		public static final int abc_action_mode_done = 2131689475;
		public static final int abc_activity_chooser_view_see_all = 2131689476;
		public static final int abc_activitychooserview_choose_application = 2131689477;
		public static final int abc_capital_off = 2131689478;
		public static final int abc_capital_on = 2131689479;
		public static final int abc_font_family_body_1_material = 2131689480;
		public static final int abc_font_family_body_2_material = 2131689481;
		public static final int abc_font_family_button_material = 2131689482;
		public static final int abc_font_family_caption_material = 2131689483;
		public static final int abc_font_family_display_1_material = 2131689484;
		public static final int abc_font_family_display_2_material = 2131689485;
		public static final int abc_font_family_display_3_material = 2131689486;
		public static final int abc_font_family_display_4_material = 2131689487;
		public static final int abc_font_family_headline_material = 2131689488;
		public static final int abc_font_family_menu_material = 2131689489;
		public static final int abc_font_family_subhead_material = 2131689490;
		public static final int abc_font_family_title_material = 2131689491;
		public static final int abc_menu_alt_shortcut_label = 2131689492;
		public static final int abc_menu_ctrl_shortcut_label = 2131689493;
		public static final int abc_menu_delete_shortcut_label = 2131689494;
		public static final int abc_menu_enter_shortcut_label = 2131689495;
		public static final int abc_menu_function_shortcut_label = 2131689496;
		public static final int abc_menu_meta_shortcut_label = 2131689497;
		public static final int abc_menu_shift_shortcut_label = 2131689498;
		public static final int abc_menu_space_shortcut_label = 2131689499;
		public static final int abc_menu_sym_shortcut_label = 2131689500;
		public static final int abc_prepend_shortcut_label = 2131689501;
		public static final int abc_search_hint = 2131689502;
		public static final int abc_searchview_description_clear = 2131689503;
		public static final int abc_searchview_description_query = 2131689504;
		public static final int abc_searchview_description_search = 2131689505;
		public static final int abc_searchview_description_submit = 2131689506;
		public static final int abc_searchview_description_voice = 2131689507;
		public static final int abc_shareactionprovider_share_with = 2131689508;
		public static final int abc_shareactionprovider_share_with_application = 2131689509;
		public static final int abc_toolbar_collapse_description = 2131689510;
		/**
		 * The ids jump between groups, for example from 2131689510 to 2131689532 here, so no id
		 * can be computed from a neighbour in another group.
		 */
		public static final int app_name = 2131689532;
		/**
		 * This group is also consecutive, 2131689576 through 2131689601, one field per value.
		 */
		public static final int hms_abort = 2131689576;
		public static final int hms_abort_message = 2131689577;
		public static final int hms_bindfaildlg_message = 2131689578;
		public static final int hms_bindfaildlg_title = 2131689579;
		public static final int hms_cancel = 2131689580;
		public static final int hms_check_failure = 2131689581;
		public static final int hms_checking = 2131689582;
		public static final int hms_confirm = 2131689583;
		public static final int hms_download_failure = 2131689584;
		public static final int hms_download_no_space = 2131689585;
		public static final int hms_download_retry = 2131689586;
		public static final int hms_downloading_loading = 2131689587;
		public static final int hms_install = 2131689588;
		public static final int hms_install_message = 2131689589;
		public static final int hms_is_spoof = 2131689590;
		public static final int hms_push_channel = 2131689591;
		public static final int hms_push_google = 2131689592;
		public static final int hms_push_vmall = 2131689593;
		public static final int hms_retry = 2131689594;
		public static final int hms_spoof_hints = 2131689595;
		public static final int hms_update = 2131689596;
		public static final int hms_update_continue = 2131689597;
		public static final int hms_update_message = 2131689598;
		public static final int hms_update_message_new = 2131689599;
		public static final int hms_update_nettype = 2131689600;
		public static final int hms_update_title = 2131689601;
		/**
		 * Declared without a value, so this and the next two fields are not constant variables;
		 * they get their values only in the static block, and the compiler requires exactly one
		 * assignment there.
		 */
		public static final int p_ht_appkey;
		public static final int p_ht_appsec;
		public static final int p_ht_hw_appid;
		/**
		 * The inline constants in this group fit around the static-block values: 2131689627 for
		 * p_ht_appsec, then 2131689628 for p_ht_hw_appid, then 2131689629 here, keeping the p_ht_
		 * run unbroken.
		 */
		public static final int p_ht_mz_appid = 2131689629;
		public static final int p_ht_mz_appkey = 2131689630;
		public static final int p_ht_op_appkey = 2131689631;
		public static final int p_ht_op_appsecret = 2131689632;
		/**
		 * Assigned 2131689633 in the static block, filling the slot between p_ht_op_appsecret at
		 * 2131689632 and p_ht_vv_appid at 2131689634.
		 */
		public static final int p_ht_sounds;
		public static final int p_ht_vv_appid = 2131689634;
		public static final int p_ht_vv_appkey = 2131689635;
		public static final int p_ht_xm_appid = 2131689636;
		public static final int p_ht_xm_appkey = 2131689637;
		/**
		 * This group is consecutive, 2131689667 through 2131689677, covering eleven fields.
		 */
		public static final int plugin_cancel = 2131689667;
		public static final int plugin_go_setting = 2131689668;
		public static final int plugin_m_n = 2131689669;
		public static final int plugin_m_n2 = 2131689670;
		public static final int plugin_no_perm = 2131689671;
		public static final int plugin_no_perm_file = 2131689672;
		public static final int plugin_not_packaged = 2131689673;
		public static final int plugin_not_packaged2 = 2131689674;
		public static final int plugin_not_pkg = 2131689675;
		public static final int plugin_not_pur = 2131689676;
		public static final int plugin_request_perm_setting = 2131689677;
		public static final int push_cat_body = 2131689679;
		public static final int push_cat_head = 2131689680;
		public static final int rationale_ask = 2131689681;
		public static final int rationale_ask_again = 2131689682;
		public static final int search_menu_title = 2131689687;
		public static final int status_bar_notification_info_overflow = 2131689706;
		public static final int system_default_channel = 2131689707;
		public static final int title_settings_dialog = 2131689708;
		/**
		 * This group is consecutive, 2131689712 through 2131689734, ending with the last field of
		 * the class.
		 */
		public static final int upsdk_app_download_info_new = 2131689712;
		public static final int upsdk_app_download_installing = 2131689713;
		public static final int upsdk_app_size = 2131689714;
		public static final int upsdk_app_version = 2131689715;
		public static final int upsdk_appstore_install = 2131689716;
		public static final int upsdk_cancel = 2131689717;
		public static final int upsdk_checking_update_prompt = 2131689718;
		public static final int upsdk_choice_update = 2131689719;
		public static final int upsdk_detail = 2131689720;
		public static final int upsdk_getting_message_fail_prompt_toast = 2131689721;
		public static final int upsdk_mobile_dld_warn = 2131689722;
		public static final int upsdk_no_available_network_prompt_toast = 2131689723;
		public static final int upsdk_ota_app_name = 2131689724;
		public static final int upsdk_ota_cancel = 2131689725;
		public static final int upsdk_ota_force_cancel_new = 2131689726;
		public static final int upsdk_ota_notify_updatebtn = 2131689727;
		public static final int upsdk_ota_title = 2131689728;
		public static final int upsdk_storage_utils = 2131689729;
		public static final int upsdk_store_url = 2131689730;
		public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131689731;
		public static final int upsdk_third_app_dl_install_failed = 2131689732;
		public static final int upsdk_third_app_dl_sure_cancel_download = 2131689733;
		public static final int upsdk_update_check_no_new_version = 2131689734;

		// Assigned here so these ids are not inlined as compile-time constants
		static {
			// Because these four fields are not constant expressions, they cannot serve as switch
			// case labels or annotation values, while the inline-initialized fields can.
			p_ht_appkey = 2131689626;
			p_ht_appsec = 2131689627;
			p_ht_hw_appid = 2131689628;
			// If the block fails partway, Strings cannot finish initializing and the first access
			// to it throws an error; plain int literals cannot fail, so as written all four
			// assignments complete.
			p_ht_sounds = 2131689633;
		}
	}
}
