/*
 * Keeps a pull-to-refresh header above a device list and redraws it for the current refresh state.
 * The header is measured once at construction so that its height can hide it behind a negative top
 * padding. The scroll listener records the first visible row so that touch handling can tell when
 * the list is at its top. Pulling is enabled only once a refresh listener is set, and onRefresh
 * passes the call on to that listener.
 */
package com.raltenex.haier.tvrc.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;

/**
 * 下拉刷新的设备列表。The header (layout head) sits above the first row, hidden by a negative top
 * padding. The pull itself is driven from outside: TvListShowView's touch listener moves state
 * (RELEASE_To_REFRESH 0, PULL_To_REFRESH 1, REFRESHING 2, DONE 3, LOADING 4), startX/startY,
 * isRecored and isBack, sets the header's padding (the drag divided by RATIO) and calls
 * changeHeaderViewByState and onRefresh; onRefreshComplete hides the header again.
 */
public class DevicesListView extends ListView implements AbsListView.OnScrollListener {

	public final static int RELEASE_To_REFRESH = 0;
	public final static int PULL_To_REFRESH = 1;
	public final static int REFRESHING = 2;
	public final static int DONE = 3;
	public final static int LOADING = 4;
	// 手指移动的距离与 header 移动距离的比例
	public final static int RATIO = 3;

	// 最近一次刷新时是否连着 Wi-Fi（由调用方写入）
	public static boolean isWifiConnectStatus;

	public View headView;
	private TextView tipsTextview;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	/**
	 * Measured height of the header; its negative is the padding that hides it, and the pull
	 * thresholds are multiples of it.
	 */
	public int headContentHeight;
	public int startY;
	public int startX;
	/**
	 * First visible position as the scroll listener reports it, counting the header row; 0 means
	 * the header row is at the top.
	 */
	public int firstItemIndex;
	public int state;
	public boolean isRecored;
	public boolean isBack;
	public boolean isRefreshable;

	private OnRefreshListener refreshListener;

	public DevicesListView(Context context) {
		super(context);
		init(context);
	}

	public DevicesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflated with no parent, so its layout params are set by hand just below, before it is
		// measured.
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);

		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Both specs are unspecified with size 0, which lets the header take its content's natural
		// height before the list has been laid out.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		// Added with no data and as not selectable, so it does not react like a device row.
		addHeaderView(headView, null, false);

		setOnScrollListener(this);
		// Starts hidden and not pullable; setonRefreshListener is what turns pulling on.
		state = DONE;
		isRefreshable = false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Shows the header for the current state.
	 */
	public void changeHeaderViewByState() {
		// States other than these four, such as LOADING, leave the header as it is. Only
		// REFRESHING and DONE change the padding; during a pull, the caller sets the padding from
		// the drag.
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the full header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setRotation(0);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Meant for when the listener's work ends; the DONE branch restores the negative padding so
	 * the header hides again.
	 */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * With no listener set this does nothing, yet a caller that has set REFRESHING still leaves
	 * the header showing until onRefreshComplete.
	 */
	public void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
