/*
 * Fragment for the main screen's interactive page. It shows counts of local videos, images and
 * music, opens the media screens on tap, and hosts the hot channel list. The view is inflated in
 * onCreate and simply returned by onCreateView. The list height is measured on the first layout
 * pass, after which the list adapter is chosen by network state; setHost, sethost2 and
 * setNewWorkUpdata reapply that choice later. Events for the host activity are posted to the
 * handler of NewRemoteControlMainActivity's static instance.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltenex.haier.filefly.db.AudioDBManager;
import com.raltenex.haier.filefly.db.ImageDBManager;
import com.raltenex.haier.filefly.db.VideoDBManager;
import com.raltenex.haier.filefly.image.FolderActivity;
import com.raltenex.haier.filefly.ui.activity.FileFlyMainActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.utils.LogUtil;
import com.evteren.hotprogrem.HotListViewTools;
import com.evteren.lib.net.EnumHostType;
import com.evteren.lib.net.Host;

@SuppressLint({ "NewApi", "ValidFragment" })
public class InterActiveView extends Fragment {
    private TextView video_number;
    private TextView image_number;
    private TextView music_number;
    private RelativeLayout sd_video;
    private RelativeLayout sd_image;
    private RelativeLayout sd_music;
    private RelativeLayout tv_btn;
    // Refreshed from touch/isClick on every click; while it is false, every button on this page
    // ignores taps.
    public static boolean isLoad = false;
    private ImageView iv_set;
    private LinearLayout iv_set2;
    private ListView hotchannel_list;
    private LinearLayout hotchannelListLayout;
    private ImageView hotchannelDefaultPic;
    private LinearLayout showmenu_btn;
    // Stays 0 until the first layout pass, and setNewWorkUpdata does nothing until then.
    private int listViewHeight = 0;
    private Context context;
    private static final int CHANNEL_HOST_PORT = 7204;		//频道的地址
    private View view;
    private Handler resultHandler;
    // X position of the last press on the settings button, used to detect a sideways drag.
    private float buttonX = 0;
    // A press dims iv_set's background to half alpha. A release restores full alpha and sends
    // message 516 to the main activity's handler. Dragging more than 6 px to the right restores
    // full alpha early. Both target views dim iv_set, and returning true consumes every event.
    public View.OnTouchListener onButtonStatusTouch = new View.OnTouchListener() {
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == iv_set || v == iv_set2) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InterActiveView.this.buttonX = event.getX();
                    iv_set.getBackground().setAlpha(127);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    iv_set.getBackground().setAlpha(255);
                    resultHandler.sendEmptyMessage(516);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if ((event.getX() - InterActiveView.this.buttonX) > 6) {
                        iv_set.getBackground().setAlpha(255);
                    }
                }
            }
            return true;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // Taken from the activity's static instance, so that activity must be created before this
        // fragment.
        resultHandler = NewRemoteControlMainActivity.remoteControlMainActivity.handler;

        // Inflated here rather than in onCreateView, so the view lookups, counts and height
        // listener below can run before the fragment's view is requested.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.main_child_layout, null);

        initData(view);
        setMediaNumber();
        getListViewHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return view;
    }

    private void initData(View view) {
        sd_video = (RelativeLayout) view.findViewById(R.id.sd_video);
        sd_image = (RelativeLayout) view.findViewById(R.id.sd_image);
        sd_music = (RelativeLayout) view.findViewById(R.id.sd_music);
        tv_btn = (RelativeLayout) view.findViewById(R.id.tv_btn);
        video_number = (TextView) view.findViewById(R.id.video_number);
        music_number = (TextView) view.findViewById(R.id.music_number);
        image_number = (TextView) view.findViewById(R.id.image_number);
        iv_set = (ImageView) view.findViewById(R.id.iv_set);
        iv_set2 = (LinearLayout) view.findViewById(R.id.iv_set_1);

        hotchannel_list = (ListView) view.findViewById(R.id.hotchannel_list);
        hotchannelListLayout = (LinearLayout) view
                .findViewById(R.id.hotchannel_list_layout);
        hotchannelDefaultPic = (ImageView) view
                .findViewById(R.id.hotchannel_default_pic);
        showmenu_btn = (LinearLayout) view.findViewById(R.id.showmenu_btn);

        sd_video.setOnClickListener(onClick);
        sd_image.setOnClickListener(onClick);
        sd_music.setOnClickListener(onClick);
        tv_btn.setOnClickListener(onClick);
        showmenu_btn.setOnClickListener(onClick);
        iv_set.setOnTouchListener(onButtonStatusTouch);
        iv_set2.setOnTouchListener(onButtonStatusTouch);
    }


    // Type numbers passed to startSwingScreen are 3 for video, 2 for music and 4 for the TV
    // button; images open FolderActivity instead. The menu button sends message 3 to the
    // activity's handler.
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Re-read on each click, so the buttons start working as soon as the guide has written
            // the flag.
            isLoad = context.getSharedPreferences("touch", 0).getBoolean("isClick", false);
            if (view == sd_video && isLoad) {
                startSwingScreen(3);
            } else if (view == sd_music && isLoad) {
                startSwingScreen(2);
            } else if (view == sd_image && isLoad) {
                Intent i = new Intent();
                i.setClass(context.getApplicationContext(), FolderActivity.class);
                context.startActivity(i);
            } else if (view == tv_btn && isLoad) {
                startSwingScreen(4);
            }

            if (view == showmenu_btn && isLoad) {
                resultHandler.sendEmptyMessage(3);
            }
        }
    };

    // With a network, shows the list. If a device is selected, connects the adapter to that
    // device's channel service on port 7204 using big-endian framing and passes the device's model
    // number as the platform. Without a selected device the list is shown but its adapter is left
    // unchanged here.
    public void setHost() {	//判断是否连接WiFi或者网络信号
        if (NewRemoteControlMainActivity.isConnectNet(context)) {
            conNetChannelShow();
            // The lock keeps the selected device from changing between the null check and its use.
            synchronized (DeviceDisplayHelp.syncObject) {
                if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
                    Host host = Host.getHost(DeviceDisplayHelp.getOnSelectedDevice().getIp(), CHANNEL_HOST_PORT, EnumHostType.BigEndian);
                    HotListViewTools.platform = DeviceDisplayHelp.getOnSelectedDevice().getModeNumber();
                    HotListViewTools.setAdapterConnAll(hotchannel_list, context, host, listViewHeight);
                }
            }
        } else {
            noNetChannelShow();
        }
    }


    // Same network check as setHost, but it always uses the network-only adapter and never looks
    // at a device.
    public void sethost2() {	//只判断是否连接网络信号
        if (NewRemoteControlMainActivity.isConnectNet(context)) {
            conNetChannelShow();
            LogUtil.e("liucheng", "setAdapterConnNet");
            HotListViewTools.setAdapterConnNet(hotchannel_list, context, listViewHeight);
        } else {
            noNetChannelShow();
        }
    }

    private void conNetChannelShow() {
        hotchannelDefaultPic.setVisibility(View.GONE);
        hotchannel_list.setVisibility(View.VISIBLE);
        showmenu_btn.setVisibility(View.VISIBLE);
    }

    private void noNetChannelShow() {
        hotchannelDefaultPic.setVisibility(View.VISIBLE);
        hotchannel_list.setVisibility(View.GONE);
        showmenu_btn.setVisibility(View.GONE);
    }

    // Ignored until the list height has been measured, because the adapter is sized from it.
    public void setNewWorkUpdata() {
        if (listViewHeight != 0) {
            if (NewRemoteControlMainActivity.isConnectNet(context)) {
                conNetChannelShow();
                HotListViewTools.setAdapterConnNet(hotchannel_list, context, listViewHeight);
            } else {
                noNetChannelShow();
            }
        }

    }

    private void getListViewHeight() {    //获得listView的高

        hotchannel_list.setDividerHeight(0);
        ViewTreeObserver vto = hotchannel_list.getViewTreeObserver();
        // Runs once: on the first layout the listener removes itself, records the height, then
        // sets the adapter 30 ms later through a new handler on the main thread.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                hotchannel_list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                listViewHeight = hotchannel_list.getHeight();
                LogUtil.e("InterActiveView", "gaodushi:" + listViewHeight);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NewRemoteControlMainActivity.isConnectNet(context)) {
                            conNetChannelShow();
                            LogUtil.e("liucheng", "onGlobalLayout的setAdapterConnNet");
                            HotListViewTools.setAdapterConnNet(hotchannel_list, context, listViewHeight);
                        } else {
                            // When offline, the placeholder picture is shown and the list still
                            // gets the offline adapter, even though the list is hidden.
                            noNetChannelShow();
                            HotListViewTools.setAdapterNoConnAll(hotchannel_list, context, listViewHeight);
                        }
                    }
                }, 30);
            }
        });
    }


    public void setMediaNumber() {

        // The "+" at index 4 of "9999+" is drawn at 75% size as a superscript.
        SpannableString sp = new SpannableString("9999+");
        sp.setSpan(new RelativeSizeSpan(0.75f), 4, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new SuperscriptSpan(), 4, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each count is queried again for the over-limit checks below, with a new database manager
        // for every query.
        video_number.setText(new StringBuilder(getVideoSize() + "").toString());
        image_number.setText(new StringBuilder(getImageSize() + "").toString());
        music_number.setText(new StringBuilder(getAudioSize() + "").toString());

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        // Counts above 9999 are capped on screen: for example, 12000 videos shows "9999+".
        if (getVideoSize() > 9999) {
            video_number.setText(sp);
        }
        if (getImageSize() > 9999) {
            image_number.setText(sp);
        }
        if (getAudioSize() > 9999) {
            music_number.setText(sp);
        }
        video_number.setTypeface(tf);
        image_number.setTypeface(tf);
        music_number.setTypeface(tf);
    }

    // Opens FileFlyMainActivity from the application context, passing the type as the "type"
    // extra. A failure to start is caught and only printed.
    public void startSwingScreen(int type) {
        Intent startIntent;
        try {
            startIntent = new Intent(context.getApplicationContext(), FileFlyMainActivity.class);
            startIntent.putExtra("type", type);
            context.startActivity(startIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getVideoSize() {
        VideoDBManager videoDBManager = new VideoDBManager();
        int videoSize = videoDBManager.getAllVideosSize(context);
        return videoSize;
    }

    private int getAudioSize() {
        AudioDBManager audioDBManager = new AudioDBManager();
        int musicSize = audioDBManager.getAllMusicsSize(context);
        return musicSize;
    }

    private int getImageSize() {
        ImageDBManager imageDBManager = new ImageDBManager();
        int imageSize = imageDBManager.getAllImagesSize(context);
        return imageSize;
    }

    public void ondestory() {
    }
}
