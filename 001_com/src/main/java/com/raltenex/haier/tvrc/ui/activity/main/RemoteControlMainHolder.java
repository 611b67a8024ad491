/*
 * Keeps references to the controls of the main remote-control screen in static fields, so other
 * code can reach them without an activity reference. The constructor only stores the activity.
 * findView then looks up each control by resource id in that activity's current layout and writes
 * it into the matching field. findView has to run after the activity has set its content view.
 * Because the fields are static, every instance shares them, and each call replaces the views
 * stored by an earlier call.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.view.ModifySlidingDrawer;

/**
 * Not a view holder in the adapter sense: all view fields are static, so one set of references is
 * shared across instances.
 */
public  class RemoteControlMainHolder {
	/**
	 * findView does not set the gesture detector or the six coordinate floats below; the floats
	 * read 0 until other code writes them.
	 */
	public static GestureDetector gestureScanner;
	public static float preX;
	public static float preY;
	public static float curX;
	public static float curY;
	public static float lastX;
	public static float lastY;


	/**
	 * The five layouts below map to screen_medium, sysctl_medium, relative_color_screen,
	 * ch_num_screen and menu_medium in findView.
	 */
	public static RelativeLayout screen_part_mid;
	public static RelativeLayout sysctl_part_mid;
	public static RelativeLayout color_function_r;
	public static RelativeLayout relativeLayout_number;
	public static RelativeLayout medium;

	/**
	 * The four volume layouts map to main_changVolum, screen_changVolum, sysctlVolum and
	 * changVolum respectively, not to ids matching their names.
	 */
	public static RelativeLayout function_volume;
	public static RelativeLayout play_volume;
	public static RelativeLayout sysctl_volume;
	public static RelativeLayout channel_volume;
	/**
	 * The media buttons map to fastforward, rewind, play, next and pre.
	 */
	public static Button fastforward_btn;
	public static Button rewind_btn;
	public static Button play_btn;
	public static Button next_btn;
	public static Button pre_btn;
	/**
	 * Declared as ModifySlidingDrawer, so the views behind tv_connecttion_sd and add_tv_sd must be
	 * of that type, or the cast in findView throws.
	 */
	public static ModifySlidingDrawer tvConnectlListSlidingDrawer;
	public static ModifySlidingDrawer addTVSlidingDrawer;
	public static SlidingDrawer slidingDrawer; // menu layout
	public static SlidingDrawer settingSlidingDrawer; // setting layout
	public static SlidingDrawer sendmsgSlidingDrawer; // sendmsg layout
	public static SlidingDrawer channelListSlidingDrawer; // channelList layout
	public static SlidingDrawer sysinfoSlidingDrawer; // sysinfo layout
	public static SlidingDrawer remoteControlModeSlidingDrawer; // remote control
																// mode silding
																// layout
	public static SlidingDrawer mousectlSlidingDrawer; // mousectl layout
	/**
	 * Each list maps to the id of the same name, except that setting_list maps to
	 * setting_content_list.
	 */
	public static ListView setting_list;
	public static ListView channelList_content_list;
	public static ListView tv_connect_content_list;
	public static ListView remote_control_content_list;
	public static TextView channelList_txt;
	public static TextView sysinfoText;
	/**
	 * Fields for the add-device form; tv_connect_add_finish_btn is looked up next to them.
	 */
	public static EditText device_ip_txt;
	public static EditText device_name_txt;
	public static Button tv_connect_add_finish_btn;
	public static Button PageExitBtn;
	public static Button channelList_exit_btn;
	public static Button sendmsg_exit_btn;
	public static Button sendmsg_btn;
	/**
	 * Only sendmsg_text is set by findView, from sendmsg_content_text; sendmsg_txt and PageExitBtn
	 * are not written there.
	 */
	public static EditText sendmsg_text;
	public static EditText sendmsg_txt;
	public static Button mousehomeBtn;
	public static Button mousebackBtn;
	/**
	 * Looked up from touch_tablet as an ImageButton.
	 */
	public static ImageButton allpad;
	public static String sysinfoString = "";

	/**
	 * bottomGV comes from bottomButton and contextGV from myContent.
	 */
	public static GridView bottomGV;
	public static GridView contextGV;

	/**
	 * findView writes none of the eight arrow fields below.
	 */
	public static ImageView arrowUp;
	public static ImageView arrowRight;
	public static ImageView arrowDown;
	public static ImageView arrowLeft;
	public static ImageView arrowUpLeft;
	public static ImageView arrowUpRight;
	public static ImageView arrowDownLeft;
	public static ImageView arrowDownRight;
	
	/**
	 * btn_power maps to power_btn, btn_sound to sound_bt, btn_source to signalsource and
	 * btn_circle to circle; the colour buttons use ids of the same name.
	 */
	public static Button btn_power;
	public static Button btn_circle;
	public static Button btn_screen_circle;
	public static Button btn_sound;
	public static Button btn_menu;
	public static Button btn_up;
	public static Button btn_source;
	public static Button btn_right;
	public static Button btn_ok;
	public static Button btn_left;
	public static Button btn_home;
	public static Button btn_down;
	public static Button btn_exit;
	public static Button btn_epg;
	public static Button btn_recall;
	public static Button btn_function_red;
	public static Button btn_function_blue;
	public static Button btn_function_green;
	public static Button btn_function_yellow;
	
	/**
	 * The digit buttons map to spelled-out ids, e.g. btn_7 to btn_seven.
	 */
	public static Button btn_0;
	public static Button btn_1;
	public static Button btn_2;
	public static Button btn_3;
	public static Button btn_4;
	public static Button btn_5;
	public static Button btn_6;
	public static Button btn_7;
	public static Button btn_8;
	public static Button btn_9;
	
	/**
	 * Four sets of sub, plus and mute buttons, one per volume layout above: the plain set uses
	 * volumsub, volumplus and mute; the others add a func_, sysctl_ or play_ prefix.
	 */
	public static Button volum_sub_btn;
	public static Button volum_plus_btn;
	public static Button volum_mute_btn;
	
	public static Button sysctl_volum_sub_btn;
	public static Button sysctl_volum_plus_btn;
	public static Button sysctl_volum_mute_btn;
	
	public static Button function_volum_sub_btn;
	public static Button function_volum_plus_btn;
	public static Button function_volum_mute_btn;
	
	public static Button play_volum_sub_btn;
	public static Button play_volum_plus_btn;
	public static Button play_volum_mute_btn;
	
	/**
	 * img_ch_up maps to ch_on and img_ch_down to ch_off; img_ch_ok maps to ch_ok.
	 */
	public static ImageView img_circle;
	public static ImageView img_arrowLeft;
	public static ImageView img_ch_up;
	
	public static ImageView img_arrowRight;
	public static ImageView img_ch_ok;
	
	public static ImageView img_ch_down;
	public static ImageView img_circle_sysctl;
	
	/**
	 * The four screen images map to rectask, decscreen, cutscreen and func3d.
	 */
	public static ImageView img_rectask;
	public static ImageView img_decscreen;
	public static ImageView img_cutscreen;
	public static ImageView img_func3d;
	public static ImageView sdArrow;
	
	/**
	 * Taken from llayout_1 as a plain View, with no cast.
	 */
	public static View layout_first_item;
	/**
	 * findView assigns neither touch listener field.
	 */
	public static View.OnTouchListener imageButtonTouchListener;
	
	public static View.OnTouchListener LeftButtonTouchListener;
	
	/**
	 * Stored so findView can call findViewById on the activity whose layout holds these controls.
	 */
	private RemoteControlMainActivity remoteControlMainActivity;
	
	public RemoteControlMainHolder(
			RemoteControlMainActivity remoteControlMainActivity) {
		super();
		this.remoteControlMainActivity = remoteControlMainActivity;
	}
	
	
	
	
	/**
	 * Each lookup searches the activity's current content view. A missing id yields null, and the
	 * cast still passes, so the failure shows only when the field is used. A view of another type
	 * throws ClassCastException here.
	 */
	void findView() {

		bottomGV = (GridView) remoteControlMainActivity.findViewById(R.id.bottomButton);
		contextGV = (GridView) remoteControlMainActivity.findViewById(R.id.myContent);
		channelList_exit_btn = (Button) remoteControlMainActivity.findViewById(R.id.channelList_exit_btn);
		channelList_txt = (TextView) remoteControlMainActivity.findViewById(R.id.channelList_txt);
		// The drawers come from sd, setting_sd, sendmsg_sd and mousectl_sd.
		slidingDrawer = (SlidingDrawer) remoteControlMainActivity.findViewById(R.id.sd);
		settingSlidingDrawer = (SlidingDrawer) remoteControlMainActivity.findViewById(R.id.setting_sd);
		sendmsgSlidingDrawer = (SlidingDrawer) remoteControlMainActivity.findViewById(R.id.sendmsg_sd);
		mousectlSlidingDrawer = (SlidingDrawer) remoteControlMainActivity.findViewById(R.id.mousectl_sd);
		sendmsg_exit_btn = (Button) remoteControlMainActivity.findViewById(R.id.sendmsg_exit_btn);
		sendmsg_btn = (Button) remoteControlMainActivity.findViewById(R.id.sendmsg_btn);
		sendmsg_text = (EditText) remoteControlMainActivity.findViewById(R.id.sendmsg_content_text);
		mousehomeBtn = (Button) remoteControlMainActivity.findViewById(R.id.btn_mousehome);
		mousebackBtn = (Button) remoteControlMainActivity.findViewById(R.id.btn_mouseback);
		allpad = (ImageButton) remoteControlMainActivity.findViewById(R.id.touch_tablet);

		// channelList_sd and sysinfo_sd are plain SlidingDrawers; the two connection drawers below
		// are ModifySlidingDrawers.
		channelListSlidingDrawer = (SlidingDrawer) remoteControlMainActivity.findViewById(R.id.channelList_sd);
		tvConnectlListSlidingDrawer = (ModifySlidingDrawer) remoteControlMainActivity.findViewById(R.id.tv_connecttion_sd);
		addTVSlidingDrawer = (ModifySlidingDrawer) remoteControlMainActivity.findViewById(R.id.add_tv_sd);
		sysinfoSlidingDrawer = (SlidingDrawer) remoteControlMainActivity.findViewById(R.id.sysinfo_sd);
		sysinfoText = (TextView) remoteControlMainActivity.findViewById(R.id.sysinfo_detail_txt);
		remoteControlModeSlidingDrawer = (SlidingDrawer) remoteControlMainActivity.findViewById(R.id.remote_control_sd);
		setting_list = (ListView) remoteControlMainActivity.findViewById(R.id.setting_content_list);
		channelList_content_list = (ListView) remoteControlMainActivity.findViewById(R.id.channelList_content_list);
		tv_connect_content_list = (ListView) remoteControlMainActivity.findViewById(R.id.tv_connect_content_list);
		remote_control_content_list = (ListView) remoteControlMainActivity.findViewById(R.id.remote_control_content_list);
		
		
		// Volume layouts are assigned before their buttons; the order has no effect, since each
		// lookup searches the whole layout.
		channel_volume = (RelativeLayout) remoteControlMainActivity.findViewById(R.id.changVolum);
		function_volume = (RelativeLayout) remoteControlMainActivity.findViewById(R.id.main_changVolum);
		play_volume = (RelativeLayout) remoteControlMainActivity.findViewById(R.id.screen_changVolum);
		sysctl_volume = (RelativeLayout) remoteControlMainActivity.findViewById(R.id.sysctlVolum);
		device_ip_txt = (EditText) remoteControlMainActivity.findViewById(R.id.device_ip_txt);
		device_name_txt = (EditText) remoteControlMainActivity.findViewById(R.id.device_name_txt);
		tv_connect_add_finish_btn = (Button) remoteControlMainActivity.findViewById(R.id.tv_connect_add_finish_btn);
		
		// Both the layout and its buttons come from the same activity layout, so both must exist
		// in the content view that is set.
		function_volum_sub_btn = (Button)remoteControlMainActivity.findViewById(R.id.func_volumsub);
		function_volum_plus_btn = (Button)remoteControlMainActivity.findViewById(R.id.func_volumplus);
		function_volum_mute_btn = (Button)remoteControlMainActivity.findViewById(R.id.func_mute);
		sysctl_volum_sub_btn = (Button)remoteControlMainActivity.findViewById(R.id.sysctl_volumsub);
		sysctl_volum_plus_btn = (Button)remoteControlMainActivity.findViewById(R.id.sysctl_volumplus);
		sysctl_volum_mute_btn = (Button)remoteControlMainActivity.findViewById(R.id.sysctl_mute);
		volum_sub_btn = (Button)remoteControlMainActivity.findViewById(R.id.volumsub);
		volum_plus_btn = (Button)remoteControlMainActivity.findViewById(R.id.volumplus);
		volum_mute_btn = (Button)remoteControlMainActivity.findViewById(R.id.mute);
		play_volum_sub_btn = (Button)remoteControlMainActivity.findViewById(R.id.play_volumsub);
		play_volum_plus_btn = (Button)remoteControlMainActivity.findViewById(R.id.play_volumplus);
		play_volum_mute_btn = (Button)remoteControlMainActivity.findViewById(R.id.play_mute);
		
		
		// Digits are looked up in order from zero to nine.
		btn_0 = (Button) remoteControlMainActivity.findViewById(R.id.btn_zero);
		btn_1 = (Button) remoteControlMainActivity.findViewById(R.id.btn_one);
		btn_2 = (Button) remoteControlMainActivity.findViewById(R.id.btn_two);
		btn_3 = (Button) remoteControlMainActivity.findViewById(R.id.btn_three);
		btn_4 = (Button) remoteControlMainActivity.findViewById(R.id.btn_four);
		btn_5 = (Button) remoteControlMainActivity.findViewById(R.id.btn_five);
		btn_6 = (Button) remoteControlMainActivity.findViewById(R.id.btn_six);
		btn_7 = (Button) remoteControlMainActivity.findViewById(R.id.btn_seven);
		btn_8 = (Button) remoteControlMainActivity.findViewById(R.id.btn_eight);
		btn_9 = (Button) remoteControlMainActivity.findViewById(R.id.btn_nine);
		
		btn_epg = (Button) remoteControlMainActivity.findViewById(R.id.btn_epg);
		btn_recall = (Button) remoteControlMainActivity.findViewById(R.id.btn_recall);
		
		btn_power = (Button) remoteControlMainActivity.findViewById(R.id.power_btn);
		
		btn_function_red = (Button) remoteControlMainActivity.findViewById(R.id.btn_function_red);
		btn_function_blue= (Button) remoteControlMainActivity.findViewById(R.id.btn_function_blue);
		btn_function_yellow = (Button) remoteControlMainActivity.findViewById(R.id.btn_function_yellow);
		btn_function_green = (Button) remoteControlMainActivity.findViewById(R.id.btn_function_green);
		
		// The image lookups below mix the dial images with the sysctl circle, all from the same
		// content view.
		layout_first_item = remoteControlMainActivity.findViewById(R.id.llayout_1);
		img_arrowLeft = (ImageView) remoteControlMainActivity.findViewById(R.id.arrow_left);
		img_arrowRight = (ImageView) remoteControlMainActivity.findViewById(R.id.arrow_right);
		img_circle = (ImageView) remoteControlMainActivity.findViewById(R.id.imgView_circle);
		img_ch_ok = (ImageView) remoteControlMainActivity.findViewById(R.id.ch_ok);
		img_ch_up = (ImageView) remoteControlMainActivity.findViewById(R.id.ch_on);
		img_ch_down = (ImageView) remoteControlMainActivity.findViewById(R.id.ch_off);
		img_circle_sysctl = (ImageView) remoteControlMainActivity.findViewById(R.id.imgView_circle_sysctl);
		
		img_rectask = (ImageView) remoteControlMainActivity.findViewById(R.id.rectask);
		img_decscreen = (ImageView) remoteControlMainActivity.findViewById(R.id.decscreen);
		img_cutscreen = (ImageView) remoteControlMainActivity.findViewById(R.id.cutscreen);
		img_func3d = (ImageView) remoteControlMainActivity.findViewById(R.id.func3d);
		
		// Button ids here are short words such as up, ok and exit, so a clash with another view of
		// those ids would return the first match found.
		btn_circle = (Button) remoteControlMainActivity.findViewById(R.id.circle);
		btn_screen_circle = (Button) remoteControlMainActivity.findViewById(R.id.screen_circle);
		btn_sound = (Button) remoteControlMainActivity.findViewById(R.id.sound_bt);
		btn_menu = (Button) remoteControlMainActivity.findViewById(R.id.menu);
		btn_up = (Button) remoteControlMainActivity.findViewById(R.id.up);
		btn_source = (Button) remoteControlMainActivity.findViewById(R.id.signalsource);
		btn_right = (Button) remoteControlMainActivity.findViewById(R.id.right);
		btn_ok = (Button) remoteControlMainActivity.findViewById(R.id.ok);
		btn_left = (Button) remoteControlMainActivity.findViewById(R.id.left);
		btn_home = (Button) remoteControlMainActivity.findViewById(R.id.home);
		btn_down = (Button) remoteControlMainActivity.findViewById(R.id.down);
		btn_exit = (Button) remoteControlMainActivity.findViewById(R.id.exit);
		
		//三角形箭头按钮
		sdArrow = (ImageView) remoteControlMainActivity.findViewById(R.id.arrow);

		// The playback buttons are assigned after the triangle arrow image sdArrow.
		pre_btn = (Button) remoteControlMainActivity.findViewById(R.id.pre);
		next_btn = (Button) remoteControlMainActivity.findViewById(R.id.next);
		rewind_btn = (Button) remoteControlMainActivity.findViewById(R.id.rewind);
		fastforward_btn = (Button) remoteControlMainActivity.findViewById(R.id.fastforward);
		play_btn = (Button) remoteControlMainActivity.findViewById(R.id.play);

		// The layouts are assigned last; no earlier line reads them.
		relativeLayout_number = (RelativeLayout) remoteControlMainActivity.findViewById(R.id.ch_num_screen);
		color_function_r = (RelativeLayout) remoteControlMainActivity.findViewById(R.id.relative_color_screen);
		medium = (RelativeLayout) remoteControlMainActivity.findViewById(R.id.menu_medium);
		screen_part_mid = (RelativeLayout) remoteControlMainActivity.findViewById(R.id.screen_medium);
		sysctl_part_mid = (RelativeLayout) remoteControlMainActivity.findViewById(R.id.sysctl_medium);

	}
}
