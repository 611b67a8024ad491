/*
 * Shows the discovered TV and media devices in a pull-to-refresh list and turns a tap on a row
 * into the app-wide selection of which device to control. The list is built by getDisplayList,
 * which merges the device saved in the "preDeviceIp" preferences with the live entries in
 * DeviceDisplayHelp.displayDeviceMap; onCreate, UpdataListData, rollcal and the refresh task all
 * rebuild it from there. A tap writes the chosen control device and file-fly device into static
 * DeviceDisplayHelp fields, saves the choice back to the same preferences, matches the UPnP
 * services, and informs the main activity by broadcast and handler message. The touch listener on
 * the list drives the list view's pull-down header state by hand and calls its refresh listener,
 * which re-broadcasts a device search and reloads the list afterwards. The fragment depends on
 * NewRemoteControlMainActivity.remoteControlMainActivity already being set, because it takes its
 * context and result handler from there.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.Define;
import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.RollCall.RollCall;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.adapter.DeviceNameEditAdapter;
import com.raltenex.haier.tvrc.ui.activity.view.DevicesListView;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.ServiceId;

@SuppressLint("ValidFragment")
public class TvListShowView extends Fragment {
    /**
     * Replaced whenever the list is rebuilt; the touch, refresh and click handlers always use
     * whichever adapter is current.
     */
    public DeviceNameEditAdapter adapterdevice;
    /**
     * Most recent result of getDisplayList, or an empty list when the first load found nothing.
     */
    public List<DeviceDisplay> deviceList;
    private Context context;

    /**
     * Main activity handler that receives the numeric messages sent from here, such as the
     * device-name update sent by sendDevNameRef.
     */
    private Handler resultHandler;

    private Button back_btn;
    private LinearLayout back_btn_1;

    public DevicesListView device_listview;

    public View view;// list的上一级节点

    private TextView no_device_text1, no_device_text2;
    private LinearLayout noDevice;// 显示下部“选择电视”下面的内容

    /**
     * Extent of the current touch, reset at ACTION_DOWN and widened on each ACTION_MOVE, so
     * ACTION_UP can tell a tap from a drag.
     */
    private float maxX = 0;
    private float minX = 0;
    private float maxY = 0;
    private float minY = 0;
    /**
     * Adapter index of the last selected row, or -1 after a tap that cleared the selection; copied
     * into TVRCConstant.CONNETC_FLAG.
     */
    private int item_no = 0;
    /**
     * True only when the phone reports an IR emitter; disconnected rows can then still be selected
     * and stale saved devices are kept in the map.
     */
    private boolean isred;
    private int startx;

    /**
     * The layout is inflated once here rather than in onCreateView, so the list exists before any
     * call to UpdataListData and the same view is handed back each time onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the static activity instance, which must already exist before this
        // fragment is created.
        context = NewRemoteControlMainActivity.remoteControlMainActivity;
        resultHandler = NewRemoteControlMainActivity.remoteControlMainActivity.handler;
        view = LayoutInflater.from(context).inflate(
                R.layout.devices_layout, null);
        // initDevice must run first because UpdataListData uses the list view and the no-device
        // panel it looks up.
        initDevice(view);
        UpdataListData();
        // Starts the roll call for connected TVs as soon as the list is built.
        rollcal();
    }

    /**
     * Returns the view built in onCreate, so the inflater and container passed in are not used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return view;
    }

    /**
     * Wires up the views, creates the first adapter and installs the refresh behaviour; the views
     * it looks up are used by every other handler here.
     */
    @SuppressLint("NewApi")
    private void initDevice(View view) {

        device_listview = (DevicesListView) view
                .findViewById(R.id.devices_listview);
        // This listener runs the pull-down logic itself and consumes most events, so the list only
        // gets a touch when it is a tap.
        device_listview.setOnTouchListener(device_OnTouch);
        back_btn = (Button) view.findViewById(R.id.back_btn);
        no_device_text1 = (TextView) view.findViewById(R.id.no_device_text1);
        no_device_text2 = (TextView) view.findViewById(R.id.no_device_text2);
        back_btn_1 = (LinearLayout) view.findViewById(R.id.back_btn_1);
        // The back button and the layout around it get different listeners; both end by sending
        // the same message to the main activity.
        back_btn.setOnTouchListener(onButtonStatusTouch);
        noDevice = (LinearLayout) view.findViewById(R.id.layout_down);
        back_btn_1.setOnTouchListener(onButtonStatusTouch2);

        deviceList = getDisplayList();

        // The IR service constant and ConsumerIrManager exist only from API 19, so older devices
        // are treated as having no emitter.
        if (Build.VERSION.SDK_INT >= 19) {
            ConsumerIrManager mIrManager = (ConsumerIrManager) context
                    .getSystemService(Context.CONSUMER_IR_SERVICE);
            isred = mIrManager.hasIrEmitter(); 
        }else {
            isred=false;
        }
        
        // A non-empty list gets an adapter straight away; an empty one still gets an adapter over
        // an empty list so that later code can call it, and the no-device panel is shown.
        if (deviceList != null && deviceList.size() > 0) {
            adapterdevice = new DeviceNameEditAdapter(deviceList, true);
            device_listview.setAdapter(adapterdevice);

            // When the only entry is disconnected, for example just the saved device from
            // preferences, the name-edit mode of the adapter is turned off.
            if (deviceList.size() == 1 && !deviceList.get(0).isConnected()) {
                adapterdevice.setEditDevNameMode(false);
            }
        } else {
            deviceList = new ArrayList<DeviceDisplay>();
            adapterdevice = new DeviceNameEditAdapter(deviceList, true);
            device_listview.setAdapter(adapterdevice);
            noDevice.setVisibility(View.VISIBLE);
        }

        // Item clicks only arrive when device_OnTouch returns false, which it does for a tap.
        device_listview.setOnItemClickListener(onItemClickDevice);

        device_listview.setonRefreshListener(new DevicesListView.OnRefreshListener() {
            public void onRefresh() {
                // The search and the wait happen off the main thread; onPostExecute then rebuilds
                // the list on the main thread.
                new AsyncTask<Void, Void, Void>() {

                    protected Void doInBackground(Void... params) {
                        try {
                            // Handled on the main thread by runHandler case 0, which turns off
                            // name editing and hides the no-device text before the search starts.
                            runHandler.sendEmptyMessage(0);

                            // Asks other components to start a new device search by broadcast;
                            // this class only waits for the result and then reads the shared map.
                            Intent sendIntent = new Intent(
                                    "com.android.device.search");

                            context.sendBroadcast(sendIntent);

                            // Wi-Fi availability is stored in two static fields, so
                            // DeviceDisplayHelp and the list view both see the result of this
                            // check.
                            DeviceDisplayHelp.isConnectStatus = isWifiConnected(context);
                            DevicesListView.isWifiConnectStatus = DeviceDisplayHelp.isConnectStatus;

                            // With Wi-Fi, the task waits 10 seconds so the search can fill
                            // displayDeviceMap before the list is reread; without it, message 513
                            // goes to the main activity at once and the list is reread straight
                            // away.
                            if (DevicesListView.isWifiConnectStatus) {
                                Thread.sleep(10000);
                            } else {
                                Message mes = new Message();
                                mes.what = 513;
                                resultHandler.sendMessage(mes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    // Runs on the main thread after the wait; the list is always rebuilt and the
                    // header is always reset, even when the search found nothing.
                    protected void onPostExecute(Void result) {
                        deviceList = getDisplayList();
                        // The new entries are first given to the current adapter; if it still
                        // reports no rows, a fresh adapter is built over the new list.
                        adapterdevice.addDevices(deviceList);
                        LogUtil.e("click", "list:" + deviceList.size()
                                + "*****" + adapterdevice.getCount());
                        if (adapterdevice.getCount() == 0) {
                            adapterdevice = new DeviceNameEditAdapter(
                                    deviceList, true);
                            device_listview.setAdapter(adapterdevice);

                        } else {
                            // Same rule as at startup: a single disconnected entry turns off name
                            // editing.
                            if (adapterdevice.getCount() == 1
                                    && !deviceList.get(0).isConnected()) {
                                adapterdevice.setEditDevNameMode(false);
                            }
                            device_listview.setVisibility(View.VISIBLE);
                        }

                        LogUtil.e("click", device_listview.getCount()
                                + "*****" + adapterdevice.getCount());
                        // Lets the list view reset its pull-down header after every refresh.
                        device_listview.onRefreshComplete();
                    }
                }.execute(null, null, null);
            }
        });
    }

    /**
     * Reloads the list from getDisplayList and toggles the no-device panel; callers may use it
     * before the view exists, in which case it does nothing.
     */
    public void UpdataListData() {
        if (view == null) {// 页面尚未创建：创建时自会读取列表
            return;
        }
        // On an empty result the old adapter and its rows stay in place and only the no-device
        // panel is shown.
        deviceList = getDisplayList();
        if (deviceList != null && !deviceList.isEmpty()) {
            noDevice.setVisibility(View.GONE);
            adapterdevice = new DeviceNameEditAdapter(deviceList, true);
            device_listview.setAdapter(adapterdevice);
        } else {
            noDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns NetworkInfo.isAvailable() for the Wi-Fi network type, and false when the context is
     * null or the system reports no Wi-Fi network info.
     */
    public static boolean isWifiConnected(Context context) {
        boolean wifiConnectedOrConnecting = false;
        NetworkInfo mWiFiNetworkInfo = null;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWiFiNetworkInfo != null) {
                wifiConnectedOrConnecting = mWiFiNetworkInfo.isAvailable();
            }
        }

        return wifiConnectedOrConnecting;
    }

    /**
     * Created with the fragment, so it is ready before the refresh task first posts to it.
     */
    private Handler runHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 comes from the refresh task just before a search starts.
                case 0: {
                    adapterdevice.setEditDevNameMode(false);
                    no_device_text1.setVisibility(View.GONE);
                    no_device_text2.setVisibility(View.GONE);
                }
                    break;
                case 1: {
                    no_device_text1.setVisibility(View.VISIBLE);
                    no_device_text2.setVisibility(View.VISIBLE);
                }
                    break;
            }
        }
    };

    /**
     * Set on the layout around the back button; it dims the back button's background rather than
     * its own while pressed, so the button looks pressed when the larger area is touched.
     */
    public View.OnTouchListener onButtonStatusTouch2 = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                back_btn.getBackground().setAlpha(127);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                back_btn.getBackground().setAlpha(255);
                // Message 516 is sent to the main activity only on release, and only for the
                // layout this listener was set on.
                if (v == back_btn_1) {
                    resultHandler
                            .sendEmptyMessage(516);
                }
            }
            // Returning true consumes the whole gesture, so the layout gets no click handling of
            // its own.
            return true;
        }
    };

    /**
     * Set on the back button itself; it dims the pressed view to alpha 127 and restores 255 on
     * release, skipping views without a background.
     */
    public View.OnTouchListener onButtonStatusTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v.getBackground() != null) {
                    v.getBackground().setAlpha(127);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getBackground() != null) {
                    v.getBackground().setAlpha(255);
                }
                if (v == back_btn) {
                    resultHandler
                            .sendEmptyMessage(516);
                }
            }
            // Returning false lets the button go on with its normal touch handling after this
            // listener runs.
            return false;
        }
    };

    /**
     * Sends a message of the given what code to the main activity with the name under the bundle
     * key "DevName"; the click handler uses code 1.
     */
    private void sendDevNameRef(String devName, int msg) {
        Message message = new Message();
        message.what = msg;
        Bundle bundle = new Bundle();
        bundle.putString("DevName", devName);
        message.setData(bundle);
        resultHandler.sendMessage(message);
    }

    /**
     * 设置电视选择后主界面底端显示内容
     */
    private String getMedialenderName(DeviceDisplay device) {
        // A null device gives the "disconnected" string resource; the two named smart-TV nicknames
        // are swapped for the nickname of the online media device at the same IP, if there is one.
        String connectName = null;
        if (device == null) {
            connectName = context.getResources().getString(
                    R.string.disconnected);
        } else {
            // The comparison ignores case, so for example "haier smart tv" also matches.
            if (device.getNickname().equalsIgnoreCase("Haier Smart TV")
                    || device.getNickname().equalsIgnoreCase("Haier 918 TV")) {
                DeviceDisplay medialenderDev = DeviceDisplayHelp
                        .getOnlineDevice(device.getIp(), true);
                if (medialenderDev != null) {
                    connectName = medialenderDev.getNickname();
                } else {
                    connectName = device.getNickname();
                }
            } else {
                connectName = device.getNickname();
            }
        }
        return connectName;
    }

    /**
     * Builds a fresh list on each call; synchronized on this fragment so that concurrent callers
     * from the refresh task and the main thread do not interleave.
     */
    public synchronized List<DeviceDisplay> getDisplayList() {
        List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
        boolean isExist = false;
        String ip = null;

        // The saved device, if any, goes in first at index 0, so the last choice is shown even
        // when the search has not found it yet.
        DeviceDisplay preSelectDevice = getPreSelectDevice();
        if (preSelectDevice != null) {
            isExist = true;
            deviceList.add(preSelectDevice);
            ip = preSelectDevice.getIp();
            String name1 = preSelectDevice.getNickname();
            preSelectDevice.setNickname(name1);
        }

        // Live devices are appended in the map's iteration order.
        Iterator<Map.Entry<String, DeviceDisplay>> iter = DeviceDisplayHelp.displayDeviceMap
                .entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DeviceDisplay> entry = iter.next();
            DeviceDisplay device = entry.getValue();
            String name = device.getNickname();
            device.setNickname(name);
            // When a live entry has the saved IP, the saved copy at index 0 is dropped and the
            // live one is appended; for example saved A with map entries B then A gives [A saved],
            // then [A saved, B], then [B, A live].
            if (device.getIp().equals(ip) && isExist) {
                deviceList.remove(0);

                deviceList.add(device);
            } else {
                deviceList.add(device);
            }
        }
        return deviceList;
    }

    /**
     * 获取先前的设备连接的相关信息（保存于SharedPreferences）
     */
    private DeviceDisplay getPreSelectDevice() {
        // Rebuilds a DeviceDisplay from the keys written by saveSelDevIntoSp and
        // saveSelDevIntoSp_ff; a missing or empty "preIp" means no saved device and gives null.
        DeviceDisplay device = new DeviceDisplay();
        SharedPreferences preDeviceSpInfo = NewRemoteControlMainActivity.remoteControlMainActivity
                .getSharedPreferences("preDeviceIp", Context.MODE_PRIVATE);
        String ip = preDeviceSpInfo.getString("preIp", "");
        if ("".equals(ip)) {
            device = null;
        } else {
            // The rebuilt device is always marked DISCONNECTED, since it comes from storage and
            // not from a live search; a key stored with an unexpected type raises
            // ClassCastException and also gives null.
            try {
                device.setIp(ip);
                device.setSerialNumber(preDeviceSpInfo.getString(
                        "SerialNumber", ""));
                device.setNickname(preDeviceSpInfo.getString("Nickname", ""));
                device.setDeviceName(preDeviceSpInfo
                        .getString("DeviceName", ""));
                device.setPort(preDeviceSpInfo.getInt("Port", 0));
                device.setUpdateTime(preDeviceSpInfo.getLong("UpdateTime", 0));
                device.setSourcetype(preDeviceSpInfo.getInt("Sourcetype", 0));
                device.setStatus(DeviceDisplay.Status.DISCONNECTED, false);
            } catch (ClassCastException e) {
                e.printStackTrace();
                device = null;
            }
        }
        return device;
    }

    /**
     * 播狗 服务匹配
     */
    public static void setFileFlyServices(RemoteDevice device) {
        // Stays null when no matching device type is found, in which case no service ids are
        // changed.
        RemoteService[] Services = null;
        // For a device with embedded devices, only the first embedded device of type
        // "MediaRenderer" is used, and the play action flag is left as it was.
        if (device.hasEmbeddedDevices()) {
            for (RemoteDevice d : device.getEmbeddedDevices()) {
                if (d.getType().getDisplayString().equals("MediaRenderer")) {
                    Services = d.getServices();
                    break;
                }
            }
        } else if (device.getType().getDisplayString()
                .equals("MediaRenderer")
                || device.getType().getDisplayString().equals("tvdevice")) {
            // A root device of type "MediaRenderer" or "tvdevice" also turns on the play action
            // flag.
            FileFlyConstants.playActionEnable = true;
            Services = device.getServices();

        }

        if (Services != null) {
            ServiceId RalteNexRenderingControlExtensionId = null;
            ServiceId RalteNexConnectionManagerExtensionId = null;
            ServiceId HaierRenderingControlExtensionId = null;
            // Matches by substring on the service id text; when several ids contain the same name,
            // the last one is kept.
            for (int i = 0; i < Services.length; i++) {
                ServiceId id = Services[i].getServiceId();
                if (id != null) {
                    if (id.toString()
                            .contains("RalteNexRenderingControlExtension")) {
                        RalteNexRenderingControlExtensionId = id;
                    } else if (id.toString().contains(
                            "RalteNexConnectionManagerExtension")) {
                        RalteNexConnectionManagerExtensionId = id;
                    } else if (id.toString().contains(
                            "HaierRenderingControlExtension")) {
                        HaierRenderingControlExtensionId = id;
                    }
                }
            }

            // The RalteNex ids are used only as a pair, and ServiceControlFlag tells which family was
            // chosen. The Haier id is the second choice.
            if (RalteNexRenderingControlExtensionId != null
                    && RalteNexConnectionManagerExtensionId != null) {
                FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION = RalteNexRenderingControlExtensionId;
                FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION = RalteNexConnectionManagerExtensionId;

                FileFlyConstants.ServiceControlFlag = true;
            } else if (HaierRenderingControlExtensionId != null) {
                FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION_HAIER = HaierRenderingControlExtensionId;

                FileFlyConstants.ServiceControlFlag = false;
            } else {
                // In the fallback, a lone RalteNex id still matches because the generic names are
                // substrings of it. When several ids match, the last one wins.
                for (int i = 0; i < Services.length; i++) {
                    ServiceId id = Services[i].getServiceId();
                    if (id.toString().contains("RenderingControlExtension")) {
                        FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION = id;
                    } else if (id.toString().contains(
                            "ConnectionManagerExtension")) {
                        FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION = id;
                    }
                }
            }
        }
    }

    /**
     * Starts a roll call for each connected TV row; rows with no status or a DISCONNECTED status
     * are skipped.
     */
    public void rollcal() {
        deviceList = getDisplayList();
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                // The saved device from preferences is created DISCONNECTED, so this check passes
                // over it before getDevice() is called on it.
                if (deviceList.get(i) == null
                        || deviceList.get(i).getStatus() == null
                        || DeviceDisplay.Status.DISCONNECTED == deviceList.get(
                                i).getStatus())
                    continue;
                // Only rows whose underlying UPnP device type is "tvdevice" take part.
                if (deviceList.get(i).getDevice().getType().getType()
                        .equals("tvdevice")) {
                    DeviceDisplay ddy = new DeviceDisplay();
                    ddy = deviceList.get(i);
                    if (ddy == null)
                        continue;
                    // A TV row is rolled with its own serial number, taken from the UPnP device
                    // details before the call.
                    if (ddy.isTvDev()) {
                        ddy.setSerialNumber(deviceList.get(i).getDevice()
                                .getDetails().getSerialNumber());
                        LogUtil.e("dianming", "dianminle");
                        RollCall.rollCall(ddy);
                    }
                    else {
                        // Other rows are replaced by the online device at the same IP, looked up
                        // with the flag true; the row is skipped when there is none.
                        ddy = DeviceDisplayHelp.getOnlineDevice(ddy.getIp(),
                                true);
                        if (ddy == null)
                            continue;

                        ddy.setSerialNumber(ddy.getDevice().getDetails()
                                .getSerialNumber());
                        LogUtil.e("medlenderdianming", "dianminle");
                        RollCall.rollCall(ddy);
                    }
                }
            }
        }
    }

    /**
     * Turns a tap into the selection: ignores disconnected rows unless an IR emitter is present,
     * ignores a device that is already selected, otherwise sets both selected devices, saves the
     * choice and notifies the main activity.
     */
    private AdapterView.OnItemClickListener onItemClickDevice = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1, int posstion,
                long arg3) {
            // Any open name-editing keyboard is closed before the selection changes.
            DeviceNameEditAdapter.dismissSoftInput();
            // List positions are one higher than adapter indices; for example a tap at position 1
            // selects adapter entry 0.
            DeviceDisplay nowSelDev = adapterdevice
                    .getSelectDevice(posstion - 1);
            if (nowSelDev == null
                    || (nowSelDev.getStatus() == DeviceDisplay.Status.DISCONNECTED && !isred)) {
                return;
            }
            // All reads and writes of the shared selection happen under
            // DeviceDisplayHelp.syncObject, which the save methods also take.
            synchronized (DeviceDisplayHelp.syncObject) {
                // Matching either the control selection or the file-fly selection by IP counts as
                // already connected, and only a toast is shown.
                if (null != DeviceDisplayHelp.getOnSelectedDevice()
                        && DeviceDisplayHelp.getOnSelectedDevice().getIp()
                                .equals(nowSelDev.getIp())) {
                    Toast.makeText(context, "电视已连接！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (null != DeviceDisplayHelp
                        .getOnFileFlySelectedDevice()
                        && DeviceDisplayHelp.getOnFileFlySelectedDevice()
                                .getIp().equals(nowSelDev.getIp())) {
                    Toast.makeText(context, "电视已连接！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // A row with no status, or a disconnected row whose source type is not 2, clears
                // the control selection and sets item_no to -1 without saving or broadcasting.
                if (nowSelDev.getStatus() == null
                        || (!nowSelDev.isConnected() && nowSelDev
                                .getSourcetype() != 2)) {
                    item_no = -1;
                    DeviceDisplayHelp.setOnSelectedDevice(null);
                } else {
                    // A TV row becomes the control device and its file-fly partner is looked up by
                    // IP with the flag true; a media row becomes the file-fly device and its
                    // control partner is looked up with the flag false.
                    boolean isTVDev = nowSelDev.isTvDev();
                    if (isTVDev) {// 选中的设备为电视直接选中即可

                        DeviceDisplayHelp.setOnSelectedDevice(nowSelDev);
                        DeviceDisplayHelp.setOnFileFlySelectedDevice(DeviceDisplayHelp
                                .getOnlineDevice(nowSelDev.getIp(), true));
                        // The controller version is taken from a device only when a file-fly
                        // partner was found; otherwise it is set to "other".
                        if (null != DeviceDisplayHelp.onFileFlySelectedDevice) {

                            TVControlHolder.controlerVersion = DeviceDisplayHelp
                                    .getOnSelectedDevice().choseVersion();

                        } else {
                            TVControlHolder.controlerVersion = "other";
                        }
                    } else {// 从媒体播放列表选中的

                        DeviceDisplayHelp.setOnFileFlySelectedDevice(nowSelDev);
                        DeviceDisplayHelp
                                .setOnSelectedDevice(DeviceDisplayHelp
                                        .getOnlineDevice(nowSelDev.getIp(),
                                                false));
                        if (null != DeviceDisplayHelp.onFileFlySelectedDevice) {

                            TVControlHolder.controlerVersion = DeviceDisplayHelp
                                    .getOnFileFlySelectedDevice()
                                    .choseVersion();

                        } else {
                            TVControlHolder.controlerVersion = "other";
                        }
                    }
                    // The control selection is recorded as the history before the connected flag
                    // and the map are updated.
                    DeviceDisplayHelp.historySelectedDevice = DeviceDisplayHelp
                            .getOnSelectedDevice();
                    // The chosen device is marked CONNECTED and stored in the map under the host
                    // of its descriptor URL, so the next list rebuild shows that entry.
                    if (isTVDev) {
                        String ip = DeviceDisplayHelp.getOnSelectedDevice()
                                .getDevice().getIdentity().getDescriptorURL()
                                .getHost();
                        DeviceDisplayHelp.getOnSelectedDevice().setStatus(
                                DeviceDisplay.Status.CONNECTED, true);
                        DeviceDisplayHelp.displayDeviceMap.put(ip,
                                DeviceDisplayHelp.getOnSelectedDevice());// 在显示集合中替换

                    } else {
                        String ip = DeviceDisplayHelp.getOnFileFlySelectedDevice()
                                .getDevice().getIdentity().getDescriptorURL()
                                .getHost();
                        DeviceDisplayHelp.getOnFileFlySelectedDevice().setStatus(
                                DeviceDisplay.Status.CONNECTED, true);
                        DeviceDisplayHelp.displayDeviceMap.put(ip,
                                DeviceDisplayHelp.getOnFileFlySelectedDevice());// 在显示集合中替换
                    }

                    // When the previously saved device is still in the map but DISCONNECTED and
                    // there is no IR emitter, it is removed so it no longer shows in the list.
                    DeviceDisplay preSelectDevice = getPreSelectDevice();
                    if (null != preSelectDevice) {
                        DeviceDisplay oldSelDev = DeviceDisplayHelp.displayDeviceMap
                                .get(preSelectDevice
                                        .getIp());
                        if (oldSelDev != null
                                && DeviceDisplay.Status.DISCONNECTED == oldSelDev
                                        .getStatus()&&!isred) {
                            DeviceDisplayHelp.displayDeviceMap.remove(oldSelDev
                                    .getIp());
                        }
                    }
                    // Devices whose mode number lacks "801" clear modeNumberezo; the flag is never
                    // set to true here.
                    if (!nowSelDev.getModeNumber().contains("801")) {
                        TVRCConstant.modeNumberezo = false;
                    }

                    // Saved as the adapter index of the tapped row, the same index used by
                    // getSelectDevice.
                    item_no = posstion - 1;
                    // The two saves write the same keys to the same preferences file, so when both
                    // devices exist the file-fly device's values are the ones left stored.
                    if(DeviceDisplayHelp.getOnSelectedDevice() != null){
                        saveSelDevIntoSp();
                    Tools.setServices(DeviceDisplayHelp.getOnSelectedDevice()
                            .getDevice());
                    }
                    if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
                        saveSelDevIntoSp_ff();
                        setFileFlyServices(DeviceDisplayHelp
                                .getOnFileFlySelectedDevice().getDevice());
                    }
                    // The row index is published before the broadcast, so receivers of
                    // SELECT_DEVICE_ACTION can read it.
                    TVRCConstant.CONNETC_FLAG = item_no;
                    Intent intent = new Intent(Define.SELECT_DEVICE_ACTION);
                    context.sendBroadcast(intent);

                    // Sends the name to show for the new control device to the main activity; a
                    // null control device gives the "disconnected" text.
                    sendDevNameRef(
                            getMedialenderName(DeviceDisplayHelp.getOnSelectedDevice()), 1);
                }
            }
        }

        // Stores the control device under the keys that getPreSelectDevice reads back; any
        // exception, such as a null selection, is printed and the save is skipped.
        private void saveSelDevIntoSp() {
            try {
                synchronized (DeviceDisplayHelp.syncObject) {
                    SharedPreferences preDeviceIps = context
                            .getSharedPreferences("preDeviceIp",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preDeviceIps.edit();
                    editor.putString("preIp", DeviceDisplayHelp
                            .getOnSelectedDevice().getIp());
                    editor.putString(
                            "SerialNumber",
                            DeviceDisplayHelp.getOnSelectedDevice()
                                    .getSerialNumber());
                    editor.putString("Nickname", DeviceDisplayHelp
                            .getOnSelectedDevice().getNickname());
                    editor.putString("DeviceName", DeviceDisplayHelp
                            .getOnSelectedDevice().getDeviceName());
                    editor.putInt("Port", DeviceDisplayHelp
                            .getOnSelectedDevice().getPort());
                    editor.putLong("UpdateTime", DeviceDisplayHelp
                            .getOnSelectedDevice().getUpdateTime());
                    editor.putInt("Sourcetype", DeviceDisplayHelp
                            .getOnSelectedDevice().getSourcetype());
                    // "isTVDev" is written along with the other fields; getPreSelectDevice does
                    // not read it.
                    editor.putBoolean("isTVDev", DeviceDisplayHelp
                            .getOnSelectedDevice().isTvDev());
                    // commit() writes synchronously while the lock is held, so the stored values
                    // match the selection seen under the lock.
                    editor.commit(); // 完成提交
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Same keys and file as saveSelDevIntoSp, filled from the file-fly device instead; it runs
        // second and so overwrites the earlier values.
        private void saveSelDevIntoSp_ff() {
            try {
                synchronized (DeviceDisplayHelp.syncObject) {
                    SharedPreferences preDeviceIps = context
                            .getSharedPreferences("preDeviceIp",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preDeviceIps.edit();
                    editor.putString("preIp", DeviceDisplayHelp
                            .getOnFileFlySelectedDevice().getIp());
                    editor.putString(
                            "SerialNumber",
                            DeviceDisplayHelp.getOnFileFlySelectedDevice()
                                    .getSerialNumber());
                    editor.putString("Nickname", DeviceDisplayHelp
                            .getOnFileFlySelectedDevice().getNickname());
                    editor.putString("DeviceName", DeviceDisplayHelp
                            .getOnFileFlySelectedDevice().getDeviceName());
                    editor.putInt("Port", DeviceDisplayHelp
                            .getOnFileFlySelectedDevice().getPort());
                    editor.putLong("UpdateTime", DeviceDisplayHelp
                            .getOnFileFlySelectedDevice().getUpdateTime());
                    editor.putInt("Sourcetype", DeviceDisplayHelp
                            .getOnFileFlySelectedDevice().getSourcetype());
                    editor.putBoolean("isTVDev", DeviceDisplayHelp
                            .getOnFileFlySelectedDevice().isTvDev());
                    editor.commit(); // 完成提交
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Drives the pull-down header of the list by hand, moving the list view's state between the
     * values 0, 1, 2 and 3 and calling onRefresh on release; when the list is not refreshable
     * every event is just consumed.
     */
    private View.OnTouchListener device_OnTouch = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on the list closes the name-editing keyboard first.
            DeviceNameEditAdapter.dismissSoftInput();
            if (device_listview.isRefreshable) {
                switch (event.getAction()) {
                    // Records the start point for both the pull distance and the tap test, and
                    // starts tracking the pull only when the first item is at the top.
                    case MotionEvent.ACTION_DOWN:
                        device_listview.startY = (int) event.getY();
                        device_listview.startX = (int) event.getX();
                        maxX = event.getX();
                        minX = event.getX();
                        maxY = event.getY();
                        minY = event.getY();
                        if (device_listview.firstItemIndex == 0
                                && !device_listview.isRecored) {
                            device_listview.isRecored = true;
                        }
                        break;
                    // On release, state 1 falls back to 3 and state 0 moves to 2 and starts a
                    // refresh; states 2 and LOADING are left as they are.
                    case MotionEvent.ACTION_UP:
                        if (device_listview.state != 2
                                && device_listview.state != device_listview.LOADING) {
                            if (device_listview.state == 1) {
                                device_listview.state = 3;
                                device_listview.changeHeaderViewByState();
                            }
                            if (device_listview.state == 0) {
                                device_listview.state = 2;
                                device_listview.changeHeaderViewByState();
                                device_listview.onRefresh();
                            }
                        }

                        // Tracking flags are cleared on every release so the next gesture starts
                        // over.
                        device_listview.isRecored = false;
                        device_listview.isBack = false;

                        // If the finger never moved 3 pixels or more from the start point on
                        // either axis, the gesture is a tap and false is returned so the list's
                        // own handling can raise the item click.
                        if (device_listview.startX - maxX > -3.0f
                                && device_listview.startX - minX < 3.0f
                                && device_listview.startY - maxY > -3.0f
                                && device_listview.startY - minY < 3.0f) {
                            return false;
                        }
                        break;
                    // Tracking can also start in the middle of a move, once the list has scrolled
                    // back to its first item.
                    case MotionEvent.ACTION_MOVE:
                        int tempY = (int) event.getY();
                        if (!device_listview.isRecored
                                && device_listview.firstItemIndex == 0) {
                            device_listview.isRecored = true;
                            device_listview.startY = tempY;
                        }
                        // Only the far end in each direction is updated, which is enough for the
                        // tap test on release.
                        if (event.getX() > maxX) {
                            maxX = event.getX();
                        } else if (event.getX() < minX) {
                            minX = event.getX();
                        }
                        if (event.getY() > maxY) {
                            maxY = event.getY();
                        } else if (event.getY() < minY) {
                            minY = event.getY();
                        }
                        // Pull logic runs only while tracking and while no refresh (state 2) or
                        // LOADING is in progress.
                        if (device_listview.state != 2
                                && device_listview.isRecored
                                && device_listview.state != device_listview.LOADING) {
                            if (device_listview.state == 0) {
                                device_listview.setSelection(0);
                                // The finger distance is divided by RATIO before it is compared;
                                // for example with RATIO 3 and a header height of 60, a 150-pixel
                                // pull gives 50, which is below 60, so state 0 goes back to 1.
                                if ((tempY - device_listview.startY)
                                        / device_listview.RATIO < device_listview.headContentHeight
                                        && (tempY - device_listview.startY) > 0) {
                                    device_listview.state = 1;
                                    device_listview.changeHeaderViewByState();
                                } else if (tempY - device_listview.startY <= 0) {
                                    device_listview.state = 3;
                                    device_listview.changeHeaderViewByState();
                                }
                            }
                            if (device_listview.state == 1) {
                                device_listview.setSelection(0);
                                // State 1 becomes 0 only at 1.5 times the header height; with the
                                // same numbers, a 270-pixel pull gives 90, which reaches 90 and
                                // switches to 0.
                                if ((tempY - device_listview.startY)
                                        / device_listview.RATIO >= 1.5 * device_listview.headContentHeight) {
                                    device_listview.state = 0;
                                    device_listview.isBack = true;
                                    device_listview.changeHeaderViewByState();
                                } else if (tempY - device_listview.startY <= 0) {
                                    device_listview.state = 3;
                                    device_listview.changeHeaderViewByState();
                                }
                            }
                            // Pulling down again from state 3 goes back to state 1.
                            if (device_listview.state == 3
                                    && (tempY - device_listview.startY) > 0) {
                                device_listview.state = 1;
                                device_listview.changeHeaderViewByState();
                            }
                            // In state 1 the header slides in from hidden: a scaled pull of 30
                            // with height 60 gives a top padding of -30.
                            if (device_listview.state == 1) {
                                device_listview.headView
                                        .setPadding(
                                                0,
                                                -1
                                                        * device_listview.headContentHeight
                                                        + (tempY - device_listview.startY)
                                                        / device_listview.RATIO,
                                                0, 0);
                            }
                            // State 0 uses the same padding formula, so the header keeps following
                            // the finger past its full height.
                            if (device_listview.state == 0) {
                                device_listview.headView
                                        .setPadding(
                                                0,
                                                (tempY - device_listview.startY)
                                                        / device_listview.RATIO
                                                        - device_listview.headContentHeight,
                                                0, 0);
                            }
                        }
                        break;
                }
            }
            // Every event other than a tap release is consumed here, so the list view's own
            // scrolling never sees these gestures.
            return true;
        }
    };

}
