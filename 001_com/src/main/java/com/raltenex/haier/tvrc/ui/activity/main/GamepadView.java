/*
 * A fragment that turns touches on two circular pads into remote-control commands for the selected
 * device. One pad is a four-way rocker and the other has four face buttons. A view touch listener
 * first sorts each touch into one of eight codes and highlights the matching image, then passes
 * the event to a GestureDetector. The detector's callbacks send a command on a single tap, or
 * start a repeat loop on a long press, through a self-rescheduling Handler. Another Handler clears
 * the highlights 200 ms later. Commands go out on new threads through the main activity's command
 * service, or open a device picker when no device is selected.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.adapter.DeviceNameEditAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps all touch state in fields shared by the touch listener, the gesture callbacks and three
 * Handlers, so each pad needs the listener to run before the detector on every event.
 */
@SuppressLint("ValidFragment")
public class GamepadView extends Fragment {


    private GestureDetector mGestureDetector;
    private float mScrollY;
    private Context context;

    protected View view;

    private RelativeLayout game1, game2;
    public int result_x;
    View myv;
    private boolean isScroll = false;
    public ImageView control_key_status_image, control_key_status_image1, joy_btn_a_bg, joy_btn_b_bg, joy_btn_x_bg, joy_btn_y_bg, joy_btn_rocker_nor, fangwei;
    private View nowSelView;

    /**
     * Set by onDown and read by onLongPress; the touch listener clears it on ACTION_UP or
     * ACTION_CANCEL, and 0 means no button was hit.
     */
    private int downType = 0;//1-4=rocker 5=y 6=a 7=x 8=b
    private int moveType = 0;//1-4=rocker 5=y 6=a 7=x 8=b

    /**
     * Separate copy of the down code for onSingleTapUp, which resets it to 0 after use so a tap
     * fires only once.
     */
    private int singleDownType = 0;//1-4=rocker 5=y 6=a 7=x 8=b

    /**
     * Only ever reset to 0 in onDown; nothing in this class reads it.
     */
    private int result_Type;

    /**
     * Code of the message currently looping in keyLongHnadler, or 0; removeMessages uses it to
     * stop the loop, so it must match what was last posted.
     */
    private int handler_message = 0;


    /**
     * Builds the view once here instead of in onCreateView, so the same inflated view and its
     * listeners are reused whenever the fragment's view is created again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        view = LayoutInflater.from(context).inflate(R.layout.gamepad, null);

        game1 = (RelativeLayout) view.findViewById(R.id.game1);
        game2 = (RelativeLayout) view.findViewById(R.id.game2);
        control_key_status_image = (ImageView) view.findViewById(R.id.control_key_status_image);
        control_key_status_image1 = (ImageView) view.findViewById(R.id.control_key_status_image1);
        // Both this field and fangwei are looked up with R.id.fangwei, so they point to the same
        // ImageView.
        joy_btn_rocker_nor = (ImageView) view.findViewById(R.id.fangwei);
        joy_btn_a_bg = (ImageView) view.findViewById(R.id.joy_btn_a_bg);
        joy_btn_b_bg = (ImageView) view.findViewById(R.id.joy_btn_b_bg);
        joy_btn_x_bg = (ImageView) view.findViewById(R.id.joy_btn_x_bg);
        joy_btn_y_bg = (ImageView) view.findViewById(R.id.joy_btn_y_bg);
        fangwei = (ImageView) view.findViewById(R.id.fangwei);

        // Both pads share one listener, which tells them apart by comparing the touched view with
        // game1 and game2.
        game1.setOnTouchListener(onTouch);
        game2.setOnTouchListener(onTouch);
        // 手势识别监听
        mGestureDetector = new GestureDetector(
                new OnGestureListener());
    }

    /**
     * Returns the view inflated in onCreate, so onCreate must have run before this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    /**
     * Vibrates, then sends a direction command code to the selected device; the service call runs
     * on a new thread per press so the UI thread does not wait on it.
     */
    public void ControlListener(final int controlId) {
        DeviceDisplayHelp.vibrate(context.getApplicationContext());
        if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
            // Reads the activity through a static field, so a press fails if that field has not
            // been set when the thread runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
            /* 调用服务 */
                    NewRemoteControlMainActivity.remoteControlMainActivity.getCommandService().whichWay(controlId);
                }
            }).start();

        } else {
            // With no selected device, the command is dropped and the device list dialog opens
            // instead.
            startDevListDialog();
        }
    }

    private List<DeviceDisplay> deviceList;
    private DeviceNameEditAdapter adapter;
    /**
     * Message 0 builds a fresh adapter from the current device list, using an empty list when the
     * helper returns null or nothing; message 1 adds devices to the existing adapter, so message 0
     * must have been handled first.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                deviceList = DeviceDisplayHelp.getDeviceList();
                adapter.addDevices(deviceList);
            } else {
                deviceList = DeviceDisplayHelp.getDeviceList();
                if (deviceList != null && deviceList.size() > 0) {
                    adapter = new DeviceNameEditAdapter(deviceList);
                } else {
                    deviceList = new ArrayList<DeviceDisplay>();
                    adapter = new DeviceNameEditAdapter(deviceList);
                }
            }
        }
    };

    /**
     * Queues the adapter rebuild and then launches DialogDevicesActivity; the rebuild runs later
     * on the handler's looper, not before the activity starts.
     */
    private void startDevListDialog() {
        handler.sendEmptyMessage(0);

        Intent intent = new Intent();
        intent.setClass(context, DialogDevicesActivity.class);
        context.startActivity(intent);

    }

    /**
     * Same path as ControlListener but calls numButton, used by the face buttons; codes 5–8 map to
     * numbers 4, 9, 7 and 6.
     */
    public void numberListener(final int num) {
        DeviceDisplayHelp.vibrate(context.getApplicationContext());
        if (DeviceDisplayHelp.getOnSelectedDevice() != null) {


            new Thread(new Runnable() {
                @Override
                public void run() {
            /* 调用服务 */
                    NewRemoteControlMainActivity.remoteControlMainActivity.getCommandService().numButton(num);
                }
            }).start();


        } else {
            startDevListDialog();
        }
    }

    /**
     * Gesture callbacks that turn the hit zone found in onDown into commands: a tap sends one
     * command and a long press starts a 200 ms repeat.
     */
    class OnGestureListener implements GestureDetector.OnGestureListener {
        boolean isScroll = false;

        /**
         * Reclassifies the touch from scratch with the same geometry as the touch listener, but
         * stores the result in downType and singleDownType; nowSelView was already set by the
         * listener before the detector was called.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            Log.e("heym", "------6-----------");
            result_Type = 0;
            downType = 0;
            singleDownType = 0;
            // The pad is treated as a circle whose radius is half the view width and whose centre
            // is the view centre; x and y are absolute offsets from that centre.
            if (nowSelView == game1) {
                Log.e("heym", "------game1-----------");
                double vWidth = nowSelView.getWidth();
                double vHeight = nowSelView.getHeight();

                double touchX = e.getX();
                double touchY = e.getY();

                double midWidth = vWidth / 2;
                double midHeight = vHeight / 2;

                double x = Math.abs(midWidth - touchX);
                double y = Math.abs(midHeight - touchY);
                // xx is r·√2/2, the offset at which a 45° diagonal meets the circle; for a 200 px
                // wide view, r = 100 and xx ≈ 70.7.
                double xx = midWidth*(Math.sqrt(2)/2);
                // Inside the circle, a point with y > x already has x < xx, because otherwise x² +
                // y² would exceed r². So this test just splits the disc into quarters along the
                // two diagonals, and points exactly on a diagonal (x == y) get code 0.
                if (checkIsOnCirle(x, y, midWidth)) {
                    Log.e("heym", "------7--------midWidth =:" + midWidth);
                    // Vertical quarters: with a 200×200 view, touch (110, 20) gives x = 10 and y =
                    // 80, inside since 6500 ≤ 10000; y > x and the touch is above centre, so code
                    // 3.
                    if (-xx < x && x < xx && y > x) {
                        if (touchY < midHeight) {
                            fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_left);
                            downType = 3;
                            singleDownType = 3;
                        } else {
                            fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_right);
                            downType = 4;
                            singleDownType = 4;
                        }
                    }
                    // Horizontal quarters: this needs y < x, the opposite of the branch above, so
                    // at most one of the two sets a code; the left side gives 2 and the right side
                    // gives 1.
                    if (-xx < y && y < xx) {
                        Log.e("heym", "------000--------y =:" + y + "x = " + x);
                        if (y < x) {
                            if (touchX < midWidth) {
                                fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press);
                                downType = 2;
                                singleDownType = 2;
                            } else {
                                fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_up);
                                downType = 1;
                                singleDownType = 1;
                            }
                        }
                    }
                }
            }

            // Same quarter split for the button pad: top 7, bottom 8, left 6, right 5, each
            // lighting its own button image.
            if (nowSelView == game2) {
                double vWidth = nowSelView.getWidth();
                double vHeight = nowSelView.getHeight();

                double touchX = e.getX();
                double touchY = e.getY();

                double midWidth = vWidth / 2;
                double midHeight = vHeight / 2;

                double x = Math.abs(midWidth - touchX);
                double y = Math.abs(midHeight - touchY);
                double xx = midWidth*(Math.sqrt(2)/2);
                if (checkIsOnCirle(x, y, midWidth)) {

                    if (-xx < x && x < xx && y > x) {
                        if (touchY < midHeight) {
                            joy_btn_x_bg.setBackgroundResource(R.drawable.joy_btn_x_press);
                            downType = 7;
                            singleDownType = 7;
                        } else {
                            joy_btn_b_bg.setBackgroundResource(R.drawable.joy_btn_b_press);
                            downType = 8;
                            singleDownType = 8;
                        }
                    }
                    if (-xx < y && y < xx) {
                        if (y < x) {
                            if (touchX < midWidth) {
                                joy_btn_a_bg.setBackgroundResource(R.drawable.joy_btn_a_press);
                                downType = 6;
                                singleDownType = 6;
                            } else {
                                joy_btn_y_bg.setBackgroundResource(R.drawable.joy_btn_y_press);
                                downType = 5;
                                singleDownType = 5;
                            }
                        }
                    }
                }
            }
            // Returning true keeps the detector tracking this gesture so the tap, scroll and
            // long-press callbacks can fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return true;
        }

        /**
         * Sends the command for the pressed zone once, relights it and starts the repeat loop; the
         * loop keeps going until ACTION_UP or ACTION_CANCEL in the touch listener removes
         * handler_message.
         */
        @Override
        public void onLongPress(MotionEvent e) {

            // Code 0 (outside the circle or on a diagonal) matches no case, so nothing is sent and
            // no loop starts.
            switch (downType) {
                case 1:
                    ControlListener(8);
                    handler_message = 1;
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_up);
                    // Posts the first repeat 200 ms later, only when a device is selected;
                    // otherwise handler_message is cleared so the up event has nothing to cancel.
                    keyLongCheckDevice(handler_message);
                    break;
                case 2:
                    ControlListener(9);
                    handler_message = 2;
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press);
                    keyLongCheckDevice(handler_message);
                    break;
                case 3:
                    ControlListener(11);
                    handler_message = 3;
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_left);
                    keyLongCheckDevice(handler_message);
                    break;
                case 4:
                    ControlListener(12);
                    handler_message = 4;
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_right);
                    keyLongCheckDevice(handler_message);
                    break;
                case 5:
                    numberListener(4);
                    handler_message = 5;
                    joy_btn_y_bg.setBackgroundResource(R.drawable.joy_btn_y_press);
                    keyLongCheckDevice(handler_message);
                    break;
                case 6:
                    numberListener(9);
                    handler_message = 6;
                    joy_btn_a_bg.setBackgroundResource(R.drawable.joy_btn_a_press);
                    keyLongCheckDevice(handler_message);
                    break;
                case 7:
                    numberListener(7);
                    handler_message = 7;
                    joy_btn_x_bg.setBackgroundResource(R.drawable.joy_btn_x_press);
                    keyLongCheckDevice(handler_message);
                    break;
                case 8:
                    numberListener(6);
                    handler_message = 8;
                    joy_btn_b_bg.setBackgroundResource(R.drawable.joy_btn_b_press);
                    keyLongCheckDevice(handler_message);
                    break;
            }

        }

        /**
         * Stores how far the finger moved horizontally since the previous scroll callback; the
         * touch listener reads it on the next ACTION_MOVE.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Only the horizontal distance counts, so a purely vertical drag leaves result_x near
            // 0 and never passes the move threshold.
            result_x = (int) Math.abs(distanceX);

            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * Sends one command for the zone recorded at down, lights it, then resets the code and
         * clears the images after 200 ms.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            switch (singleDownType) {
                case 1:
                    ControlListener(8);
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_up);
                    break;
                case 2:
                    ControlListener(9);
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press);
                    break;
                case 3:
                    ControlListener(11);
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_left);
                    break;
                case 4:
                    ControlListener(12);
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_right);
                    break;
                case 5:
                    numberListener(4);
                    joy_btn_y_bg.setBackgroundResource(R.drawable.joy_btn_y_press);
                    break;
                case 6:
                    numberListener(9);
                    joy_btn_a_bg.setBackgroundResource(R.drawable.joy_btn_a_press);
                    break;
                case 7:
                    numberListener(7);
                    joy_btn_x_bg.setBackgroundResource(R.drawable.joy_btn_x_press);
                    break;
                case 8:
                    numberListener(6);
                    joy_btn_b_bg.setBackgroundResource(R.drawable.joy_btn_b_press);
                    break;
            }
            // Clearing the code here means a later callback in the same gesture cannot resend the
            // tap.
            singleDownType = 0;
            refresh_handler.sendEmptyMessageDelayed(0, 200);
            return true;
        }
    }

    /**
     * Tests whether offset (x, y) lies inside or on a circle of radius r, by comparing squared
     * lengths to avoid a square root; for r = 100, (60, 80) gives 10000 and counts as inside.
     */
    public boolean checkIsOnCirle(double x, double y, double r) {
        double total = x * x + y * y;
        if (total <= r * r) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Repeat loop for held buttons: each message sends its command again and posts itself 200 ms
     * later with the same code. It runs until removeMessages for that code is called, and it does
     * not check that a device is still selected.
     */
    private Handler keyLongHnadler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ControlListener(8);
                    handler_message = 1;
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_up);
                    // Rocker cases 1–4 also relight the image each tick, because refresh_handler
                    // may have cleared it in the meantime.
                    keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
                    break;
                case 2:
                    ControlListener(9);
                    handler_message = 2;
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press);
                    keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
                    break;
                case 3:
                    ControlListener(11);
                    handler_message = 3;
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_left);
                    keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
                    break;
                case 4:
                    ControlListener(12);
                    handler_message = 4;
                    fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_right);
                    keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
                    break;
                // Face-button cases only resend; their highlight is not relit while repeating.
                case 5:
                    numberListener(4);
                    handler_message = 5;
                    keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
                    break;
                case 6:
                    numberListener(9);
                    handler_message = 6;
                    keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
                    break;
                case 7:
                    numberListener(7);
                    handler_message = 7;
                    keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
                    break;
                case 8:
                    numberListener(6);
                    handler_message = 8;
                    keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
                    break;
            }
        }
    };

    /**
     * Runs first for every event on either pad. It records the touched view, sorts the point into
     * moveType with the same quarter geometry as onDown and lights the zone. It then handles
     * release and drag, and passes the event on to the gesture detector.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {

            // Must be set before the detector runs, because onDown compares nowSelView with the
            // two pads.
            nowSelView = v;
            if (nowSelView == game1) {
                double vWidth = nowSelView.getWidth();
                double vHeight = nowSelView.getHeight();

                double touchX = e.getX();
                double touchY = e.getY();

                double midWidth = vWidth / 2;
                double midHeight = vHeight / 2;

                double x = Math.abs(midWidth - touchX);
                double y = Math.abs(midHeight - touchY);
                double xx = midWidth*(Math.sqrt(2)/2);
                // moveType is only overwritten when the point falls in a zone, so after dragging
                // out of the circle or onto a diagonal it keeps the last zone's code.
                if (checkIsOnCirle(x, y, midWidth)) {

                    if (-xx < x && x < xx && y > x) {
                        if (touchY < midHeight) {
                            fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_left);
                            moveType = 3;
                        } else {
                            fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_right);
                            moveType = 4;
                        }
                    }
                    if (-xx < y && y < xx) {
                        if (y < x) {
                            if (touchX < midWidth) {
                                fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press);
                                moveType = 2;
                            } else {
                                fangwei.setBackgroundResource(R.drawable.joy_btn_rocker_press_up);
                                moveType = 1;
                            }
                        }
                    }
                }
            }

            if (nowSelView == game2) {
                double vWidth = nowSelView.getWidth();
                double vHeight = nowSelView.getHeight();

                double touchX = e.getX();
                double touchY = e.getY();

                double midWidth = vWidth / 2;
                double midHeight = vHeight / 2;

                double x = Math.abs(midWidth - touchX);
                double y = Math.abs(midHeight - touchY);
                double xx = midWidth*(Math.sqrt(2)/2);
                if (checkIsOnCirle(x, y, midWidth)) {
                    if (-xx < x && x < xx && y > x) {
                        if (touchY < midHeight) {
                            joy_btn_x_bg.setBackgroundResource(R.drawable.joy_btn_x_press);
                            moveType = 7;
                        } else {
                            joy_btn_b_bg.setBackgroundResource(R.drawable.joy_btn_b_press);
                            moveType = 8;
                        }
                    }
                    if (-xx < y && y < xx) {
                        if (y < x) {
                            if (touchX < midWidth) {
                                joy_btn_a_bg.setBackgroundResource(R.drawable.joy_btn_a_press);
                                moveType = 6;
                            } else {
                                joy_btn_y_bg.setBackgroundResource(R.drawable.joy_btn_y_press);
                                moveType = 5;
                            }
                        }
                    }
                }
            }


            // On release or cancel, schedules the highlight clear and resets the shared state,
            // then stops any repeat loop still running for this gesture.
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                // Delayed by 200 ms so a short press still shows its highlight briefly.
                refresh_handler.sendEmptyMessageDelayed(0, 200);
                downType = 0;
                moveType = 0;
                result_x = 0;
                nowSelView = null;

                // Without this removal, a loop started by a long press would keep sending commands
                // after the finger is lifted.
                if (handler_message != 0) {
                    keyLongHnadler.removeMessages(handler_message);
                    handler_message = 0;
                }


            }
            // A drag sends commands only while the last horizontal scroll step is over 10 px.
            // result_x is set by onScroll, which runs after this check inside the detector, so the
            // value comes from the previous move event.
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if (result_x > 10) {
                    switch (moveType) {
                        case 1:
                            ControlListener(8);
                            handler_message = 1;
                            keyLongCheckDevice(handler_message);
                            break;
                        case 2:
                            ControlListener(9);
                            handler_message = 2;
                            keyLongCheckDevice(handler_message);
                            break;
                        case 3:
                            ControlListener(11);
                            handler_message = 3;
                            keyLongCheckDevice(handler_message);
                            break;
                        case 4:
                            ControlListener(12);
                            handler_message = 4;
                            keyLongCheckDevice(handler_message);
                            break;
                        case 5:
                            numberListener(4);
                            handler_message = 5;
                            keyLongCheckDevice(handler_message);
                            break;
                        case 6:
                            numberListener(9);
                            handler_message = 6;
                            keyLongCheckDevice(handler_message);
                            break;
                        case 7:
                            numberListener(7);
                            handler_message = 7;
                            keyLongCheckDevice(handler_message);
                            break;
                        case 8:
                            numberListener(6);
                            handler_message = 8;
                            keyLongCheckDevice(handler_message);
                            break;
                    }
                    // keyLongCheckDevice posted a repeat above, but the removal just below cancels
                    // it at once, so each qualifying move event sends a single command and leaves
                    // no loop running.
                    refresh_handler.sendEmptyMessageDelayed(0, 200);
                    if (handler_message != 0) {
                        keyLongHnadler.removeMessages(handler_message);
                        handler_message = 0;
                    }
                }
            }
            // The detector's return value becomes the listener's; it is true from the callbacks
            // above, which keeps the pad receiving the rest of the gesture.
            return mGestureDetector.onTouchEvent(e);
        }
    };

    /**
     * Starts or continues the repeat loop for a code only while a device is selected.
     */
    private void keyLongCheckDevice(int message) {
        if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
            keyLongHnadler.sendEmptyMessageDelayed(message, 200);
        } else {
            // Clears the stored code so the touch listener's up handling does not try to cancel a
            // loop that was never posted.
            handler_message = 0;
        }
    }

    //显示 定时器 重置
    private Handler refresh_handler = new Handler() {
        // Clears the background of every status and button image at once, whatever was pressed; 0
        // as a resource id removes the background.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            control_key_status_image.setBackgroundResource(0);
            control_key_status_image1.setBackgroundResource(0);
            fangwei.setBackgroundResource(0);
            // Colour 0 is fully transparent, so this clears the same view that fangwei cleared
            // just above.
            joy_btn_rocker_nor.setBackgroundColor(0);
            joy_btn_b_bg.setBackgroundResource(0);
            joy_btn_a_bg.setBackgroundResource(0);
            joy_btn_x_bg.setBackgroundResource(0);
            joy_btn_y_bg.setBackgroundResource(0);
        }
    };

    /**
     * Builds a JSON string with the Wi-Fi MAC address and a device id, or returns null if anything
     * in the lookup throws.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Starts with the telephony device id; the null or empty cases fall through to the
            // checks below.
            String device_id = tm.getDeviceId();
            Log.e("andl", "----deviceid=" + device_id);

            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            // First fallback: use the MAC address when there is no telephony id.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
                Log.e("andl", "----mac=" + device_id);
            }
            // Second fallback: the secure ANDROID_ID setting, used when both the telephony id and
            // the MAC are empty.
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            // Every exception lands here, including a null manager or null connection info, and
            // the method then returns null.
            e.printStackTrace();
        }
        return null;
    }
}
