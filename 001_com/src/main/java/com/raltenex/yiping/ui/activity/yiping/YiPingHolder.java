/*
 * Finds and holds the views of two layouts: the video screen (findView, for the holder built with
 * a context and view) and the floating toolbar (findFloatView, for the holder built with a
 * ToolWindowView). For the toolbar it switches five buttons and five separators between shown and
 * gone, measures the result and returns the size in one reused FloatWindowMetrics, with the static
 * isHiden recording the state. A one-shot five-second Timer fades the controls and asks the
 * ToolWindowView to collapse, and each touch restarts it. The constructor used decides which find
 * and register methods work, since each uses the views its find method filled.
 */
package com.raltenex.yiping.ui.activity.yiping;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.yiping.remoteCtrl.MultitouchListener;
import com.raltenex.haier.yiping.remoteCtrl.MultitouchView;
import com.raltenex.yiping.Model.FloatWindowMetrics;
import com.example.ffmpegav.AVView;

import java.util.Timer;
import java.util.TimerTask;

public class YiPingHolder {
	private Context context;
	private View view;
	private AVView videoSurface;
	private ProgressBar progressbar;
	private TextView notice;
	private ToolWindowView toolWindowView;
	private LinearLayout layoutCtrlBar;
	private LinearLayout layoutGameModeBar;
	private MultitouchView multouchView;
	private Button btnRefresh;
	
	private ImageView option;
	private ImageView btnMenu;
	private ImageView btnHome;
	private ImageView btnPgmPlus;
	private ImageView btnPgmMin;
	private ImageView btnBack;
	private ImageView lin1;
	private ImageView lin2;
	private ImageView lin3;
	private ImageView lin4;
	private ImageView lin5;
	private Timer upViewTransparenTimer;	
	/**
	 * One instance is reused by every controlButtonVisible call, so a returned object changes on
	 * the next toggle.
	 */
	FloatWindowMetrics metrics=new FloatWindowMetrics();
	/**
	 * Assigned by ToolWindowView; controlButtonVisible measures it.
	 */
	public LinearLayout smallWindowLayout;
	public WindowManager windowManager; 
	/**
	 * True while the toolbar buttons are gone. It is static, so all holders share it, and it
	 * starts true; ToolWindowView's collapse message reads it.
	 */
	public static boolean isHiden=true;
	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that created the holder rather than on the Timer thread.
	 */
	public Handler  transparenHandler=new Handler(){
		public void handleMessage(Message msg) {
			setTransparen();
		};
	};
	public YiPingHolder(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	public YiPingHolder(ToolWindowView toolWindowView) {
		this.toolWindowView = toolWindowView;
	}

	public TextView getNotice() {
		return notice;
	}

	public ProgressBar getProgressBar() {
		return progressbar;
	}

	public MultitouchView getMultitouchView() {
		return multouchView;
	}

	public LinearLayout getCtrlBar() {
		return layoutCtrlBar;
	}

	public LinearLayout getGameModeBar() {
		return layoutGameModeBar;
	}

	public AVView getVideoSurface() {
		return videoSurface;
	}

	/**
	 * Only valid for the holder built with a view. btnRefresh is looked up inside the game mode
	 * bar, so that bar has to be in the layout.
	 */
	public void findView() {
		this.videoSurface = (AVView) view.findViewById(R.id.surface_view);
		this.progressbar = (ProgressBar) view.findViewById(R.id.progress);
		this.notice = (TextView) view.findViewById(R.id.notice);
		
		this.multouchView = (MultitouchView) view.findViewById(R.id.multitouch_view);
		this.layoutGameModeBar = (LinearLayout) view.findViewById(R.id.game_mode_controlbar);
		this.btnRefresh = (Button) this.layoutGameModeBar.findViewById(R.id.btn_refresh);

	}
	/**
	 * Only valid for the holder built with a ToolWindowView. It searches the same
	 * small_window_layout that ToolWindowView keeps as smallWindowLayout.
	 */
	public void findFloatView() {
		this.layoutCtrlBar = (LinearLayout) toolWindowView.findViewById(R.id.small_window_layout);
		this.option = (ImageView) this.layoutCtrlBar.findViewById(R.id.option);
		this.btnMenu = (ImageView) this.layoutCtrlBar.findViewById(R.id.btn_tv_menu);
		this.btnHome = (ImageView) this.layoutCtrlBar.findViewById(R.id.btn_tv_home);
		this.btnPgmPlus = (ImageView) this.layoutCtrlBar.findViewById(R.id.btn_tv_pgm_plus);
		this.btnPgmMin = (ImageView) this.layoutCtrlBar.findViewById(R.id.btn_tv_pgm_minus);
		this.btnBack = (ImageView) this.layoutCtrlBar.findViewById(R.id.btn_tv_back);
		lin1=(ImageView) this.layoutCtrlBar.findViewById(R.id.lin1);
		lin2=(ImageView) this.layoutCtrlBar.findViewById(R.id.lin2);
		lin3=(ImageView) this.layoutCtrlBar.findViewById(R.id.lin3);
		lin4=(ImageView) this.layoutCtrlBar.findViewById(R.id.lin4);
		lin5=(ImageView) this.layoutCtrlBar.findViewById(R.id.lin5);

	}

	/**
	 * Needs findView to have run, since btnRefresh is set there.
	 */
	public void registerButtonListener(View.OnClickListener buttonClickListener) {
		this.btnRefresh.setOnClickListener(buttonClickListener);
	}
	/**
	 * One listener receives the touch events of all five buttons; the option icon and the
	 * separators get none.
	 */
	public void registerFloatViewListener(View.OnTouchListener touchListener) {
		this.btnMenu.setOnTouchListener(touchListener);
		this.btnHome.setOnTouchListener(touchListener);
		this.btnPgmPlus.setOnTouchListener(touchListener);
		this.btnPgmMin.setOnTouchListener(touchListener);
		this.btnBack.setOnTouchListener(touchListener);
	}
	
	public void registerMultouchViewListener(MultitouchListener touchListener) {
		this.multouchView.setOnMultitouchListener(touchListener);
	}

	/**
	 * The state is read from btnPgmPlus alone: if it is gone, all ten views become visible;
	 * otherwise all become gone. For example, a tap on a collapsed bar shows the buttons, sets
	 * isHiden false and reports visible true.
	 */
	public FloatWindowMetrics controlButtonVisible() {
		
		if(this.btnPgmPlus.getVisibility()==View.GONE){                                       
			this.btnPgmPlus.setVisibility(View.VISIBLE);
			this.btnPgmMin.setVisibility(View.VISIBLE);
			this.btnBack.setVisibility(View.VISIBLE);
			this.btnHome.setVisibility(View.VISIBLE);
			this.btnMenu.setVisibility(View.VISIBLE);
			this.lin1.setVisibility(View.VISIBLE);
			this.lin2.setVisibility(View.VISIBLE);
			this.lin3.setVisibility(View.VISIBLE);
			this.lin4.setVisibility(View.VISIBLE);
			this.lin5.setVisibility(View.VISIBLE);
			isHiden=false;
			metrics.setVisible(true);
		} 
		else
		{
			this.btnPgmPlus.setVisibility(View.GONE);
			this.btnPgmMin.setVisibility(View.GONE);
			this.btnBack.setVisibility(View.GONE);
			this.btnHome.setVisibility(View.GONE);
			this.btnMenu.setVisibility(View.GONE);
			this.lin1.setVisibility(View.GONE);
			this.lin2.setVisibility(View.GONE);
			this.lin3.setVisibility(View.GONE);
			this.lin4.setVisibility(View.GONE);
			this.lin5.setVisibility(View.GONE);
			isHiden=true;
			metrics.setVisible(false);
		}
		
		
		  // The unconstrained measure gives the natural size after the toggle, which callers then
		  // apply as the window size.
		  int w = View.MeasureSpec.makeMeasureSpec(0,
                  View.MeasureSpec.UNSPECIFIED);
		  int h = View.MeasureSpec.makeMeasureSpec(0,
                  View.MeasureSpec.UNSPECIFIED);
  		  smallWindowLayout.measure(w, h);
  		  metrics.setHeight(smallWindowLayout.getMeasuredHeight());
  		  metrics.setWidth(smallWindowLayout.getMeasuredWidth());
  		  Log.i("xxy", smallWindowLayout.getMeasuredHeight()+"------------"+smallWindowLayout.getMeasuredWidth());
  		  
		return metrics;
	}

	/**
	 * Cancels any pending run first, so only the latest call's five-second delay counts; the task
	 * runs once.
	 */
	public void startTransparenTimer(){
		stopTransparenTimer();
		if(upViewTransparenTimer==null){
			upViewTransparenTimer=new Timer();
			upViewTransparenTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Posts from the Timer thread to the handlers: message 1 fades the controls
					// here, and message 10 makes ToolWindowView collapse an expanded bar.
					transparenHandler.sendEmptyMessage(1);
					toolWindowView.handler.sendEmptyMessage(10);

				}
			}, 5*1000);
		}
	}
	/**
	 * The reference is cleared because a cancelled Timer cannot schedule again, so the next start
	 * creates a new one.
	 */
	public void stopTransparenTimer(){
		if(upViewTransparenTimer!=null){
			upViewTransparenTimer.cancel();
			upViewTransparenTimer=null;
		}
	}
	/**
	 * Fades only the button with the given view id, to the same 0x4d alpha (77 of 255) that
	 * setTransparen uses; other ids are ignored.
	 */
	public void setTransparenById(int id){
		switch(id)
		{
		case R.id.btn_tv_pgm_plus:
			btnPgmPlus.setAlpha(0x4d);
			break;
		case R.id.btn_tv_pgm_minus:
			btnPgmMin.setAlpha(0x4d);			
			break;
		case R.id.btn_tv_back:
			btnBack.setAlpha(0x4d);			
			break;
		case R.id.btn_tv_home:
			btnHome.setAlpha(0x4d);			
			break;
		case R.id.btn_tv_menu:
			btnMenu.setAlpha(0x4d);			
			break;
		}
	}
	/**
	 * Fades the five buttons and the option icon; the separators keep their alpha.
	 */
	public void setTransparen(){
		btnHome.setAlpha(0x4d);
		option.setAlpha(0x4d);
		btnMenu.setAlpha(0x4d);
		btnBack.setAlpha(0x4d);
		btnPgmMin.setAlpha(0x4d);
		btnPgmPlus.setAlpha(0x4d);
	}
	/**
	 * Restores full alpha (255); ToolWindowView calls this on ACTION_DOWN.
	 */
	public void setNoTransparen(){
		option.setAlpha(0xff);
		btnHome.setAlpha(0xff);
		btnMenu.setAlpha(0xff);
		btnBack.setAlpha(0xff);
		btnPgmMin.setAlpha(0xff);
		btnPgmPlus.setAlpha(0xff);
	}

	public ImageView getOption() {
		return option;
	}

	public void setOption(ImageView option) {
		this.option = option;
	}

}
