/*
 * Fills a list of TV-channel rows, each showing a channel's current programme with its start and
 * end times and a progress bar, and turns taps on a row into launches of, or broadcasts to, a
 * companion package. A constructor fixes the mode string in flag. getView tests flag together with
 * isOnNetWork, count, infos and the cid arrays to pick the branch that fills a row: plain tips,
 * hot recommendations, a per-channel network fetch, or a per-position cache. Network lookups run
 * in AsyncTasks that try up to three times and write their results straight into the row's views;
 * in the TV-and-network mode each result is also stored in SharedPreferences and reused while that
 * programme is still on. The click listeners later read values back from those views to build
 * Intent extras, while touchNotice and sendCastToInstall cover the offline and not-installed
 * cases.
 */
package com.evteren.hotprogrem.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evteren.epg.PBSProgramInfo;
import com.evteren.epg.parser.HotProgramInfo;
import com.evteren.epg.parser.HotSearchProgram;
import com.evteren.hotprogrem.bean.ProgramInfoBean;
import com.evteren.hotprogrem.parser.ProgramJsonParser;
import com.evteren.hotprogrem.utils.NetUtils;
import com.evteren.hotprogrem.utils.PackageUtils;
import com.evteren.hotprogrem.utils.SLog;
import com.evteren.lib.R;
import com.evteren.lib.util.TimeTools;
import com.evteren.pip.data.NowProgramInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyListAdapter extends BaseAdapter {

    protected static final String TAG = "MyListAdapter";
    /**
     * Passed, together with the package and apk names, to PackageUtils.isOldVersion before every
     * launch or channel change; what it is used for is decided inside that call.
     */
    private Class clazz = null;

    /**
     * flag gets one of CONN_NET, CONN_TV, CONN_ALL, NO_CONN_ALL or RESPONSE_CODE_WRONG from the
     * constructors, and every branch in getView and the click handlers tests it with equals.
     */
    protected static final String CONN_NET = "CONN_NET";//只连接网络
    protected static final String CONN_TV = "CONN_TV";//只连接电视
    protected static final String CONN_ALL = "CONN_ALL";//连接上电视和网络
    protected static final String NO_CONN_ALL = "NO_CONN_ALL";//都未连接
    protected static final String RESPONSE_CODE_WRONG = "RESPONSE_CODE_WRONG";
    protected static final String NO_SHOW_REC = "NO_SHOW_REC";
    protected static final String SHOW_REC = "SHOW_REC";
    /**
     * getView compares showHotFlag with these two values in network-only mode: RECOMMEND fills
     * rows from hotProgramInfoList and NO_RECOMMEND fills them from infos. Only NO_RECOMMEND lets
     * the cidPart and epgPart taps launch anything, and any other value leaves network-only rows
     * unfilled.
     */
    protected static final String RECOMMEND = "RECOMMEND";
    protected static final String NO_RECOMMEND = "NO_RECOMMEND";
    /**
     * Each tap handler checks that this package is installed and passes the isOldVersion test
     * before acting; the activity class names used in the launch Intents belong to this package,
     * and APK_NAME is passed alongside it to isOldVersion.
     */
    protected static final String PACKAGE_NAME = "com.evteren.phoneepg";
    protected static final String APK_NAME = "PhoneEpg.apk";

    /**
     * Progress runs from 0 to this value. The progress code below divides the programme length by
     * this value to get the length of one step.
     */
    protected static final int PROGRESS_MAX = 10000;

    /**
     * Used for inflating rows, showing toasts, starting activities and sending broadcasts; the
     * click handlers also use it from worker threads.
     */
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * The private "PROGRAM_INFOS" preferences file, created in the base constructor, holding one
     * cached programme JSON string per row under the key "programinfo" followed by the position.
     */
    private SharedPreferences sp = null;

    /**
     * Parallel per-row arrays indexed by position. getView fills TV-only and TV-and-network rows
     * only when they hold exactly three entries, and in CONN_ALL mode the country cid at a
     * position is the channel id sent in launches and channel-change broadcasts.
     */
    private String[] localCids = null;
    private String[] countryCids = null;

    /**
     * Returned by getCount, so it sets how many rows exist, and it also gates the branches in
     * getView: most of them need it to be 3, while the offline error row needs 1.
     */
    private int count = 0;

    private boolean isOnNetWork = false;
    /**
     * Read only in the network-only NO_RECOMMEND branch, where true hides the local cid text and
     * shows tv_logo in its place.
     */
    private boolean iconOpen = false;

    private boolean funcOpen = false;

    /**
     * Per-row beans used in network-only NO_RECOMMEND mode and in offline mode with three rows;
     * when not null it must hold at least count entries, since rows index it by position.
     */
    private ArrayList<ProgramInfoBean> infos = null;

    private String flag = "";

    /**
     * Compared with RECOMMEND and NO_RECOMMEND in network-only mode; no other branch reads it.
     */
    private String showHotFlag = "";

    /**
     * Sent as the "address" extra in every launch and channel-change broadcast; the network-only
     * constructor never sets it, so CONN_NET launches send null.
     */
    private String address = null;//客户端ip,广播接收者接收
    /**
     * Each row's minimum height is a third of this value, so three rows share the list's height.
     */
    private int listViewHeigth = 0;
    /**
     * Per-row marks indexed by position in CONN_ALL mode: true draws the selected icon when the
     * row is filled and makes a tap on tv_icon show a toast instead of changing channel again.
     */
    private boolean[] isShow;
    /**
     * Holds the bean parsed from the cache during one getView call so that the validity test and
     * the row filling share it; it is set back to null after a cache hit.
     */
    private ProgramInfoBean program;
    /**
     * Replaced in the base constructor by NetUtils.getLocalMacAddress and passed with every
     * PBSProgramInfo request.
     */
    private String mac = "123456";
    /**
     * Read by position in recommendation mode; the getProgrammac value of each entry is passed to
     * PBSProgramInfo.getHotSearchProgram as the fid.
     */
    private List<HotProgramInfo> hotProgramInfoList = null;// 电视接收到的热播咨询


    /**
     * Set only on the cache path of getView, between reading the cache and testing whether the
     * cached programme is still on; the AsyncTask callbacks declare locals of the same names,
     * which shadow these fields.
     */
    private long bjTime,startTime,finalTime,disTime;

    /**
     * Sent as the "platform" extra in the CONN_ALL launches, in the channel-change broadcast and
     * in the network-only details launch, but not in the network-only programme-list launch.
     */
    private String platform="";

    /**
     * Set to true by the first channel-change broadcast; from then on, a cache-hit fill of a row
     * marked in isShow shows a long "已换台" toast.
     */
    private boolean isFirstChange = false;

    /**
     * Every other constructor chains here first, so the inflater, the preferences file and mac are
     * ready before a mode is chosen.
     */
    public MyListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        sp=context.getSharedPreferences("PROGRAM_INFOS", Context.MODE_PRIVATE);
        mac=NetUtils.getLocalMacAddress(context);
    }

    public boolean isIconOpen() {
        return iconOpen;
    }

    public void setIconOpen(boolean iconOpen) {
        this.iconOpen = iconOpen;
    }

    public boolean isFuncOpen() {
        return funcOpen;
    }

    public void setFuncOpen(boolean funcOpen) {
        this.funcOpen = funcOpen;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public String getPlatForm() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setHotProgramInfoList(List<HotProgramInfo> hotProgramInfoList) {
        this.hotProgramInfoList = hotProgramInfoList;
    }

    public void setShowHotFlag(String showHotFlag) {
        this.showHotFlag = showHotFlag;
    }

    /**
     * Replaces the whole marks array; in CONN_ALL mode getView and the tv_icon handler index it by
     * position, so it needs at least count entries.
     */
    public void setIsShow(boolean[] isShow){
        this.isShow=isShow;
    }

    /**
     * 只连接网络
     *
     * @param context
     * @param count
     * @param isOnNetWork
     * @param infos
     * @param listViewHeigth
     */
    public MyListAdapter(Context context, int count, boolean isOnNetWork,
                         ArrayList<ProgramInfoBean> infos, int listViewHeigth) {
        this(context);
        this.count = count;
        this.isOnNetWork = isOnNetWork;
        this.infos = infos;
        this.listViewHeigth = listViewHeigth;
        // Online, the count argument is replaced by 3 and the mode becomes CONN_NET. Offline,
        // count is kept and the mode is NO_CONN_ALL, where getView shows one error row for count 1
        // with null infos, or fills three rows from infos for count 3.
        if (isOnNetWork) {
            flag = CONN_NET;//只连接网络
            this.count = 3;
        } else {
            flag = NO_CONN_ALL;//全未连接
        }
    }

    /**
     * 只连接电视
     * @param context
     * @param localCids
     * @param count
     * @param isOnNetWork
     * @param address 本地ip地址
     * @param listViewHeigth
     */
    public MyListAdapter(Context context, String[] localCids, int count,
                         boolean isOnNetWork, String address,int listViewHeigth) {
        this(context);
        this.localCids = localCids;//从电视获取得到
        this.count = count;
        this.isOnNetWork = isOnNetWork;
        this.address = address;
        this.listViewHeigth = listViewHeigth;
        // The mode is CONN_TV whatever isOnNetWork says, but getView fills these rows only when
        // isOnNetWork is false and localCids holds exactly three entries.
        flag = CONN_TV;// 只连接电视
    }

    /**
     * 连接电视及网络
     *
     * @param context
     * @param countryCids
     * @param localCids
     * @param count
     * @param isOnWork    是否已连接网络
     * @param address     客户端地址
     * @param listViewHeigth
     */
    public MyListAdapter(Context context, String[] countryCids,
                         String[] localCids, int count, boolean isOnWork, String address,int listViewHeigth,boolean[] isShow) {
        this(context);
        this.count = count;
        this.isOnNetWork = isOnWork;
        this.countryCids = countryCids;
        this.localCids = localCids;
        this.address = address;
        this.listViewHeigth = listViewHeigth;
        this.isShow=isShow;
        // In this mode getView fills rows only when isOnNetWork is true and both cid arrays hold
        // exactly three entries.
        flag = CONN_ALL;//电视及网络都连接
        // Starts false, so the adapter shows no "已换台" toast until its own first channel-change
        // broadcast.
        isFirstChange = false;
    }

    /**
     * 对不符合要求的视频id返回值进行处理
     *
     * @param context
     * @param count
     * @param listViewHeigth
     */
    public MyListAdapter(Context context, int count, int listViewHeigth) {
        this(context);
        this.count = count;
        this.listViewHeigth = listViewHeigth;
        // In this mode each of the count rows only shows the failure tip, with the channel name in
        // grey.
        flag = RESPONSE_CODE_WRONG;
    }

    @Override
    public int getCount() {
        // Returns the count set by the constructor, after any override; for example, the
        // network-only constructor given 5 while online reports 3.
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects; getView takes all row data from fields indexed by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 三条数据
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each call starts
        // from fresh views and, in the network modes, starts a fresh AsyncTask that writes into
        // those views.
        convertView = inflater.inflate(R.layout.hotprogram_item, null);
        RelativeLayout mLayout = (RelativeLayout) convertView;
        LinearLayout mLayoutAllPart = (LinearLayout) mLayout.findViewById(R.id.allPart);

        final ImageView tv_iv = (ImageView) mLayout.findViewById(R.id.tv_iv);
        final TextView localCid_tv = (TextView) mLayout.findViewById(R.id.localCid);
        final TextView channelName_tv = (TextView) mLayout.findViewById(R.id.channelName);
        final TextView programName_tv = (TextView) mLayout.findViewById(R.id.programName);
        final TextView programTimeBegin_tv = (TextView) mLayout.findViewById(R.id.programTimeBegin);
        final TextView programTimeEnd_tv = (TextView) mLayout.findViewById(R.id.programTimeEnd);
        final TextView loading_tv = (TextView) mLayout.findViewById(R.id.loading);
        final TextView dateAndTime_tv = (TextView) mLayout.findViewById(R.id.dateAndTime);
        dateAndTime_tv.setTextSize(12);
        dateAndTime_tv.setGravity(Gravity.LEFT);
        final TextView tips_tv = (TextView) mLayout.findViewById(R.id.tips);
        // pid, picUrl, ptype, pweekday and js store fetched fields that the epgPart handler later
        // reads back into Intent extras, so they carry data only after a branch below has filled
        // them.
        final TextView pid_tv = (TextView) mLayout.findViewById(R.id.pid);
        final TextView picUrl_tv = (TextView) mLayout.findViewById(R.id.picUrl);
        final TextView ptype_tv = (TextView) mLayout.findViewById(R.id.ptype);
        final TextView pweekday_tv = (TextView) mLayout.findViewById(R.id.pweekday);
        final TextView js_tv = (TextView) mLayout.findViewById(R.id.js);

        final ImageView tv_logo = (ImageView) mLayout.findViewById(R.id.tv_logo);
        final ProgressBar progressBar = (ProgressBar) mLayout.findViewById(R.id.progressBar);
        progressBar.setMax(PROGRESS_MAX);

        // Integer division: a list height of 1000 gives a minimum row height of 333.
        int item_height = listViewHeigth / 3;
        mLayoutAllPart.setMinimumHeight(item_height);

        // Opens the channel's programme list in the companion package. The install check, the
        // version check and the launch run on a new thread, while touchNotice runs afterwards on
        // the UI thread in every mode.
        mLayout.findViewById(R.id.cidPart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CONN_ALL.equals(flag)) {// 连接上电视及网络
                    // The try covers only creating and starting the thread; nothing thrown inside
                    // run reaches this catch.
                    try {
                        new Thread() {
                            @Override
                            public void run() {
                                // Order of checks: if the package is not installed, or
                                // isOldVersion returns true, the install broadcast is sent;
                                // otherwise the launch happens only when the row already shows a
                                // channel name.
                                boolean isInstalled = PackageUtils.isInstalled(context, PACKAGE_NAME);
                                if(isInstalled){
                                    boolean isOldVersion = PackageUtils.isOldVersion(PACKAGE_NAME,APK_NAME,context,getClazz());
                                    if (!isOldVersion) {
                                        if (!TextUtils.isEmpty(channelName_tv.getText().toString().trim())) {
                                            // The country cid is parsed with Integer.parseInt into
                                            // the int "cid" extra, so it must be numeric text.
                                            String countryCid = countryCids[position];
                                            Intent intent = new Intent();
                                            ComponentName cn = new ComponentName(PACKAGE_NAME, "com.evteren.phoneepg.ProgramListActivity");
                                            intent.setComponent(cn);
                                            intent.setAction("com.topx.channeldetails");
                                            intent.putExtra("flag", 1);// 1标识显示节目单列表
                                            intent.putExtra("address", address);
                                            intent.putExtra("cid", Integer.parseInt(countryCid));
                                            intent.putExtra("chaName", channelName_tv.getText().toString().trim());
                                            intent.putExtra("platform", getPlatForm());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    }else{
                                        sendCastToInstall();
                                    }
                                }else{
                                    sendCastToInstall();
                                }
                            }
                        }.start();
                    } catch (Exception e) {

                    }
                }
                // Same checks as the CONN_ALL case, but the country cid comes from infos and no
                // platform extra is added.
                if (CONN_NET.equals(flag) && NO_RECOMMEND.equals(showHotFlag)) {// 只连接上网络,但是不显示综合推荐
                    try {
                        new Thread() {
                            @Override
                            public void run() {
                                boolean isInstalled = PackageUtils.isInstalled(context, PACKAGE_NAME);
                                if(isInstalled){
                                    boolean isOldVersion = PackageUtils.isOldVersion(PACKAGE_NAME,APK_NAME,context,getClazz());
                                    if (!isOldVersion) {
                                        if (!TextUtils.isEmpty(channelName_tv.getText().toString().trim())) {
                                            String countryCid = infos.get(position).getCountryCid();
                                            String chaName = channelName_tv.getText().toString().trim();
                                            Intent intent = new Intent();
                                            ComponentName cn = new ComponentName(PACKAGE_NAME, "com.evteren.phoneepg.ProgramListActivity");
                                            intent.setComponent(cn);
                                            intent.setAction("com.topx.channeldetails");
                                            intent.putExtra("flag", 1);// 1标识显示节目单列表
                                            intent.putExtra("address", address);
                                            intent.putExtra("cid", Integer.parseInt(countryCid));
                                            intent.putExtra("chaName", chaName);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    }else{
                                        sendCastToInstall();
                                    }
                                }else{
                                    sendCastToInstall();
                                }
                            }
                        }.start();
                    } catch (Exception e) {

                    }
                }
                touchNotice(programName_tv);
            }
        });
        // Opens the details of the row's programme; it needs a programme name in the row and
        // otherwise sends the fields stored in the row's views.
        mLayout.findViewById(R.id.epgPart).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CONN_ALL.equals(flag)) {// 连接上电视及网络
                    try {
                        new Thread() {
                            @Override
                            public void run() {
                                boolean isInstalled = PackageUtils.isInstalled(context, PACKAGE_NAME);
                                if(isInstalled){
                                    boolean isOldVersion = PackageUtils.isOldVersion(PACKAGE_NAME,APK_NAME,context,getClazz());
                                    if (!isOldVersion) {
                                        if (!TextUtils.isEmpty(programName_tv.getText().toString().trim())) {
                                            String countryCid = countryCids[position];
                                            Intent intent = new Intent();
                                            ComponentName cn = new ComponentName(PACKAGE_NAME, "com.evteren.phoneepg.ProgramDetailsActivity");
                                            intent.setComponent(cn);
                                            intent.setAction("com.topx.programdetails");
                                            intent.putExtra("flag", 2);// 2标识显示节目详情
                                            intent.putExtra("address", address);
                                            intent.putExtra("pid", pid_tv.getText().toString().trim());
                                            intent.putExtra("pName", programName_tv.getText().toString().trim());
                                            intent.putExtra("channelId", Integer.parseInt(countryCid));
                                            intent.putExtra("imageUrl", picUrl_tv.getText().toString().trim());
                                            // Stored times are HH:mm text, so ":00" is appended to
                                            // form HH:mm:ss, for example "20:30" becomes
                                            // "20:30:00".
                                            intent.putExtra("startTime", programTimeBegin_tv.getText().toString().trim() + ":00");
                                            intent.putExtra("pfTime", programTimeEnd_tv.getText().toString().trim() + ":00");
                                            intent.putExtra("pType", ptype_tv.getText().toString().trim());
                                            intent.putExtra("localCid", localCid_tv.getText().toString().trim());
                                            intent.putExtra("channelName", channelName_tv.getText().toString().trim());
                                            intent.putExtra("pWeekday", pweekday_tv.getText().toString().trim());
                                            intent.putExtra("js", js_tv.getText().toString().trim());
                                            intent.putExtra("platform", getPlatForm());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    }else{
                                        sendCastToInstall();
                                    }
                                }else{
                                    sendCastToInstall();
                                }
                            }
                        }.start();

                    } catch (Exception e) {

                    }

                }
                // Network-only variant: identical extras, except that the channel id comes from
                // infos instead of countryCids.
                if (CONN_NET.equals(flag) && NO_RECOMMEND.equals(showHotFlag)) {// 只连接上网络,但是不显示综合推荐
                    try {
                        new Thread() {
                            @Override
                            public void run() {
                                boolean isInstalled = PackageUtils.isInstalled(context, PACKAGE_NAME);
                                if(isInstalled){
                                    boolean isOldVersion = PackageUtils.isOldVersion(PACKAGE_NAME,APK_NAME,context,getClazz());
                                    if (!isOldVersion) {
                                        if (!TextUtils.isEmpty(programName_tv.getText().toString().trim())) {
                                            String countryCid = infos.get(position).getCountryCid();
                                            Intent intent = new Intent();
                                            ComponentName cn = new ComponentName(PACKAGE_NAME, "com.evteren.phoneepg.ProgramDetailsActivity");
                                            intent.setComponent(cn);
                                            intent.setAction("com.topx.programdetails");
                                            intent.putExtra("flag", 2);// 2标识显示节目详情
                                            intent.putExtra("address", address);
                                            intent.putExtra("pid", pid_tv.getText().toString().trim());
                                            intent.putExtra("pName", programName_tv.getText().toString().trim());
                                            intent.putExtra("channelId", Integer.parseInt(countryCid));
                                            intent.putExtra("imageUrl", picUrl_tv.getText().toString().trim());
                                            intent.putExtra("startTime", programTimeBegin_tv.getText().toString().trim() + ":00");
                                            intent.putExtra("pfTime", programTimeEnd_tv.getText().toString().trim() + ":00");
                                            intent.putExtra("pType", ptype_tv.getText().toString().trim());
                                            intent.putExtra("localCid", localCid_tv.getText().toString().trim());
                                            intent.putExtra("channelName", channelName_tv.getText().toString().trim());
                                            intent.putExtra("pWeekday", pweekday_tv.getText().toString().trim());
                                            intent.putExtra("js", js_tv.getText().toString().trim());
                                            intent.putExtra("platform", getPlatForm());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    }else{
                                        sendCastToInstall();
                                    }
                                }else{
                                    sendCastToInstall();
                                }
                            }
                        }.start();
                    } catch (Exception e) {

                    }
                }
                touchNotice(programName_tv);
            }
        });
        // Sends a channel-change request for the row, but only in CONN_ALL mode with a programme
        // name shown; the tap still ends in touchNotice.
        mLayout.findViewById(R.id.tv_icon).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CONN_ALL.equals(flag) && !TextUtils.isEmpty(programName_tv.getText())) {
                    // Checked on the UI thread before any thread starts, so an already marked row
                    // gets the toast and no broadcast.
                    if (isShow[position]) { // 该台已显示
                        Toast.makeText(context, "已换台", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        new Thread() {
                            @Override
                            public void run() {
                                boolean isInstalled = PackageUtils.isInstalled(context, PACKAGE_NAME);
                                if(isInstalled){
                                    boolean isOldVersion = PackageUtils.isOldVersion(PACKAGE_NAME,APK_NAME,context,getClazz());
                                    if (!isOldVersion) {
                                        String countryCid = countryCids[position];
                                        SLog.i(TAG, "换台:"+"positon="+position+"::"+"TopXid="+countryCid);
                                        if (!TextUtils.isEmpty(countryCid)) {
                                            Intent intent = new Intent();
                                            // First starts whatever activity handles the operation
                                            // action, then broadcasts the change request with the
                                            // country cid, address and platform; an empty country
                                            // cid skips both.
                                            intent.setAction("com.topx.operation");
                                            context.startActivity(intent);
                                            Intent intent2 = new Intent();
                                            intent2.setAction("com.topx.changechannel2");
                                            intent2.putExtra("noShowToast", "noShowToast");// 不显示"已换台"Toast
                                            intent2.putExtra("address", address);
                                            intent2.putExtra("countryCid", countryCid);
                                            intent2.putExtra("platform", getPlatForm());
                                            String addressString = "" + countryCid + "::" + address + "::" + getPlatForm();
                                            SLog.i("countryCidaddress", addressString);
                                            context.sendBroadcast(intent2);
                                            // Marks that at least one change has been sent;
                                            // getView's cache path reads this to decide on the
                                            // "已换台" toast.
                                            if (!isFirstChange) {
                                                isFirstChange = true;
                                            }
                                        }
                                    }else{
                                        sendCastToInstall();
                                    }
                                }else{
                                    sendCastToInstall();
                                }
                            }
                        }.start();
                    } catch (Exception e) {
                    }
                }
                if (CONN_NET.equals(flag)) {
                    if (NO_RECOMMEND.equals(showHotFlag)) {// 只连接上网络,但是不显示综合推荐

                    }
                }
                touchNotice(programName_tv);
            }

        });
        // Offline error row: needs NO_CONN_ALL, no network, null infos and exactly one row.
        if (NO_CONN_ALL.equals(flag)&& !isOnNetWork&& infos == null && count == 1) {//未连接电视及网络
            loading_tv.setVisibility(View.GONE);
            tips_tv.setVisibility(View.VISIBLE);
            tv_iv.setImageResource(R.drawable.tvapp_icon_view_press);
            tips_tv.setText("网络异常!");
        } else if (NO_CONN_ALL.equals(flag) && !isOnNetWork && infos != null && count == 3) {//返回的是infos
            ProgramInfoBean info = infos.get(position);
            String loaclCid = info.getLoaclCid();
            localCid_tv.setText(loaclCid);
            channelName_tv.setText(info.getChannelName());
            programName_tv.setText(info.getProgramName());
            programTimeBegin_tv.setText(info.getPsTime());
            programTimeEnd_tv.setText(info.getPfTime());
            pid_tv.setText(info.getPid());
            loading_tv.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            tv_iv.setImageResource(R.drawable.tvapp_icon_view_press);
        }
        // TV-only rows show just the local cid and a no-internet tip; localCids must not be null
        // here, since its length is read.
        if (CONN_TV.equals(flag) && !isOnNetWork && localCids.length == 3 && count == 3) {//只连接电视
            String localCid_str = localCids[position];
            localCid_tv.setText(localCid_str);
            loading_tv.setVisibility(View.GONE);
            tips_tv.setVisibility(View.VISIBLE);
            tips_tv.setText("未连接互联网!");
            tv_iv.setImageResource(R.drawable.tvapp_icon_view_press);
        }
        //返回的是综合推荐,接收到的,不是infos
        if (CONN_NET.equals(flag) && RECOMMEND.equals(showHotFlag)
                && isOnNetWork && infos == null && count == 3) {
            // Rows beyond the end of hotProgramInfoList, or a null list, are left in their loading
            // state.
            if (hotProgramInfoList != null && hotProgramInfoList.size() > position) {

                new AsyncTask<String, Void, HotSearchProgram>() {
                    @Override
                    protected HotSearchProgram doInBackground(String... params) {
                        String fid = params[0];//热搜的fid
                        HotSearchProgram mHotSearchProgram = PBSProgramInfo.getHotSearchProgram(fid,mac);
                        // Up to three attempts: the second runs only if the first returned null,
                        // the third only if the second did, and the first non-null result is kept.
                        if (mHotSearchProgram == null) {
                            HotSearchProgram mHotSearchProgram2 = PBSProgramInfo.getHotSearchProgram(fid,mac);
                            if (mHotSearchProgram2 != null) {
                                mHotSearchProgram = mHotSearchProgram2;
                            }else{
                                HotSearchProgram mHotSearchProgram3 = PBSProgramInfo.getHotSearchProgram(fid,mac);
                                if (mHotSearchProgram3 != null) {
                                    mHotSearchProgram = mHotSearchProgram3;
                                }else{
                                    mHotSearchProgram = null;
                                }
                            }
                        }
                        return mHotSearchProgram;
                    }

                    @Override
                    protected void onPostExecute(HotSearchProgram result) {
                        if (result != null) {
                            loading_tv.setVisibility(View.GONE);
                            localCid_tv.setVisibility(View.GONE);
                            channelName_tv.setText(result.getCname());
                            programName_tv.setText(result.getPn());
                            // substring(0, 5) keeps the HH:mm part of a longer time string, for
                            // example "20:30:00" gives "20:30"; the trimmed string needs at least
                            // five characters.
                            String beginTime = result.getPstime().trim().substring(0, 5);
                            String endTime = result.getPftime().trim().substring(0, 5);
                            // Date, start and end are combined into one line, for example a date
                            // followed by "  20:30-21:15".
                            dateAndTime_tv.setText(result.getDate()+"  "+beginTime+"-"+endTime);
                            tv_iv.setImageResource(R.drawable.tvapp_icon_view_press);
                        } else {
                            loading_tv.setText("获取热播推荐失败!");
                            tv_iv.setImageResource(R.drawable.tvapp_icon_view_press);
                        }

                    }

                }.execute(hotProgramInfoList.get(position).getProgrammac());//热搜的fid
            }
        } else if (CONN_NET.equals(flag) && NO_RECOMMEND.equals(showHotFlag)
                && isOnNetWork && infos != null && count == 3) {//不显示综合推荐

            // Fetches the current programme for the row's country cid from infos; the bean is
            // passed as the task parameter and read again by position when the task finishes.
            new AsyncTask<ProgramInfoBean, Void, NowProgramInfo>() {
                @Override
                protected NowProgramInfo doInBackground(ProgramInfoBean... params) {
                    ProgramInfoBean info = params[0];
                    String cid = info.getCountryCid();
                    NowProgramInfo nowProgramInfo = PBSProgramInfo.getProgramInfo(cid,mac);
                    if (nowProgramInfo == null) {
                        NowProgramInfo nowProgramInfo2 = PBSProgramInfo.getProgramInfo(cid,mac);
                        if (nowProgramInfo2 != null) {
                            nowProgramInfo = nowProgramInfo2;
                        }else{
                            NowProgramInfo nowProgramInfo3 = PBSProgramInfo.getProgramInfo(cid,mac);
                            if (nowProgramInfo3 != null) {
                                nowProgramInfo = nowProgramInfo3;
                            }else{
                                nowProgramInfo = null;
                            }
                        }
                    }
                    return nowProgramInfo;
                }

                @Override
                protected void onPostExecute(NowProgramInfo result) {
                    if (result != null) {
                        SLog.i(TAG, "只连接网络:"+result.toString());
                        // Local cid and channel name come from infos; only the programme fields
                        // come from the fetched result.
                        String loaclCid = infos.get(position).getLoaclCid();
                        String channelName = infos.get(position).getChannelName();
                        String programNameStr = result.getPn();
                        String psTime = result.getPstime().trim().substring(0, 5);
                        String pfTime = result.getPftime().trim().substring(0, 5);
                        String pidStr = result.getPid();
                        String imageUrl = result.getPicurl();
                        String ptypeStr = result.getPtype();
                        String pweekdayStr = result.getPweekday();
                        String jsStr = result.getJs();
                        localCid_tv.setText(loaclCid);
                        //判断电视是否打开icon开关
                        if (isIconOpen()) { //电视"打开icon开关"
                            localCid_tv.setVisibility(View.GONE);
                            tv_logo.setVisibility(View.VISIBLE);
                        } else {
                            localCid_tv.setVisibility(View.VISIBLE);
                            tv_logo.setVisibility(View.GONE);
                        }
                        channelName_tv.setText(channelName);
                        programName_tv.setText(programNameStr);
                        pid_tv.setText(pidStr);
                        programTimeBegin_tv.setText(psTime);
                        programTimeEnd_tv.setText(pfTime);
                        picUrl_tv.setText(imageUrl);
                        ptype_tv.setText(ptypeStr);
                        pweekday_tv.setText(pweekdayStr);
                        js_tv.setText(jsStr);
                        loading_tv.setVisibility(View.GONE);
                        tv_iv.setImageResource(R.drawable.tvapp_icon_view_press);
                        progressBar.setVisibility(View.VISIBLE);
                        // Elapsed share of the programme: getNLTime is compared with the start and
                        // end from getSLTime; a time at or past the end fills the bar and a time
                        // before the start empties it.
                        long bjTime = TimeTools.getNLTime();
                        long startTime = TimeTools.getSLTime(psTime + ":00");
                        long finalTime = TimeTools.getSLTime(pfTime + ":00");
                        long disTime = finalTime - startTime;
                        if (bjTime >= finalTime) { // 节目单时间早于现在时间,进度条置满
                            progressBar.setProgress(PROGRESS_MAX);
                        } else if (bjTime < startTime) { // 节目单时间晚于现在时间,进度条置空
                            progressBar.setProgress(0);
                        } else { // 按已播放时长计算进度
                            // One step is the programme length divided by PROGRESS_MAX, and
                            // progress is the elapsed time divided by that step; for example, a
                            // length of 3,600,000 gives a step of 360, and 900,000 elapsed gives
                            // 2500, a quarter of the bar.
                            int unit = (int) (disTime / PROGRESS_MAX);
                            int progress = (int) ((bjTime - startTime) / unit);
                            progressBar.setProgress(progress);
                        }
                    } else {
                        loading_tv.setText("网络连接超时!");
                    }

                }

            }.execute(infos.get(position));
        }
        // TV-and-network rows: reuse the cached programme for this position when it still applies,
        // otherwise fetch it and refresh the cache.
        if (CONN_ALL.equals(flag) && isOnNetWork && localCids.length == 3 && countryCids.length == 3 && count == 3) {//连接电视和网络
            // A missing key yields the default, which isEmpty treats as nothing cached.
            String jsonStr = sp.getString("programinfo" + position, "");

            //判断使用本地缓存还是从网络获取
            if (!TextUtils.isEmpty(jsonStr)) {
                // The times are computed only when a cache entry exists; the isEmpty test in the
                // condition below comes first, so program is never read when nothing is cached.
                program = ProgramJsonParser.parserJson(jsonStr);
                //如果本地缓存不为空,当前时间必须在节目时间之内
                bjTime = TimeTools.getNLTime();
                startTime = TimeTools.getSLTime(program.getPsTime()+":00");
                finalTime = TimeTools.getSLTime(program.getPfTime()+":00");
                disTime = finalTime - startTime;
            }
            // The cache is used only if the entry was stored for the same local and country cids
            // at this position and the current time lies between its start and end, inclusive; a
            // changed channel list or a finished programme forces a network fetch.
            if (!TextUtils.isEmpty(jsonStr)
                    && (localCids[position].equals(program.getLoaclCid()))
                    && (countryCids[position].equals(program.getCountryCid()))
                    && bjTime>=startTime && bjTime<=finalTime) {//第二次以后从本地获取
                SLog.i("getInfoStatus", "本地");
                String localCidStr = program.getLoaclCid();
                String channelNameStr = program.getChannelName();
                String programNameStr = program.getProgramName();
                String psTime = program.getPsTime();
                String pfTime = program.getPfTime();
                String pidStr = program.getPid();
                String picUrlStr = program.getPicUrlStr();
                String ptypeStr = program.getPtypeStr();
                String pweekdayStr = program.getPweekdayStr();
                String jsStr = program.getJsStr();
                //在进入页面初始化时，将此台的对号显示
                if (isShow[position]) { // 该台已显示
                    tv_iv.setImageResource(R.drawable.tvapp_icon_view_sel);
                    //本次换台成功
                    if (isFirstChange) {
                        Toast.makeText(context, "已换台", Toast.LENGTH_LONG).show();
                    }
                }
                localCid_tv.setText(localCidStr);
                channelName_tv.setText(channelNameStr);
                programName_tv.setText(programNameStr);
                programTimeBegin_tv.setText(psTime);
                programTimeEnd_tv.setText(pfTime);
                pid_tv.setText(pidStr);
                picUrl_tv.setText(picUrlStr);
                ptype_tv.setText(ptypeStr);
                pweekday_tv.setText(pweekdayStr);
                js_tv.setText(jsStr);
                loading_tv.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The same step calculation as the network-only branch, plus one: with a length of
                // 3,600,000 and 900,000 elapsed, the step is 360 and the bar shows 2501.
                if (bjTime >= finalTime) { // 节目单时间早于现在时间,进度条置满
                    progressBar.setProgress(PROGRESS_MAX);
                } else if (bjTime < startTime) { // 节目单时间晚于现在时间,进度条置空
                    progressBar.setProgress(0);
                } else { // 按已播放时长计算进度
                    int unit = (int) (disTime / PROGRESS_MAX);
                    int progress = (int) ((bjTime - startTime) / unit);
                    progressBar.setProgress(progress+1);
                }
                // Cleared so the next getView call starts without a previous row's bean.
                program=null;

            } else {//第一次从网络获取
                SLog.i("getInfoStatus", "网上");
                // Fetched by country cid with the same three-attempt scheme; the result fills the
                // row and is then written to the cache for later calls.
                new AsyncTask<String, Void, NowProgramInfo>() {
                    @Override
                    protected NowProgramInfo doInBackground(String... params) {
                        String cid = params[0];
                        NowProgramInfo nowProgramInfo =  PBSProgramInfo.getProgramInfo(cid,mac);
                        if (nowProgramInfo == null) {
                            NowProgramInfo nowProgramInfo2 =  PBSProgramInfo.getProgramInfo(cid,mac);
                            if (nowProgramInfo2 != null) {
                                nowProgramInfo = nowProgramInfo2;
                            }else{
                                NowProgramInfo nowProgramInfo3 =  PBSProgramInfo.getProgramInfo(cid,mac);
                                if (nowProgramInfo3 != null) {
                                    nowProgramInfo = nowProgramInfo3;
                                }else{
                                    nowProgramInfo = null;
                                }
                            }
                        }
                        return nowProgramInfo;
                    }

                    @Override
                    protected void onPostExecute(NowProgramInfo result) {
                        if (result != null) {
                            SLog.i(TAG, "result:" + result.toString());
                            // The local cid comes from localCids, not from the result, so it
                            // matches what the cache check compares later.
                            String localCidStr = localCids[position] + "";
                            String channelNameStr = result.getCname();
                            String programNameStr = result.getPn();
                            // Unlike the other branches these are not trimmed first; each time
                            // string still needs at least five characters.
                            String psTime = result.getPstime().substring(0, 5);
                            String pfTime = result.getPftime().substring(0, 5);
                            String pidStr = result.getPid();
                            String picUrlStr = result.getPicurl();
                            String ptypeStr = result.getPtype();
                            String pweekdayStr = result.getPweekday();
                            String jsStr = result.getJs();
                            //在进入页面初始化时，将此台的对号显示
                            if (isShow[position]) { // 该台已显示
                                tv_iv.setImageResource(R.drawable.tvapp_icon_view_sel);
                            }
                            localCid_tv.setText(localCidStr);
                            channelName_tv.setText(channelNameStr);
                            programName_tv.setText(programNameStr);
                            programTimeBegin_tv.setText(psTime);
                            programTimeEnd_tv.setText(pfTime);
                            pid_tv.setText(pidStr);
                            picUrl_tv.setText(picUrlStr);
                            ptype_tv.setText(ptypeStr);
                            pweekday_tv.setText(pweekdayStr);
                            js_tv.setText(jsStr);
                            loading_tv.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            long bjTime = TimeTools.getNLTime();
                            long startTime = TimeTools.getSLTime(psTime + ":00");
                            long finalTime = TimeTools.getSLTime(pfTime + ":00");
                            long disTime = finalTime - startTime;
                            if (bjTime >= finalTime) { // 节目单时间早于现在时间,进度条置满
                                progressBar.setProgress(PROGRESS_MAX);
                            } else if (bjTime < startTime) { // 节目单时间晚于现在时间,进度条置空
                                progressBar.setProgress(0);
                            } else { // 按已播放时长计算进度
                                int unit = (int) (disTime / PROGRESS_MAX);
                                int progress = (int) ((bjTime - startTime) / unit);
                                progressBar.setProgress(progress+1);
                            }
                            //本地缓存
                            final String programJsonStr = "{\"loaclCid\":"+ JSONObject.quote(localCidStr)+ ",\"countryCid\":"+ JSONObject.quote(countryCids[position])+ ",\"channelName\":"
                                    + JSONObject.quote(channelNameStr) + ",\"programName\":"+ JSONObject.quote(programNameStr)+ ",\"picUrlStr\":"
                                    + JSONObject.quote(picUrlStr) + ",\"ptypeStr\":"+ JSONObject.quote(ptypeStr)+ ",\"pweekdayStr\":" + JSONObject.quote(pweekdayStr)
                                    + ",\"jsStr\":" + JSONObject.quote(jsStr) + ",\"psTime\":"+ JSONObject.quote(psTime)	+ ",\"pfTime\":"
                                    + JSONObject.quote(pfTime)	+ ",\"pid\":" + JSONObject.quote(pidStr) + "}";
                            // SharedPreferences.Editor.commit writes synchronously, so it runs on
                            // its own thread rather than in onPostExecute on the UI thread; the
                            // entry for this position is overwritten each time.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putString("programinfo" + position,	programJsonStr);
                                    edit.commit();
                                }
                            }).start();
                        } else {
                            // On failure after three attempts, the row keeps its views and only
                            // the loading text changes; nothing is cached.
                            loading_tv.setText("网络连接超时!");
                        }
                    }

                }.execute(countryCids[position]);
            }

        }
        // Runs after all other branches; since flag holds a single mode, only this block affects
        // rows in RESPONSE_CODE_WRONG mode.
        if (RESPONSE_CODE_WRONG.equals(flag)) {
            loading_tv.setVisibility(View.GONE);
            tips_tv.setVisibility(View.VISIBLE);
            localCid_tv.setVisibility(View.GONE);
            channelName_tv.setTextColor(Color.GRAY);
            tips_tv.setText("获取电视数据失败!");
        }
        return convertView;

    }
    /**
     * Runs after every tap on the UI thread and acts only in NO_CONN_ALL and CONN_TV modes with a
     * programme name shown: it shows a toast if the companion package is installed and otherwise
     * sends the install broadcast.
     */
    private void touchNotice(TextView programName_tv){

        // The install check runs on every call, even in modes where the result is not used.
        boolean isInstalled = PackageUtils.isInstalled(context, PACKAGE_NAME);

        if (NO_CONN_ALL.equals(flag)&& !TextUtils.isEmpty(programName_tv.getText())) {
            if(isInstalled){
                Toast.makeText(context,"未连接电视,未连接互联网,请检查设备和网络!", Toast.LENGTH_SHORT).show();
            }else{
                sendCastToInstall();
            }
        }
        if (CONN_TV.equals(flag)&& !TextUtils.isEmpty(programName_tv.getText())) {
            if(isInstalled){
                Toast.makeText(context, "未连接互联网,请检查网络!", Toast.LENGTH_SHORT).show();
            }else{
                sendCastToInstall();
            }
        }
    }

    //平板未安装应用的情况下，发送广播接收者
    private void sendCastToInstall(){
        // Broadcast with int extra "flag" set to 5; it is sent from the tap threads when the
        // package is missing or fails isOldVersion, and from touchNotice on the UI thread.
        Intent intent = new Intent();
        intent.setAction("com.galdarix.tvrc.phoneepginstall");
        intent.putExtra("flag", 5);
        context.sendBroadcast(intent);
    }

}
