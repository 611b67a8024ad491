/*
 * Runs voice recognition through RecognizerTalk and controls the TV at the Device_choice_ip
 * address through an IControlOperate taken from that recognizer. One start button steps a
 * three-state cycle held in mCurrentState, and the IRecognizerTalkListener callbacks also set that
 * state as recording and recognition move on. A recognized string is shown as a one-row list whose
 * tap is forwarded to RemoteVAF.doCandidate, so RemoteVAF is initialised with the same IP. The
 * control link is dropped in onStop and reconnected, with the machine restarted, in onRestart.
 */
package com.raltenex.haier.speech.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.recognizer.IRecognizerTalkListener;
import cn.gardario.vui.recognizer.RecognizerTalk;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.iflytek.vaf.mobie.RemoteVAF;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 云知声语音识别
 */
public class RemoteYunActivity extends Activity {
    /**识别按钮**/
    Button start;
    /**返回按钮**/
    Button speech_back;
    /**返回按键线性布局**/
    LinearLayout speech_back_bg;
    
    boolean isbutton_press_flag = true;
    boolean isrecord_end = true;
    boolean isconnect = false;
    boolean isRecognize = false;
    /**文本标签**/
    TextView speechres;
    /**备选词条**/
    ListView rec_choice_list;
    /**控件标签**/
    TextView start_tips;
    /**旋转图标**/
    ProgressBar progressbar;
    /**过滤IP设置**/
    private String IP_FILTER;
    
    /**
     * Non-null only while a result list is shown: onTalkResult sets it, and onStop, the start
     * click and onDataDone clear it together with the ListView's adapter.
     */
    ArrayAdapter adapter = null;
    // 语音识别接口
    private RecognizerTalk mRecognizer = null;
    // 终端控制操作接口
    private IControlOperate mControlOperate = null;
    // 当前识别状态 0:idle 1:talk 2:recognizing
    int mCurrentState = 0;
    
    @Override
    protected void onStop() {
        super.onStop();
        /*** 当识别结果不为空时，退出云知声页面要将ListView置空并退出连接TV***/
        if (adapter != null) {
            adapter = null;
            rec_choice_list.setAdapter(null);
        }
        // mControlOperate is assigned only in onCreate. onRestart connects it again when the
        // activity comes back after onStop.
        mControlOperate.disconnect();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // 重新连接tv机设备并开启语音识别交互机
        mControlOperate.connect(IP_FILTER);
        // Reconnects to the same IP and restarts the machine in the same order as onCreate,
        // balancing the disconnect done in onStop.
        mControlOperate.startMachine();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null when the launching intent lacks the extra; it is passed on unchanged.
        IP_FILTER = intent.getStringExtra("Device_choice_ip");
        // 初始化语音识别接口
        mRecognizer = new RecognizerTalk(RemoteYunActivity.this);
        // 设置语音识别监听器
        mRecognizer.setListener(mListener);
        // 初始化
        mRecognizer.init();
        // 获取终端控制操作接口
        mControlOperate = (IControlOperate) mRecognizer.getOperate("OPERATE_CONTROL");
        // 连接tv机设备
        mControlOperate.connect(IP_FILTER);
        // RemoteVAF is set up with the same IP because the result list's tap handler calls
        // RemoteVAF.doCandidate.
        RemoteVAF.init(this, IP_FILTER);
        new Thread(){
            public void run() {
                try {
                    sleep(5000);
                    // Written from a separate thread five seconds after creation.
                    isconnect = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();
        setContentView(R.layout.speech_yudian_main);
        start = (Button) findViewById(R.id.start_button);
        speech_back = (Button) findViewById(R.id.speech_back);
        speech_back_bg = (LinearLayout) findViewById(R.id.speech_back_1);
        speechres = (TextView) findViewById(R.id.speechres);
        rec_choice_list = (ListView) findViewById(R.id.yudian_listView1);
        start_tips = (TextView) findViewById(R.id.yudian_start_tips);
        progressbar = (ProgressBar) findViewById(R.id.yudian_progressBar1);
        
        /**返回按键监听回复原状**/
        speech_back.setOnTouchListener(backDownStatus);
        speech_back_bg.setOnTouchListener(backDownStatus);
        
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_tips.setText("");
                progressbar.setVisibility(View.GONE);
                start.setBackgroundResource(R.drawable.tvapp_button_talk02);
                isRecognize = false;
                // Any shown result is cleared before the state step, whatever state the cycle is
                // in.
                if (adapter != null) {
                    adapter = null;
                    rec_choice_list.setAdapter(null);
                }
                // Each press moves one step: from 0 it starts and goes to 1, from 1 it stops
                // recording and goes to 2, from 2 it cancels and returns to 0. Callbacks also move
                // it, for example onTalkResult sets 0 so the next press starts a new session.
                switch (mCurrentState) {
                case 0:
                    // 启动语音识别
                    mRecognizer.start();
                    mCurrentState = 1;
                    break;
                case 1:
                    // 停止语音识别的录音并开始识别
                    mRecognizer.stop();
                    mCurrentState = 2;
                    break;
                case 2:
                    // 取消本次操作
                    mRecognizer.cancel();
                    mCurrentState = 0;
                    break;
                default:
                    break;
                }
                
            }
        });
        // 开启语音识别交互机
        mControlOperate.startMachine();
    }
    
    /**
     * 识别回调监听
     */
    private IRecognizerTalkListener mListener = new IRecognizerTalkListener() {
        
        @Override
        public void onInitDone() {
        }
        
        // Sets the same drawable and state a press from idle sets, so the two paths agree.
        @Override
        public void onTalkStart() {
            start.setBackgroundResource(R.drawable.tvapp_button_talk02);
            mCurrentState = 1;
        }
        
        // State 2 means the next press cancels rather than starting again.
        @Override
        public void onTalkStop() {
            Toast.makeText(getApplicationContext(), R.string.end_record, Toast.LENGTH_SHORT).show();
            mCurrentState = 2;
            start.setBackgroundResource(R.drawable.tvapp_button_talk);
            start_tips.setText("请点击后开始说话");
        }
        
        // Recording has begun, so the state is talk.
        @Override
        public void onTalkRecordingStart() {
            Toast.makeText(getApplicationContext(), R.string.start_record, Toast.LENGTH_SHORT).show();
            mCurrentState = 1;
        }
        
        @Override
        public void onTalkRecordingStop() {
        }
        
        @Override
        public void onTalkResult(String result) {
            progressbar.setVisibility(View.GONE);
            String[] texts = new String[1];
            // Back to idle so the next press starts a new session.
            mCurrentState = 0;
            // The loop runs once with i = 0, copying the single result into a one-element array,
            // so the list always has exactly one row.
            for (int i = 0; i < 1; i++) {
                
                texts[i] = result;
                if (i > 0) {
                    Toast.makeText(getApplicationContext(), R.string.sel_list, Toast.LENGTH_LONG).show();
                }
            }
            rec_choice_list.setVisibility(View.VISIBLE);
            speechres.setVisibility(View.VISIBLE);
            adapter = new ArrayAdapter<String>(RemoteYunActivity.this, R.layout.listitem,
                    R.id.film_name, texts);
            rec_choice_list.setAdapter(adapter);
            rec_choice_list.invalidate();
            // With one row the tapped index is 0.
            rec_choice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    RemoteVAF.doCandidate(index);
                }
            });
        }
        
        @Override
        public void onTalkError(final ErrorUtil error) {
            // Shows the recognizer's own error text and restores the idle button drawable.
            Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_LONG).show();
            start.setBackgroundResource(R.drawable.tvapp_button_talk);
            progressbar.setVisibility(View.GONE);
        }
        
        @Override
        public void onTalkProtocal(String protocal) {
            
        }
        
        @Override
        public void onTalkCancel() {
            // Of the listener's callbacks, only this one posts its view change to the UI thread.
            RemoteYunActivity.this.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    progressbar.setVisibility(View.GONE);
                }
            });

        }
        
        @Override
        public void onUserDataCompileDone() {
        }
        
        @Override
        public void onVolumeUpdate(int value) {
        }
        
        @Override
        public void onUserDataCompile() {
        }
        
        @Override
        public void onDataDone() {
            // Clears the shown result and hides the progress bar once the data is done.
            if(adapter != null){
                adapter = null;
                rec_choice_list.setAdapter(null);
            }
            progressbar.setVisibility(View.GONE);
        }
    };
    
    /**返回键监听**/
    private View.OnTouchListener backDownStatus = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true keeps the whole gesture, so UP always reaches this listener and
            // finish() runs on release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                DeviceDisplayHelp.vibrate(getApplicationContext());
                speech_back.getBackground().setAlpha(127);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                speech_back.getBackground().setAlpha(255);
                finish();// 重写返回按键点击事件，相当于重写onKeydown
            }
            return true;
        }
    };
    
    /**专为友盟使用**/
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("RemoteYunActivity");
        MobclickAgent.onResume(this);
    }
    
    /**专为友盟使用**/
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RemoteYunActivity");
        MobclickAgent.onPause(this);
       
    }
    

}
