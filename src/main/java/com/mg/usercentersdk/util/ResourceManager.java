/*
 * Resolves the host app's Android resources by name at run time and keeps their numeric ids, and a
 * few pixel sizes, in static fields for other SDK code. init forces the resource configuration to
 * the orientation reported by Utils.getScreenOritation, looks up each id with getIdentifier
 * against the app's own package name, and ends by recording screen size and density through
 * setSystemInfo. getResId does the same orientation step before a single lookup, while
 * getStringValue resolves a string by name without it. All state is static, so the fields read
 * zero until init has run with a Context.
 */
package com.mg.usercentersdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ResourceManager {

	public static String TAG = "ResouceManage";

	/**
	 * Each int field here holds an id from getIdentifier, which yields 0 when the name is absent
	 * from the package; a field also stays 0 if init has not run.
	 */
	public static int splash_page;

	/**
	 * Height in whole pixels: getDimension returns a float and the cast drops the fraction, so
	 * 48.75 becomes 48, while the other size fields use getDimensionPixelSize, which rounds.
	 */
	public static int floating_bar_height;

	public static int floating_toolbar_bg_left;
	
	public static int floating_toolbar_bg_right;

	public static int floating_toggle_btn_bg;

	public static int mg_sdk_dialog_layout_width;

	public static int mg_sdk_download_dialog_xml;

	/**
	 * These are pixel sizes, not ids, read after the orientation is forced, so they keep the value
	 * for the orientation in effect when init ran.
	 */
	public static int mg_sdk_hint_dialog_layout_width_orientation;
	public static int mg_sdk_hint_dialog_layout_height_orientation;

	public static int mg_sdk_login_dialog_xml;

	public static int mg_sdk_login_dialog_userlist_xml;

	public static int mg_sdk_login_dialog_user_account;

	public static int mg_sdk_remember_account_imagebutton;
	public static int mg_sdk_unremember_account_imagebutton;

	public static int mg_sdk_loading_dialog_xml;

	public static int mg_sdk_register_dialog_xml;

	public static int mg_sdk_visitor_dialog_xml;

	public static int mg_sdk_bind_email_dialog_xml;

	public static int mg_sdk_existing_account_login_dialog_xml;

	/**
	 * Written by setSystemInfo and, in this class, read only for its log line.
	 */
	private static int mg_sdk_screen_height, mg_sdk_screen_width;

	private static float mg_sdk_screen_density;

	/**
	 * Filled from the style named "dialogAct", not a name matching the field.
	 */
	public static int mg_sdk_dialog_style;

	public static int mg_sdk_visitor_prompt_dialog_xml;

	public static int mg_sdk_account_info_dialog_xml;

	public static int mg_sdk_third_party_account_info_dialog_xml;

	public static int mg_sdk_close_floating_toolbar_dialog_xml;

	public static int mg_sdk_prompt_dialog_layout_width_portrait;

	public static int mg_sdk_prompt_dialog_layout_width_landscape;

	// Text message string ids
	public static int mg_sdk_network_hint;

	public static int mg_sdk_register_fail;

	public static int mg_sdk_register_success;

	public static int mg_sdk_username_password_no_null;
	
	public static int mg_sdk_observe_term;

	public static int mg_sdk_verification_code_no_null;

	public static int mg_sdk_account_password_not_match;

	public static int mg_sdk_login_success;

	public static int login_view_bind_email_get_code;

	public static int mg_sdk_get_valicode_fail_string;

	public static int mg_sdk_string_message_code_has_send;

	public static int login_view_bind_email_sent_code;

	public static int mg_sdk_bind_mobile_success_hint;

	public static int mg_sdk_bind_hint_string;
	
	public static int mg_sdk_bg_xml;
	
	public static int mg_sdk_anti_addition_dialog_xml;
	
	public static int mg_sdk_anti_addition_cardId_error;
	
	public static String mg_sdk_anti_addition_error;
	
	public static int mg_sdk_anti_addition_certTipsUnder18;
	
	public static int mg_sdk_anti_addition_certTipsErr;
	

	/**
	 * Checked at the start of init; when true, init returns before touching resources.
	 */
	private static boolean mg_sdk_res_inited = false;

	public static void init(Context ctx) {
		if (mg_sdk_res_inited)
			return;
		// 确保资源加载时，区分了横竖屏
		Resources resources = ctx.getResources();
		Configuration configuration = resources.getConfiguration();
		// A result of 0 is treated as landscape and 1 as portrait; any other value leaves the
		// orientation as it was.
		switch (Utils.getScreenOritation(ctx)) {
		case 0:
			configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
			break;
		case 1:
			configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
			break;
		}
		// The configuration must be pushed back before the size lookups below, so those sizes come
		// from the orientation-specific resources.
		resources.updateConfiguration(configuration,
				resources.getDisplayMetrics());

		String packageName = ctx.getPackageName();
		Log.i(ResourceManager.TAG, "--------------初始化resourcemanager" + packageName);
		// Every lookup uses the app's package name, so these resources must be present in the host
		// app under these exact names.
		splash_page = resources.getIdentifier("mg_sdk_splash_layout", "layout",
				packageName);
		// A missing dimen gives id 0, and getDimension then throws Resources.NotFoundException,
		// which stops init before the later fields are set; the getDimensionPixelSize lookups
		// behave the same way.
		floating_bar_height = (int) resources.getDimension(resources
				.getIdentifier("mg_sdk_floating_bar_height", "dimen",
						packageName));

		floating_toolbar_bg_left = resources.getIdentifier("mg_sdk_floating_view_toolbar_bg_left",
				"drawable", packageName);
		floating_toolbar_bg_right = resources.getIdentifier("mg_sdk_floating_view_toolbar_bg_right", "drawable", packageName);
		mg_sdk_dialog_layout_width = resources.getDimensionPixelSize(resources
				.getIdentifier("mg_sdk_dialog_layout_width", "dimen",
						packageName));

		floating_toggle_btn_bg = resources.getIdentifier(
				"mg_sdk_floating_toggle_button", "drawable", packageName);
		
		mg_sdk_bg_xml = resources.getIdentifier(
				"mg_sdk_bg", "layout", packageName);

		mg_sdk_login_dialog_xml = resources.getIdentifier(
				"mg_sdk_login_dialog", "layout", packageName);
		
		mg_sdk_anti_addition_dialog_xml =resources.getIdentifier(
				"mg_sdk_anti_addition_dialog",  "layout", packageName);

		// Field and resource names differ here: the user list layout is "mg_sdk_user_list", and
		// the next lookup reads the view id "mg_sdk_userAccount" of type id.
		mg_sdk_login_dialog_userlist_xml = resources.getIdentifier(
				"mg_sdk_user_list", "layout", packageName);

		mg_sdk_login_dialog_user_account = resources.getIdentifier(
				"mg_sdk_userAccount", "id", packageName);

		mg_sdk_remember_account_imagebutton = resources.getIdentifier(
				"mg_sdk_remember_account", "drawable", packageName);

		mg_sdk_unremember_account_imagebutton = resources.getIdentifier(
				"mg_sdk_unremember_account", "drawable", packageName);

		mg_sdk_loading_dialog_xml = resources.getIdentifier(
				"mg_sdk_loading_dialog", "layout", packageName);

		mg_sdk_register_dialog_xml = resources.getIdentifier(
				"mg_sdk_register_dialog", "layout", packageName);

		mg_sdk_visitor_dialog_xml = resources.getIdentifier(
				"mg_sdk_visitor_dialog", "layout", packageName);

		mg_sdk_bind_email_dialog_xml = resources.getIdentifier(
				"mg_sdk_bind_email_dialog", "layout", packageName);

		mg_sdk_existing_account_login_dialog_xml = resources.getIdentifier(
				"mg_sdk_existing_account_login_dialog", "layout", packageName);

		mg_sdk_hint_dialog_layout_width_orientation = resources
				.getDimensionPixelSize(resources
						.getIdentifier(
								"mg_sdk_hint_dialog_layout_width_orientation",
								"dimen", packageName));

		mg_sdk_hint_dialog_layout_height_orientation = resources
				.getDimensionPixelSize(resources
						.getIdentifier(
								"mg_sdk_hint_dialog_layout_height_orientation",
								"dimen", packageName));

		mg_sdk_dialog_style = resources.getIdentifier("dialogAct", "style",
				packageName);

		mg_sdk_visitor_prompt_dialog_xml = resources.getIdentifier(
				"mg_sdk_visitor_prompt_dialog", "layout", packageName);

		mg_sdk_account_info_dialog_xml = resources.getIdentifier(
				"mg_sdk_account_info_dialog", "layout", packageName);

		mg_sdk_third_party_account_info_dialog_xml = resources.getIdentifier(
				"mg_sdk_third_party_account_info_dialog", "layout", packageName);

		mg_sdk_close_floating_toolbar_dialog_xml = resources.getIdentifier(
				"mg_sdk_close_floating_toolbar_dialog", "layout", packageName);

		mg_sdk_prompt_dialog_layout_width_portrait = resources
				.getDimensionPixelSize(resources
						.getIdentifier(
								"mg_sdk_prompt_dialog_layout_width_portrait",
								"dimen", packageName));

		mg_sdk_prompt_dialog_layout_width_landscape = resources
				.getDimensionPixelSize(resources
						.getIdentifier(
								"mg_sdk_prompt_dialog_layout_width_landscape",
								"dimen", packageName));

		mg_sdk_network_hint = resources.getIdentifier("mg_sdk_network_hint",
				"string", packageName);

		mg_sdk_register_fail = resources.getIdentifier("mg_sdk_register_fail",
				"string", packageName);

		mg_sdk_register_success = resources.getIdentifier(
				"mg_sdk_register_success", "string", packageName);

		mg_sdk_username_password_no_null = resources.getIdentifier(
				"mg_sdk_username_password_no_null", "string", packageName);
		
		mg_sdk_observe_term = resources.getIdentifier(
				"mg_sdk_observe_term", "string", packageName);

		mg_sdk_verification_code_no_null = resources.getIdentifier(
				"mg_sdk_verification_code_no_null", "string", packageName);

		mg_sdk_account_password_not_match = resources.getIdentifier(
				"mg_sdk_account_password_not_match", "string", packageName);

		mg_sdk_login_success = resources.getIdentifier("mg_sdk_login_success",
				"string", packageName);

		mg_sdk_get_valicode_fail_string = resources.getIdentifier(
				"mg_sdk_get_valicode_fail_string", "string", packageName);

		login_view_bind_email_get_code = resources.getIdentifier(
				"login_view_bind_email_get_code", "string", packageName);

		mg_sdk_string_message_code_has_send = resources.getIdentifier(
				"mg_sdk_string_message_code_has_send", "string", packageName);

		login_view_bind_email_sent_code = resources.getIdentifier(
				"login_view_bind_email_sent_code", "string", packageName);

		mg_sdk_bind_mobile_success_hint = resources.getIdentifier(
				"mg_sdk_bind_mobile_success_hint", "string", packageName);

		mg_sdk_bind_hint_string = resources.getIdentifier(
				"mg_sdk_bind_hint_string", "string", packageName);
		
		// The anti-addiction string ids come from resources named "cardType_MainlandIdCard_error",
		// "certTipsErr" and "certTipsUnder18".
		mg_sdk_anti_addition_cardId_error = resources.getIdentifier(
				"cardType_MainlandIdCard_error", "string", packageName);
		
		mg_sdk_anti_addition_certTipsErr = resources.getIdentifier(
				"certTipsErr", "string", packageName);
		
		mg_sdk_anti_addition_certTipsUnder18 =  resources.getIdentifier(
				"certTipsUnder18", "string", packageName);

		// Screen metrics are taken only after every lookup above has completed without throwing.
		setSystemInfo(ctx);
	}

	/**
	 * Resolves the string at call time, without the orientation step; an unknown name gives id 0,
	 * and getString then throws Resources.NotFoundException.
	 */
	public static String getStringValue(Context ctx, String name) {
		Resources resources = ctx.getResources();
		String packageName = ctx.getPackageName();
		int ID = resources.getIdentifier(name, "string", packageName);
		return resources.getString(ID);
	}

	/**
	 * Repeats the orientation step from init before one lookup, changing the shared Resources
	 * configuration as a side effect; unlike the size reads in init, a missing name just returns
	 * 0.
	 */
	public static int getResId(Context ctx, String type, String resName) {
		Resources resources = ctx.getResources();
		String packageName = ctx.getPackageName();

		// 确保资源加载时，区分了横竖屏
		Configuration configuration = resources.getConfiguration();
		switch (Utils.getScreenOritation(ctx)) {
		case 0:
			configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
			break;
		case 1:
			configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
			break;
		}
		resources.updateConfiguration(configuration,
				resources.getDisplayMetrics());

		return resources.getIdentifier(resName, type, packageName);
	}

	public static void setSystemInfo(Context c) {
		// Uses the application context's window service, so metrics come from the default display.
		WindowManager wm = (WindowManager) c.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// heightPixels and widthPixels follow the current rotation: a 1080 by 1920 screen held
		// upright gives height 1920 and width 1080, and the two swap in landscape. The log prints
		// height first.
		mg_sdk_screen_height = metrics.heightPixels;
		mg_sdk_screen_width = metrics.widthPixels;
		mg_sdk_screen_density = metrics.density;
		Log.v(TAG, "Screen Size=(" + mg_sdk_screen_height + ", "
				+ mg_sdk_screen_width + ") " + mg_sdk_screen_density);
	}
}
