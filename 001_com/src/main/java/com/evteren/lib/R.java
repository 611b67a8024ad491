package com.evteren.lib;

/**此类为 com.evteren.library R的重写类，主要用来复用library中的资源<br/>
*  R class come from com.haitertvbic.library and modify for used as lib<br/>
*  @ClassName: R
*/
public final class R {

	public static final class id
		{
		public static final int loading =2131165396;
		public static final int cidPart =2131165392;
		public static final int localCid =2131165393;
		public static final int epgPart =2131165395;
		public static final int programName =2131165398;
		public static final int allPart =2131165391;
		
		public static final int picUrl=2131165403;
		public static final int progressBar =2131165402;
		public static final int pid=2131165409;
		public static final int ptype=2131165404;
		public static final int pweekday=2131165405;
		public static final int dateAndTime=2131165399;
		public static final int js=2131165406;
		public static final int tv_icon=2131165407;
		public static final int programTimeBegin =2131165400;
		public static final int programTimeEnd =2131165401;
		public static final int channelName=2131165273;
		
		
		//actself
		public static final int px1=2131165411;
		public static final int px2=2131165412;
		    //px_infoself
		public static final int tv_logo=2131165394;
		public static final int tv_iv = 2131165408;
		// test
		public static final int background=2131165731;
		public static final int secondaryProgress=2131165732;
		
		// new add
		public static final int getMore=2131165390; // 新添加的无结果按钮
		public static final int tips =2131165397;
		public static final int base_line = 2131165410;
		public static final int image = 2131165389;
		
	}
	public static final class layout {
		public static final int hotprogram_header = 2130903087;;
		public static final int hotprogram_footer = 2130903086;
		public static final int hotprogram_item = 2130903088;
		public static final int hotprogram_px = 2130903089;
		
		
	}
	public static final class drawable
	{
		/** resource locate /value ,bitmap_progressbar.xml */
		public static final int bitmap_progressbar=2130837521;
		public static final int cidpart_selector = 2130837527;
		public static final int epgpart_selector = 2130837542;
		public static final int ic_launcher = 2130837548;
		public static final int textcolor_selector = 2130837671;
		public static final int tv_default_1 = 2130837688;
		public static final int tv_icon_selector = 2130837691;
		public static final int tvapp_bg_01 =2130837699;
		public static final int tvapp_bg_02 =2130837700;
		public static final int tvapp_bg_sanjiaoxing =2130837712;
		public static final int tvapp_icon_view_nor = 2130837785;
		public static final int tvapp_icon_view_press = 2130837786;
		public static final int tvapp_icon_view_sel = 2130837787;
		public static final int tvapp_jindutiao_blue =2130837795;
		public static final int tvapp_jindutiao_hui =2130837796;
		public static final int tvapp_line =2130837797;
		public static final int tvapp_more =2130837802;
		
		
	}

	public static final class color
	{
		/** resource locate /values ,R.color.white **/
		public static final int Snow = 2131230720;
		public static final int Silver=2131230721;
		public static final int LightGrey=2131230722;
		public static final int Gainsboro=2131230724;
		public static final int Gray=2131230725;
		public static final int DarkGray=2131230726;
		public static final int White=2131230723;
		public static final int FontColor =  2131230727; 
		public static final int PressFontColor =  2131230728;  
		
	}
	
	public static final class dimen{
		/**
		 * Defines common default margins for elements to be consistent across the platform
		 * resource locate is values, (common resource,all)
		 */
		/** Default background padding */
		public static final int bg_padding_top_14 = 2131296263;
		/** Default background right padding */
		public static final int operate_padding_right_37 = 2131296262;
		/** Font 36sp */
		public static final int font_36sp_size = 2131296259;
		/** Font 48sp */
		public static final int font_48sp_size = 2131296258;
		/** Font 72sp */
		public static final int font_72sp_size = 2131296260;
		public static final int menu_padding_15left = 2131296261;
		
		/** Default screen margins, per the Android Design guidelines. */
		public static final int activity_horizontal_margin = 2131296256;
		/** Default screen margins, per the Android Design guidelines */
		public static final int activity_vertical_margin = 2131296257;
		public static final int padding_Right = 2131296264;
		public static final int padding_Left = 2131296265;
		public static final int padding_bottom = 2131296266;
		public static final int padding_top = 2131296267;
		public static final int minHeigh_240 = 2131296268;
		public static final int details_30 = 2131296269;
		public static final int details_58 = 2131296270;
		public static final int details_left_38 = 2131296271;
		public static final int image_size_96 = 2131296272;
		
	}
	
	
}
