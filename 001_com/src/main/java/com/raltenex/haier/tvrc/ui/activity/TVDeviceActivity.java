/*
 * Abstract base activity that binds to a UPnP service and uses the Cling control point to find TV
 * devices and media renderers, then sends remote-control keys, text and mouse actions to the
 * device currently selected in DeviceDisplayHelp. onCreate binds the service, and
 * serviceConnection stores the binder in upnpService and starts the device search. Every sender
 * funnels through executeAction, then executeActionImplement, which builds a
 * SetTargetActionInvocation and runs it asynchronously. On failure the call is retried until the
 * shared errorNo counter reaches 3, and then the device is dropped from the registry.
 * executeScreenFromTv follows a separate path: it asks the TV for a live address, picks a
 * resolution from the phone's BogoMIPS, and negotiates that resolution with the TV over a raw TCP
 * socket. Reads of the selected device are mostly done under DeviceDisplayHelp.syncObject, and
 * upnpService is null whenever the service is not bound.
 */
package com.raltenex.haier.tvrc.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.Define;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.CommandManager;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.utils.CMDExecute;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexDeviceType;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.raltenex.haier.tvrc.utils.upnp.MediaRenderType;
import com.raltenex.haier.tvrc.utils.upnp.WifiStatusChangeListener;
import com.raltenex.utils.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.teleal.cling.UpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.InvalidValueException;
import org.teleal.cling.model.types.ServiceId;

/**
 * Subclasses must implement the two device-list refresh hooks and may override
 * onUpnpServiceConnected, executeAfterDbOpen, createDeleteDeviceDialog and
 * dismisDialogWithExceptionCatch, all of which have empty or minimal defaults here.
 */
public abstract class TVDeviceActivity extends FragmentActivity {
    /**
     * Message code that openDatabase posts and that dbHandler checks before it runs the post-open
     * steps.
     */
    protected static final int MES_DB_OPEN = 0x200004;
    /**
     * Dialog id that dbHandler passes to dismisDialogWithExceptionCatch when the database-open
     * message arrives.
     */
    protected static final int GET_PROGRESSBAR = 1112;
    protected static final int DIALOG_DEVICE_SELECTED = 13;
    /**
     * Width and height strings are empty until setWindthAndHeight runs, and they are then sent
     * verbatim in the resolution request that executeScreenFromTv writes to the TV socket.
     */
    protected String high = "";
    protected String wigth = "";
    /**
     * Keeps "common" unless setWindthAndHeight sees a level of 900 or more, which switches it to
     * "high"; nothing in this class resets it.
     */
    protected String definition = "common";
    /**
     * Bound service, typed as the project's service interface. It is null before
     * onServiceConnected and after onServiceDisconnected, so every sender checks it, and
     * upnpService.get(), before sending.
     */
    protected RaltenexUpnpServices upnpService;
    /**
     * Built during construction; the context argument is ignored by the CommandServiceUPNP
     * constructor, and the object is handed out through getCommandService.
     */
    protected CommandServiceUPNP commandServiceUPNP = new CommandServiceUPNP(
            this);
    /**
     * Sends the three mouse actions; it reads upnpService from the enclosing activity at call
     * time, so it works only once the service is bound.
     */
    private MouseButton mouse_ = new MouseButton();
    /**
     * Static, so a single adapter is shared by every instance of every subclass for the lifetime
     * of the class.
     */
    public static ArrayAdapter<DeviceDisplay> listAdapter;
    public ArrayAdapter<DeviceDisplay> fileFlylistAdapter;
    public float curX, curY;
    public float preX, preY;
    /**
     * Touch handlers forward coordinates to MouseButton, which truncates them to whole numbers
     * before sending them as relative values.
     */
    public void mousectlButtonDown(float mousex, float mousey) {
        mouse_.LeftButtonDown(mousex, mousey);
    }

    public void mousectlButtonUp(float mousex, float mousey) {
        mouse_.LeftButtonUp(mousex, mousey);
    }

    public void mousectlMouseMove(float mousex, float mousey) {
        mouse_.MouseMove(mousex, mousey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding is asynchronous: upnpService stays null until
        // serviceConnection.onServiceConnected runs. BIND_AUTO_CREATE starts the service if it is
        // not already running. The binding is released in onDestroy.
        bindService(
                new Intent(this, RaltenexUpnpServiceImpl.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Default returns no dialog; subclasses that offer device deletion supply their own.
     */
    public Dialog createDeleteDeviceDialog() {
        return null;
    }

    /**
     * The background thread does no database work itself; it only posts MES_DB_OPEN, so the real
     * post-open work runs in executeAfterDbOpen on the thread that owns dbHandler.
     */
    protected void openDatabase() {
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                // On MES_DB_OPEN, dbHandler dismisses the progress dialog and calls
                // executeAfterDbOpen on the thread that owns the handler.
                msg.what = MES_DB_OPEN;
                dbHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The string is copied into a final local so the anonymous Runnable can capture it. The
     * duration argument 0 is Toast.LENGTH_SHORT.
     */
    public void showToast(String toastString) {
        final String s = toastString;
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(TVDeviceActivity.this, s, 0).show();
            }
        });
    }

    /**
     * Hook called by dbHandler after the database-open message; empty by default.
     */
    protected void executeAfterDbOpen() {
    }

    public DeviceDisplay onDeleteDeviceDisplay;

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService in onCreate; the service connection callbacks stop after
        // this.
        unbindService(serviceConnection);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 搜索电视设备和媒体渲染器。
     */
    protected void searchTVDevice() {
        // Searching needs a bound service with a live control point; without one the method
        // returns and nothing is searched.
        if (upnpService == null || upnpService.get() == null
                || upnpService.getControlPoint() == null) {
            return;
        }
        RaltenexDeviceType udaType = new RaltenexDeviceType("tvdevice");
        final MediaRenderType fileudaType = new MediaRenderType(
                "MediaRenderer");
        // The TV-device search runs on the calling thread, while the media-renderer search is
        // started on a separate thread so the caller does not wait for both.
        upnpService.getControlPoint().search(new UDADeviceTypeHeader(udaType));
        new Thread() {
            @Override
            public void run() {
                upnpService.getControlPoint().search(
                        new UDADeviceTypeHeader(fileudaType));
            }
        }.start();
    }

    /**
     * Null or empty names are ignored. Otherwise the name is sent as the single StringValue input
     * of the SendDeviceName action on the tvcontrol service.
     */
    public void SendDeviceNameToTV(String deviceName) {
        if (deviceName == null || deviceName.isEmpty())
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("StringValue", deviceName);
        if (upnpService != null && upnpService.get() != null)
            executeAction(upnpService.get(), TVRCConstant.ServiceId_tvcontrol,
                    "SendDeviceName", map);
    }

    /**
     * Returns true only when a device is selected and reports itself connected. A selected but
     * disconnected device yields false plus a toast posted to the UI thread; no selection yields
     * false with no toast.
     */
    protected boolean isDeviceOk() {
        boolean bok = false;
        // Holds the shared lock so the selected device cannot be swapped between the null check
        // and the isConnected check.
        synchronized (DeviceDisplayHelp.syncObject) {
            if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
                if (!DeviceDisplayHelp.getOnSelectedDevice().isConnected()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Tools.showToast(
                                    TVDeviceActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.upnp_device_not_connected));
                        }
                    });
                } else {
                    bok = true;
                }
            }
        }
        return bok;
    }

    /**
     * @return 命令发送类的对象CommandManager
     */
    public CommandManager getCommandService() {
        return commandServiceUPNP;
    }

    /**
     * 手机给电视发送命令的类接口。
     *
     */
    protected class CommandServiceUPNP implements CommandManager, Parcelable {

        /**
         * Keeps nothing from the context; all sending goes through the enclosing activity's
         * members.
         */
        public CommandServiceUPNP(Context context) {
        }

        /**
         * Parcelable support is nominal: no contents flags and nothing is written to the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        /**
         * Builds the key name by appending the number, so 5 sends "Num5". There is no range check,
         * and unlike whichWay it does not call isDeviceOk first.
         */
        @Override
        public void numButton(int btNo) {
            pressButton("Num" + btNo);
        }

        /**
         * Sends only after isDeviceOk passes. Codes 0 through 7 go to commandHandler1 and all
         * others to commandHandler2, so a code must match a case in the handler for its range, or
         * nothing is sent.
         */
        @Override
        public int whichWay(int bt) {
            if (isDeviceOk()) {
                if (bt >= 0 && bt < 8) {
                    commandHandler1(bt);
                } else {
                    commandHandler2(bt);
                }
            }
            // The result is 1 whether or not a key was sent, so callers cannot learn the outcome
            // from it.
            return 1;
        }

        /**
         * Maps the low-range codes to key action names; a code in 0 to 7 that matches no case is
         * silently dropped.
         */
        private void commandHandler1(int bt) {
            switch (bt) {
                case TVRCConstant.SHUT_DOWN:
                    pressButton("Power");
                    break;
                case TVRCConstant.SIGNAL_SOURCE:
                    pressButton("InputSource");
                    break;
                case TVRCConstant.QUITE:
                    pressButton("Mute");
                    break;
                case TVRCConstant.PGM_PLUS:
                    pressButton("ChannelPlus");
                    break;
                case TVRCConstant.PGM_MINUS:
                    pressButton("ChannelMinus");
                    break;
                case TVRCConstant.VOL_PLUS:
                    pressButton("VolumePlus");
                    break;
                case TVRCConstant.VOL_MINUS:
                    pressButton("VolumeMinus");
                    break;
            }
        }

        /**
         * Maps the remaining codes to key action names; unmatched codes, including negative ones,
         * send nothing.
         */
        private void commandHandler2(int bt) {
            switch (bt) {
                case TVRCConstant.UP:
                    pressButton("Up");
                    break;
                case TVRCConstant.DOWN:
                    pressButton("Down");
                    break;
                case TVRCConstant.OK:
                    pressButton("Enter");
                    break;
                case TVRCConstant.LEFT:
                    pressButton("Left");
                    break;
                case TVRCConstant.RIGHT:
                    pressButton("Right");
                    break;
                case TVRCConstant.CONTROL_BACK:
                    pressButton("Back");
                    break;
                // BT_PREVIOUS and BT_NEXT send the same keys as UP and DOWN. BT_PIP and PIP both
                // send "PIP".
                case TVRCConstant.BT_PREVIOUS:
                    pressButton("Up");
                    break;
                case TVRCConstant.BT_NEXT:
                    pressButton("Down");
                    break;
                case TVRCConstant.BT_PLAY:
                    pressButton("Play");
                    break;
                case TVRCConstant.BT_PAUSE:
                    pressButton("Pause");
                    break;
                case TVRCConstant.BT_CHANNELRETURN:
                    pressButton("ChannelReturn");
                    break;
                case TVRCConstant.BT_GREEN:
                    pressButton("Green");
                    break;
                case TVRCConstant.BT_RED:
                    pressButton("Red");
                    break;
                case TVRCConstant.BT_YELLOW:
                    pressButton("Yellow");
                    break;
                case TVRCConstant.BT_BLUE:
                    pressButton("Blue");
                    break;
                case TVRCConstant.BT_MENU:
                    pressButton("Menu");
                    break;
                case TVRCConstant.BT_EXIT:
                    pressButton("Exit");
                    break;
                case TVRCConstant.BT_INFO:
                    pressButton("Info");
                    break;
                case TVRCConstant.BT_FORWARD:
                    pressButton("Forward");
                    break;
                case TVRCConstant.BT_BACKWARD:
                    pressButton("Backward");
                    break;
                case TVRCConstant.MVK_3DFORMAT:
                    pressButton("Format3D");
                    break;
                case TVRCConstant.BT_EPG:
                    pressButton("EPG");
                    break;
                case TVRCConstant.BT_HOME:
                    pressButton("Home");
                    break;
                case TVRCConstant.BT_PIP:
                    pressButton("PIP");
                    break;
                case TVRCConstant.BT_PRTSCR:
                    pressButton("PrtSc");
                    break;
                case TVRCConstant.BT_PAGE_UP:
                    pressButton("PageUp");
                    break;
                case TVRCConstant.BT_PAGE_DOWN:
                    pressButton("PageDown");
                    break;
                case TVRCConstant.BT_STREAM_MEDIA:
                    pressButton("StreamMedia");
                    break;
                case TVRCConstant.Set:
                    pressButton("Set");
                    break;
                case TVRCConstant.FN:
                    pressButton("FN");
                    break;
                case TVRCConstant.PIP:
                    pressButton("PIP");
                    break;
                case TVRCConstant.Tools:
                    pressButton("Tools");
                    break;
            }
        }

        /**
         * 向电视发送按键命令。
         *
         * @param s
         *            按键名称
         */
        public void pressButton(String s) {
            // A disconnected Wi-Fi flag only triggers a warning toast; execution still falls
            // through to the send below.
            if (!RaltenexUpnpServiceImpl.wifiConnected) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Tools.showToast(TVDeviceActivity.this,
                                getResources()
                                        .getString(
                                                R.string.device_status_disconnected));
                    }
                });
            }
            // The key name itself is the UPnP action name on the tvcontrol service, with no
            // inputs.
            if (upnpService != null && upnpService.get() != null)
                executeAction(upnpService.get(),
                        TVRCConstant.ServiceId_tvcontrol, s, null);
        }

        @Override
        public void sendStringToTV(String deviceName) {
            // Same shape as SendDeviceNameToTV, but it invokes the SendString action; null or
            // empty text is ignored.
            if (deviceName == null || deviceName.isEmpty())
                return;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("StringValue", deviceName);
            if (upnpService != null && upnpService.get() != null)
                executeAction(upnpService.get(),
                        TVRCConstant.ServiceId_tvcontrol, "SendString", map);
        }
    }

    /**
     * Each of the three mouse actions sends the same three inputs, a coordinate type of "Relative"
     * and integer X and Y strings, to the mouse-input service.
     */
    private class MouseButton {
        public void LeftButtonDown(float mousex, float mousey) {
            if (upnpService != null && upnpService.get() != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("CoordinateType", "Relative");
                // The float-to-int cast truncates toward zero, so 12.7 becomes "12" and -3.9
                // becomes "-3".
                map.put("X", String.valueOf((int) mousex));
                map.put("Y", String.valueOf((int) mousey));

                executeAction(upnpService.get(),
                        TVRCConstant.ServiceId_TvMouseInput,
                        "LeftButtonPress", map);
            }
        }

        public void LeftButtonUp(float mousex, float mousey) {
            if (upnpService != null && upnpService.get() != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("CoordinateType", "Relative");
                map.put("X", String.valueOf((int) mousex));
                map.put("Y", String.valueOf((int) mousey));

                executeAction(upnpService.get(),
                        TVRCConstant.ServiceId_TvMouseInput,
                        "LeftButtonRelease", map);
            }
        }

        public void MouseMove(float mousex, float mousey) {
            if (upnpService != null && upnpService.get() != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("CoordinateType", "Relative");
                map.put("X", String.valueOf((int) mousex));
                map.put("Y", String.valueOf((int) mousey));

                executeAction(upnpService.get(),
                        TVRCConstant.ServiceId_TvMouseInput, "Motion", map);
            }
        }
    }

    /**
     * Registered on the service in onServiceConnected; it is created eagerly with this activity as
     * its argument.
     */
    protected WifiStatusChangeListener wifiStatusChangeListener = new WifiStatusChangeListenerImpl(
            this);

    /**
     * 手机搜索，连接机顶盒等设备的UPNP服务绑定接口
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        // The binder is cast to the project's service interface, so the service must return that
        // type. upnpService is assigned before onUpnpServiceConnected because searchTVDevice
        // returns early while it is null.
        public void onServiceConnected(ComponentName className, IBinder service) {
            upnpService = (RaltenexUpnpServices) service;
            upnpService.addWifiStatusListener(wifiStatusChangeListener);
            onUpnpServiceConnected();
        }

        public void onServiceDisconnected(ComponentName className) {
            // After the service disconnects, upnpService is null. searchTVDevice and the senders
            // check for that and return without sending.
            upnpService = null;
        }
    };

    /**
     * Default reaction to binding is a device search; subclasses can override it to change or
     * extend the start-up behaviour.
     */
    protected void onUpnpServiceConnected() {
        searchTVDevice();
    }

    /**
     * UpnpService接口。获取设备服务进行动作调用。
     *
     * @param id
     *            服务ID
     * @return 存在为获取到服务的service对象，否则为null。
     */
    public Service getOnSelectedDeviceService(ServiceId id) {
        // Looks up the service by id on the currently selected device and returns the result of
        // findService, which is null when the device has no such service. A device must be
        // selected; callers run inside try blocks that turn any exception into a toast.
        return DeviceDisplayHelp.getOnSelectedDevice().getDevice()
                .findService(id);
    }

    /**
     * UpnpService接口。更新handlerUI显示。当手机在底部搜索到新的设备刷新UI接口。
     *
     * @param deviceDisplay
     *            当前的设备
     */
    protected abstract void refershDeviceListUIOnInit(
            DeviceDisplay deviceDisplay);

    /**
     * UpnpService接口。更新handlerUI显示。当手机在底部移出设备的刷新UI接口。
     */
    protected abstract void refershDeviceListUIOnRemove();

    /**
     * No-op by default; subclasses that show the progress dialog override it to dismiss it.
     */
    protected void dismisDialogWithExceptionCatch(int dialogId) {
    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it handles
     * messages on the looper of the thread that built the activity.
     */
    private Handler dbHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MES_DB_OPEN) {
                dismisDialogWithExceptionCatch(GET_PROGRESSBAR);
                executeAfterDbOpen();
            }
        }
    };
    /**
     * Consecutive-failure counter shared by executeActionImplement and executeScreenFromTv
     * callbacks. Success resets it to 0, and reaching 3 triggers device removal.
     */
    int errorNo = 0;

    /**
     * Resolves the service and action on the selected device, shows a toast and stops if either is
     * missing, and otherwise executes the action asynchronously through the given control point.
     * Results arrive in the success or failure callback, not on the return of this method.
     */
    void executeActionImplement(UpnpService upnpService, ServiceId ServiceId_,
                                final String actionName, Map<String, Object> map) {
        try {
            final Service service = getOnSelectedDeviceService(ServiceId_);
            if (service == null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                TVDeviceActivity.this,
                                getResources().getString(
                                        R.string.upnp_service_not_found),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Action names must match the device description exactly; a missing one yields the
                // action_not_found toast and nothing is sent.
                Action action_ = service.getAction(actionName);
                if (action_ == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    TVDeviceActivity.this,
                                    getResources().getString(
                                            R.string.upnp_action_not_found),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Any inputs from the map are copied into the invocation by the
                    // SetTargetActionInvocation constructor before execution.
                    final ActionInvocation setTargetInvocation = new SetTargetActionInvocation(
                            service, action_, map);
                    upnpService.getControlPoint().execute(
                            new ActionCallback(setTargetInvocation) {
                                @Override
                                public void success(
                                        ActionInvocation invocation) {
                                    // Checks under the shared lock that a device is still
                                    // selected; the counter is reset only when one is.
                                    synchronized (DeviceDisplayHelp.syncObject) {
                                        if (DeviceDisplayHelp
                                                .getOnSelectedDevice() == null)
                                            return;
                                        DeviceDisplayHelp
                                                .getOnSelectedDevice()
                                                .getDevice();
                                    }
                                    errorNo = 0;
                                }

                                @Override
                                public void failure(ActionInvocation invocation,
                                                    UpnpResponse operation, String defaultMsg) {
                                    // Retries only while the selected device still reports
                                    // connected; otherwise the failure is dropped silently.
                                    synchronized (DeviceDisplayHelp.syncObject) {
                                        if (DeviceDisplayHelp
                                                .getOnSelectedDevice() != null && DeviceDisplayHelp
                                                .getOnSelectedDevice()
                                                .isConnected()) {
                                            errorNo++;
                                            // Trace: the first failure makes errorNo 1 and
                                            // retries, the second makes it 2 and retries, and the
                                            // third makes it 3 and falls through to removal. Each
                                            // retry re-enters executeAction with the same
                                            // arguments, so a retried "Power" takes the activity
                                            // lock again.
                                            if (errorNo < 3) {
                                                executeAction(upnpService,
                                                        ServiceId_, actionName,
                                                        map);
                                            } else {
                                                // removeDevice reports whether the registry held the
                                                // device. The selection is cleared, the counter
                                                // reset and REFRESH_VIEW_DEVLIST broadcast only if
                                                // removal succeeded and the device now reports
                                                // itself disconnected.
                                                if (upnpService
                                                        .getRegistry()
                                                        .removeDevice(
                                                                DeviceDisplayHelp
                                                                        .getOnSelectedDevice()
                                                                        .getDevice()
                                                                        .getIdentity()
                                                                        .getUdn())) {
                                                    if (!DeviceDisplayHelp
                                                            .getOnSelectedDevice()
                                                            .isConnected()) {
                                                        errorNo = 0;
                                                        showMsgInUiThread(R.string.device_disconnected);
                                                        DeviceDisplayHelp
                                                                .setOnSelectedDevice(null);
                                                        sendBroadcast(new Intent(
                                                                Define.REFRESH_VIEW_DEVLIST));
                                                    }
                                                }
                                                return;
                                            }
                                        }

                                    }

                                }

                            });
                }
            }
        } catch (Exception e) {
            // Any exception from lookup or execution, including a missing selected device, becomes
            // the call-failed toast plus a stack trace.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(
                            TVDeviceActivity.this,
                            getResources().getString(
                                    R.string.upnp_action_call_failed),
                            Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Only the "Power" action is serialized on the activity's monitor, so two power presses cannot
     * run the implementation at the same time; all other actions run without locking.
     */
    void executeAction(UpnpService upnpService, ServiceId ServiceId_,
                       String actionName, Map<String, Object> map) {
        if (actionName != null && actionName.equals("Power")) {
            synchronized (this) {
                executeActionImplement(upnpService, ServiceId_, actionName, map);
            }
        } else {
            executeActionImplement(upnpService, ServiceId_, actionName, map);
        }
    }

    /**
     * Builds an invocation by copying every map entry into an input of the same name, so keys must
     * match the action's input argument names.
     */
    class SetTargetActionInvocation extends ActionInvocation {
        SetTargetActionInvocation(Service service, Action action,
                                  Map<String, Object> map) {
            super(action);
            try {
                // A null map means the action is invoked with no inputs set.
                if (map != null) {
                    Set<String> set = map.keySet();
                    for (String s : set) {
                        setInput(s, map.get(s));
                    }
                }
            } catch (InvalidValueException ex) {
                // An invalid value stops the copy loop, because the loop sits inside the try; the
                // invocation is still returned with the inputs set so far, and a call-failed toast
                // is shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                TVDeviceActivity.this,
                                getResources().getString(
                                        R.string.upnp_action_call_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                ex.printStackTrace();
            }
        }
    }

    /**
     * Takes a string resource id and shows it as a short toast on the UI thread, so it can be
     * called from Cling callback threads.
     */
    protected void showMsgInUiThread(final int show) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(TVDeviceActivity.this,
                        getResources().getString(show), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Runs cat on /proc/cpuinfo through CMDExecute with /system/bin/ as the directory argument and
     * returns its text. It returns null if the run throws IOException.
     */
    public static String fetch_cpu_info() {
        String result = null;
        CMDExecute cmdexe = new CMDExecute();
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            result = cmdexe.run(args, "/system/bin/");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up GetTVLiveAddr on the selected device's tvcontrol service and reports with a toast
     * whether it exists. If it does, it invokes the action with no inputs on a new thread. A
     * successful reply drives resolution selection and a socket exchange with the TV.
     */
    void executeScreenFromTv() {
        if (upnpService != null && upnpService.get() != null) {
            final Service service = getOnSelectedDeviceService(TVRCConstant.ServiceId_tvcontrol);
            if (service == null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                TVDeviceActivity.this,
                                getResources().getString(
                                        R.string.upnp_service_not_found),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                try {
                    // Both branches below produce a toast before the real null check at 688, so a
                    // missing action shows two toasts in a row.
                    final Action getTargetAction1 = service
                            .getAction("GetTVLiveAddr");
                    if (getTargetAction1 == null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(TVDeviceActivity.this,
                                        getString(R.string.not_move),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(TVDeviceActivity.this,
                                        getString(R.string.can_move),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (getTargetAction1 == null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(
                                        TVDeviceActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.upnp_action_not_found),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        final ActionInvocation setTargetInvocation = new SetTargetActionInvocation(
                                service, getTargetAction1, null);
                        // Execution is started from a fresh thread; the success and failure
                        // callbacks then run on Cling's threads, so all UI work inside them goes
                        // through runOnUiThread or showMsgInUiThread.
                        new Thread(new Runnable() {
                            public void run() {
                                upnpService.get().getControlPoint()
                                        .execute(
                                                new ActionCallback(
                                                        setTargetInvocation) {
                                                    @Override
                                                    public void success(
                                                            ActionInvocation invocation) {

                                                        DeviceDisplayHelp
                                                                .getOnSelectedDevice()
                                                                .getDevice();
                                                        errorNo = 0;

                                                        // Treats the first output argument of the reply as
                                                        // the live-address URL string.
                                                        final String url = (String) invocation
                                                                .getOutput()[0]
                                                                .getValue();
                                                        if (url == null) {
                                                            showMsgInUiThread(R.string.screen_url_is_null);
                                                        } else {
                                                            // The URL must contain "liveplay." followed by text
                                                            // that holds at least one dot. When it does not, the
                                                            // posted Runnable is empty and nothing is shown.
                                                            boolean allow = url.split("liveplay.")[1]
                                                                    .contains(".");
                                                            System.out
                                                                    .println("url::::::"
                                                                            + url);
                                                            if (!allow) {
                                                                runOnUiThread(new Runnable() {
                                                                    public void run() {

                                                                    }
                                                                });

                                                            } else {
                                                                // Only URLs whose part after "liveplay." contains
                                                                // ".VER1101" go on to the resolution negotiation;
                                                                // others show tip_not_allowed_url.
                                                                allow = url
                                                                        .split("liveplay.")[1]
                                                                        .contains(
                                                                                ".VER1101");
                                                                if (allow) {
                                                                    int BogoMIPS = 0;
                                                                    String cpu_info = fetch_cpu_info();
                                                                    // Takes the text after the first "BogoMIPS" in
                                                                    // cpuinfo and parses characters 2 to 9 as a double.
                                                                    // For a piece starting "\t: 1196.03",
                                                                    // substring(2,10) is " 1196.03", which trims and
                                                                    // truncates to 1196.
                                                                    BogoMIPS = (int) Double.parseDouble(cpu_info
                                                                            .split("BogoMIPS")[1]
                                                                            .substring(
                                                                                    2,
                                                                                    10)
                                                                            .trim());
                                                                    // With 1196 the threshold of 900 is met, so wigth
                                                                    // becomes "480", high "320" and definition "high".
                                                                    setWindthAndHeight(BogoMIPS);
                                                                    String iport = (url
                                                                            .split("://")[1])
                                                                            .trim();
                                                                    String ip = iport
                                                                            .substring(
                                                                                    0,
                                                                                    iport
                                                                                            .indexOf("/"));
                                                                    Socket mSocket = null;
                                                                    OutputStream mOutStream = null;
                                                                    InputStream mInStream = null;
                                                                    try {
                                                                        // Connects to port 10080 on that host and sets a
                                                                        // five-second read timeout for the reply.
                                                                        mSocket = new Socket(
                                                                                ip,
                                                                                10080);
                                                                        mSocket.setSoTimeout(5000);
                                                                        mOutStream = mSocket
                                                                                .getOutputStream();
                                                                        // With the values above the request line is
                                                                        // "getresolutionratio wigth=480&&high=320" followed
                                                                        // by CRLF, encoded with the platform default
                                                                        // charset.
                                                                        String ss = "getresolutionratio wigth="
                                                                                + wigth
                                                                                + "&&high="
                                                                                + high
                                                                                + "\r\n";
                                                                        byte[] bb = ss
                                                                                .getBytes();
                                                                        mOutStream
                                                                                .write(bb);
                                                                        mOutStream
                                                                                .flush();
                                                                        mInStream = mSocket
                                                                                .getInputStream();
                                                                        byte[] buff = new byte[1024];
                                                                        // A single read of up to 1024 bytes; the reply is
                                                                        // expected to arrive in that one read.
                                                                        mInStream
                                                                                .read(buff);
                                                                        mOutStream
                                                                                .close();
                                                                        mInStream
                                                                                .close();
                                                                        mSocket.close();
                                                                        String get = new String(
                                                                                buff);
                                                                        // The result code is the character just before the
                                                                        // first "&" in the reply. For a reply "ret=1&..."
                                                                        // the code is 1, which shows resolution_too_big; 2
                                                                        // shows beyond_tv_resolution, 0 shows nothing, and
                                                                        // any other digit shows delete_device_failure.
                                                                        int errorcode = Integer
                                                                                .parseInt(""
                                                                                        + get.charAt(get
                                                                                        .indexOf("&") - 1));
                                                                        if (errorcode == 0) {
                                                                            runOnUiThread(new Runnable() {
                                                                                public void run() {

                                                                                }
                                                                            });

                                                                        } else if (errorcode == 1) {
                                                                            showMsgInUiThread(R.string.resolution_too_big);
                                                                        } else if (errorcode == 2) {
                                                                            showMsgInUiThread(R.string.beyond_tv_resolution);
                                                                        } else {
                                                                            showMsgInUiThread(R.string.delete_device_failure);
                                                                        }
                                                                    } catch (SocketException e1) {
                                                                        // On a SocketException the socket is closed if it
                                                                        // was opened and request_timeout is shown; any other
                                                                        // exception in this block is swallowed without a
                                                                        // message.
                                                                        if (mSocket != null) {
                                                                            try {
                                                                                mSocket.close();
                                                                            } catch (IOException e) {

                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                        showMsgInUiThread(R.string.request_timeout);
                                                                    } catch (Exception e) {
                                                                    }
                                                                } else {
                                                                    showMsgInUiThread(R.string.tip_not_allowed_url);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void failure(
                                                            ActionInvocation invocation,
                                                            UpnpResponse operation,
                                                            String defaultMsg) {
                                                        runOnUiThread(new Runnable() {
                                                            public void run() {

                                                            }
                                                        });

                                                        // Failure code 800 shows tv_is_inuse and returns
                                                        // without touching errorNo or retrying.
                                                        if (invocation
                                                                .getFailure()
                                                                .getErrorCode() == 800) {
                                                            runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    Toast.makeText(
                                                                            TVDeviceActivity.this,
                                                                            getResources()
                                                                                    .getString(
                                                                                            R.string.tv_is_inuse),
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                }
                                                            });

                                                            return;
                                                        }
                                                        // The retry rule matches executeActionImplement:
                                                        // while the device is connected, each failure
                                                        // increments errorNo and calls executeScreenFromTv
                                                        // again, which starts another thread. At 3 the
                                                        // device is removed; unlike the key path, a failed
                                                        // removal here shows the call-failed toast.
                                                        synchronized (DeviceDisplayHelp.syncObject) {
                                                            if (DeviceDisplayHelp
                                                                    .getOnSelectedDevice() != null && DeviceDisplayHelp
                                                                    .getOnSelectedDevice()
                                                                    .isConnected()) {
                                                                errorNo++;
                                                                if (errorNo < 3) {
                                                                    executeScreenFromTv();
                                                                } else {
                                                                    if (upnpService
                                                                            .getRegistry()
                                                                            .removeDevice(
                                                                                    DeviceDisplayHelp
                                                                                            .getOnSelectedDevice()
                                                                                            .getDevice()
                                                                                            .getIdentity()
                                                                                            .getUdn())) {
                                                                        if (!DeviceDisplayHelp
                                                                                .getOnSelectedDevice()
                                                                                .isConnected()) {
                                                                            errorNo = 0;
                                                                            showMsgInUiThread(R.string.device_disconnected);
                                                                            DeviceDisplayHelp
                                                                                    .setOnSelectedDevice(null);
                                                                            sendBroadcast(new Intent(
                                                                                    Define.REFRESH_VIEW_DEVLIST));
                                                                        }
                                                                    } else {
                                                                        showMsgInUiThread(R.string.upnp_action_call_failed);
                                                                    }
                                                                    return;
                                                                }
                                                            }
                                                        }

                                                    }
                                                });
                            }
                        }).start();

                    }
                } catch (Exception e) {
                    // Exceptions while looking up the action or building the invocation show the
                    // call-failed toast; unlike executeActionImplement, no stack trace is printed.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(
                                    TVDeviceActivity.this,
                                    getResources().getString(
                                            R.string.upnp_action_call_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Levels of 900 or more select 480 by 320 and set definition to "high". Lower levels select
     * 320 by 240 and leave definition at whatever it already was.
     */
    public void setWindthAndHeight(int level) {
        if (level >= 900) {
            wigth = "480";
            high = "320";
            definition = "high";
        } else {
            wigth = "320";
            high = "240";
        }
    }
}
