/*
 * Runs RemoteVAF voice recognition against the TV whose IP arrives in the Device_choice_ip extra,
 * with the activity itself passed to RemoteVAF as the IVAFRecListener. Pressing start cancels any
 * running session, waits, then starts a new one. RemoteVAF reports progress through onRec,
 * onVolume, onRecognizing, onResult, onError, onDone and onEnd, which update the button drawable,
 * prompt text, progress bar and candidate list. Tapping a candidate hands its index back to
 * RemoteVAF.doCandidate. A thread started in onCreate sets isconnect after five seconds, which
 * changes how error code 5 is reported.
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

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.iflytek.vaf.mobie.RemoteVAF;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 科大讯飞语音识别
 */
public class RemoteVAFActivity extends Activity implements RemoteVAF.IVAFRecListener {
    /**识别按钮**/
    Button start;
    /**返回按钮**/
    Button speech_back;
    /**返回按键线性布局**/
    LinearLayout speech_back_bg;
    
    boolean isbutton_press_flag = true;
    boolean isrecord_end = true;
    /**
     * Set to true only by the thread started in onCreate, five seconds after creation; onError
     * reads it to word error code 5.
     */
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
    
    @Override
    protected void onStop() {
        super.onStop();
        rec_choice_list.setAdapter(null);//停止识别时，备选词条设置为空，否则切换界面时，备选词条未清空
        // Ends any RemoteVAF session when the screen is no longer visible; the next press of start
        // begins a new one.
        RemoteVAF.cancel();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null when the launching intent lacks the extra; the value is passed to RemoteVAF.init
        // unchanged.
        IP_FILTER = intent.getStringExtra("Device_choice_ip");
        RemoteVAF.init(this, IP_FILTER);
        new Thread(){
            public void run() {
                try {
                    sleep(5000);
                    isconnect = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();
        // The view fields below are only valid after setContentView; findViewById before it finds
        // nothing.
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
        // The back button and the layout around it share one touch listener, so a touch on either
        // behaves the same.
        speech_back_bg.setOnTouchListener(backDownStatus);
        
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the prompt, progress bar, button drawable and candidate list before a new
                // session, so results of an earlier one are not left on screen.
                start_tips.setText("");
                progressbar.setVisibility(View.GONE);
                start.setBackgroundResource(R.drawable.tvapp_button_talk02);
                isRecognize = false;
                rec_choice_list.setAdapter(null);
                RemoteVAF.cancel();
                try {
                    // Waits one second on the click's thread between cancelling the old session
                    // and starting the new one.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                RemoteVAF.start(RemoteVAFActivity.this, true, true);// 开始录音
                
            }
        });
    }
    
    /**返回键监听**/
    private View.OnTouchListener backDownStatus = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Because onTouch returns true for DOWN, the view keeps the gesture and UP arrives
            // even if the finger has moved off, so finish() runs on every release; alpha is halved
            // (127) while pressed and restored to 255 on release.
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
    
    @Override
    public void onRec() {
        Toast.makeText(getApplicationContext(), R.string.start_record, Toast.LENGTH_SHORT).show();
    }
    
    /**专为友盟使用**/
    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one given to onPageEnd in onPause so the two calls
        // pair up.
        MobclickAgent.onPageStart("RemoteVAFActivity");
        MobclickAgent.onResume(this);
    }
    
    /**专为友盟使用**/
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RemoteVAFActivity");
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onVolume(int volumn) {
        // The volume value is not used; each call shows the same long toast.
        Toast.makeText(getApplicationContext(), "正在录音", Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onRecognizing() {
        Toast.makeText(getApplicationContext(), R.string.end_record, Toast.LENGTH_SHORT).show();
        // Restores the idle button drawable and prompt once recording has ended and recognition is
        // under way.
        start.setBackgroundResource(R.drawable.tvapp_button_talk);
        start_tips.setText("请点击后开始说话");
    }
    
    @Override
    public void onResult(RemoteVAF.IVAFRecResult result) {
        progressbar.setVisibility(View.GONE);
        // One slot per candidate, in candidate order; with three candidates the hint toast is
        // shown for i = 1 and i = 2, twice in all.
        String[] texts = new String[result.getCandidateCount()];
        for (int i = 0; i < result.getCandidateCount(); i++) {
            texts[i] = result.getCandidate(i).getDisplayText();
            if (i > 0) {
                Toast.makeText(getApplicationContext(), R.string.sel_list, Toast.LENGTH_LONG).show();
            }
        }
        rec_choice_list.setVisibility(View.VISIBLE);
        speechres.setVisibility(View.VISIBLE);
        rec_choice_list.setAdapter(new ArrayAdapter<String>(RemoteVAFActivity.this, R.layout.listitem,
                R.id.film_name, texts));
        rec_choice_list.invalidate();
        // Row positions match candidate indexes because texts keeps RemoteVAF's order, so the
        // tapped index goes straight to doCandidate.
        rec_choice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
                RemoteVAF.doCandidate(index);
            }
        });
    }
    
    /**
     * 系统状态错误
     * 
     * @param errcode
     */
    @Override
    public void onError(int errcode, String rawtext) {
        
        // Codes 1 to 4 each map to one string resource; every listed code restores the idle button
        // drawable, while any other code only hides the progress bar below.
        switch (errcode) {
        case 1:
            Toast.makeText(getApplicationContext(), R.string.VAF_REC_ERROR_NET, Toast.LENGTH_LONG).show();
            start.setBackgroundResource(R.drawable.tvapp_button_talk);
            
            break;
        case 2:
            Toast.makeText(getApplicationContext(), R.string.VAF_REC_ERROR_SERVER, Toast.LENGTH_LONG).show();
            start.setBackgroundResource(R.drawable.tvapp_button_talk);
            
            break;
        case 3:
            Toast.makeText(getApplicationContext(), R.string.VAF_REC_NO_SPEAK, Toast.LENGTH_LONG).show();
            start.setBackgroundResource(R.drawable.tvapp_button_talk);
            
            break;
        case 4:
            Toast.makeText(getApplicationContext(), R.string.VAF_REC_NO_UNDERSTAND, Toast.LENGTH_LONG).show();
            start.setBackgroundResource(R.drawable.tvapp_button_talk);
            
            break;
        case 5:
            // For example, code 5 within the first five seconds reports no TV connection; later it
            // reports that the TV does not support the feature.
            if (isconnect) {
                Toast.makeText(getApplicationContext(), "该TV不支持此功能", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.VAF_REC_NOT_CONNECT_TV, Toast.LENGTH_LONG).show();
            }
            start.setBackgroundResource(R.drawable.tvapp_button_talk);
            break;
        default:
            break;
            
        }
        progressbar.setVisibility(View.GONE);
    }
    
    @Override
    public void onDone() {
        progressbar.setVisibility(View.GONE);
    }
    
    @Override
    public void onEnd() {
        // Clears the candidate list when the session ends, as onStop does.
        rec_choice_list.setAdapter(null);
        progressbar.setVisibility(View.GONE);
    }
    
}
