/*
 * Builds the decorations of a hot-program ListView and picks, builds and installs the
 * MyListAdapter that suits the current link state: TV host only, network only, both, or neither.
 * Each setAdapter* method does its slow work (channel lookups, preference parsing, hot-list
 * requests) on a new thread, then posts the final setAdapter call through the static handler. The
 * adapters, the iconOpen/funcOpen flags, platform, clazz, the running CurrentChannelTask and the
 * isShow arrays are all static, so they are shared by every list and every call. The handler also
 * takes boolean[] updates from the channel task and pushes them into the combined adapter.
 */
package com.evteren.hotprogrem;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.evteren.cae.CaeTopXUtils;
import com.evteren.cae.engine.TopXEngine;
import com.evteren.epg.PBSProgramInfo;
import com.evteren.epg.parser.HotProgramInfo;
import com.evteren.hotprogrem.adapter.MyListAdapter;
import com.evteren.hotprogrem.bean.ProgramInfoBean;
import com.evteren.hotprogrem.parser.CidsParser;
import com.evteren.hotprogrem.parser.ProgramJsonParser;
import com.evteren.hotprogrem.task.CurrentChannelTask;
import com.evteren.hotprogrem.utils.NetUtils;
import com.evteren.hotprogrem.utils.SLog;
import com.evteren.lib.R;
import com.evteren.lib.net.Host;
import com.evteren.pip.data.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class HotListViewTools {

    /**
     * Passed to setShowHotFlag: NO_RECOMMEND on the cached-program path, RECOMMEND only when a hot
     * list of exactly three items arrives; if every attempt fails, no flag is set.
     */
    protected static final String NO_RECOMMEND = "NO_RECOMMEND";
    protected static final String RECOMMEND = "RECOMMEND";
    /**
     * Rebuilt on every successful setAdapterConnTv call from the TV's local cids.
     */
    static MyListAdapter connTvAdapter = null;
    /**
     * Built only by setAdapterConnAll; it is the one adapter that handler refreshes when the
     * channel task reports.
     */
    static MyListAdapter connAllAdapter = null;
    /**
     * Shared fallback or cached adapter; the shown writes to it are made while holding syncObj.
     */
    static MyListAdapter adapter = null;
    /**
     * Handed to adapters only when they are created, so reassigning this field later does not
     * reach adapters that already exist.
     */
    public static String platform = "";
    public static Class clazz = null;
    /**
     * Read only on the cached-program path; setAdapterConnNet and the failed-connection branches
     * of setAdapterConnAll set it true and funcOpen false.
     */
    public static boolean iconOpen = false;
    public static boolean funcOpen = false;
    static final Object syncObj = new Object();
    /**
     * Stays 0 until getListHeight's listener sees the first layout pass.
     */
    private static int mheight = 0;
    /**
     * At most one task is tracked; every start below stops and drops the previous one first.
     */
    static CurrentChannelTask task = null;
    /**
     * Current per-row flags; handler replaces the array with each message's payload.
     */
    static boolean[] isShow = new boolean[3];
    /**
     * Starts as three false values; isShow is pointed back at it whenever a task or combined
     * adapter is replaced, so the new adapter starts from this array and not from the old task's
     * flags.
     */
    static boolean[] isShow2 = new boolean[3];

    private static void setHeight(int height) {
        HotListViewTools.mheight = height;
    }

    public static int getHeight() {
        return mheight;
    }

    /**
     * Inflated with a null parent, so layout_* attributes on the layout's root are not applied. On
     * older platform levels addHeaderView must be called before setAdapter, and the adapters here
     * are set later from posted runnables.
     */
    public static void setHeader(ListView mList, Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.hotprogram_header, null);
        mList.addHeaderView(view);
    }

    /**
     * Safe to call when no task runs; clearing the field lets the next setAdapterConnAll start a
     * fresh task.
     */
    public static void stopTask() {
        if (task != null) {
            task.stopCurrentChannelTask();
            task = null;
        }
    }

    /**
     * Height is 0 until layout, so it is read from a global-layout callback instead of right away.
     */
    public static void getListHeight(final ListView mListView) {
        ViewTreeObserver vto = mListView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Unregistering on the first callback means only the first measured height is
                // stored; later resizes do not update mheight.
                mListView.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                int height = mListView.getHeight();

                setHeight(height);
            }
        });
    }

    /**
     * R.id.getMore must exist in the footer layout; otherwise findViewById returns null and
     * setOnClickListener throws.
     */
    public static void setFooter(ListView mList, Context context,
            View.OnClickListener l) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.hotprogram_footer, null);
        mList.addFooterView(view);
        View view2 = view.findViewById(R.id.getMore);
        view2.setOnClickListener(l);
    }

    /**
     * Same spacer layout as addPxTwo, but this one hides px2 so only px1 takes space.
     */
    public static void addPxOne(ListView mList, Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.hotprogram_px, null);
        View view2 = view.findViewById(R.id.px2);
        view2.setVisibility(View.GONE);
        mList.addFooterView(view);
    }

    /**
     * Mirror of addPxOne: px1 is hidden and px2 stays visible.
     */
    public static void addPxTwo(ListView mList, Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.hotprogram_px, null);
        View view2 = view.findViewById(R.id.px1);
        view2.setVisibility(View.GONE);
        mList.addFooterView(view);
    }

    /**
     * Uses the cached program info with connAll false and leaves iconOpen and funcOpen as they
     * were.
     */
    public static void setAdapterNoConnAll(ListView mList, Context context,
            int height) {

        getInfoFromShareSharedPreferences(false, context, mList, height);

    }

    /**
     * Without a host, or when the TV does not return exactly three local cids, a plain three-row
     * adapter is shown instead of channel rows.
     */
    public static void setAdapterConnTv(final ListView mList,
            final Context context, final Host host, final int height) {
        new Thread() {
            @Override
            public void run() {
                if (host != null) {

                    String[] localCids = CidsParser.getLocalCids(host);
                    if (localCids == null || localCids.length != 3) {

                        synchronized (syncObj) {
                            adapter = new MyListAdapter(context, 3, height);
                        }

                        // The adapter is read from the static field when the runnable runs, so if
                        // another thread has replaced it meanwhile, the newer one is set.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mList.setAdapter(adapter);
                            }
                        });
                        return;
                    }

                    // The existing adapter is always dropped and the next check then always
                    // creates a new one, so each call rebuilds it with the current cids and
                    // height.
                    if (connTvAdapter != null) {
                        connTvAdapter = null;
                    }
                    if (connTvAdapter == null) {
                        connTvAdapter = new MyListAdapter(context, localCids,
                                localCids.length, false, host.getAddress(),
                                height);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mList.setAdapter(connTvAdapter);
                        }
                    });
                } else {
                    synchronized (syncObj) {
                        adapter = new MyListAdapter(context, 3, height);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mList.setAdapter(adapter);
                        }
                    });
                }
            };
        }.start();

    }

    /**
     * Marks icons on and functions off before loading the cached info, so the cached adapter is
     * built with those settings.
     */
    public static void setAdapterConnNet(ListView mList, Context context,
            int height) {
        iconOpen = true;
        funcOpen = false;
        getInfoFromShareSharedPreferences(true, context, mList, height);
    }

    /**
     * Branch choice, traced: code 4006000 with count 3 uses live cids; 4006000 with count 2, or
     * any other code except -1, uses stored program info or, if that is missing, the hot list; -1
     * or a null host falls back to getInfoFromShareSharedPreferences(true, ...).
     */
    public static void setAdapterConnAll(final ListView mList,
            final Context context, final Host host, final int height) {
        new Thread() {
            public void run() {
                if (host != null) {
                    ArrayList<ChannelInfo> mChannelInfoList = CidsParser
                            .getChannelInfo(host);
                    int code = TopXEngine.getResponseCode();
                    SLog.i("TopXEngine", code + "");
                    int rCount = TopXEngine.getResponseCount();
                    SLog.i("TopXEngine", rCount + "");
                    // Both values must match; a full response code with only two items goes to the
                    // next branch, not this one.
                    if (code == 4006000 && rCount == 3) {

                        SLog.i("XXXXXXX", "走正常");
                        // Both engine counters are reset only on this path, once the response has
                        // been used.
                        TopXEngine.setResponseCode();
                        TopXEngine.setResponseCount();

                        String[] countryCids = CaeTopXUtils
                                .initTopXCids(mChannelInfoList);
                        String[] localCids = CidsParser.getLoaclCidsRealFromList(
                                host, mChannelInfoList);

                        // If either cid array is not exactly three long, the method returns
                        // without posting an adapter, so the list keeps whatever it showed before.
                        if (countryCids == null || countryCids.length != 3) {
                            return;
                        }
                        if (localCids == null || localCids.length != 3) {
                            return;
                        }
                        // The old task is stopped before the new one gets the handler, so updates
                        // for the new country cids are not mixed with stale ones.
                        if (task != null) {
                            task.stopCurrentChannelTask();
                            task = null;
                            // Resets the row flags so a new adapter does not start from the
                            // stopped task's values.
                            isShow = isShow2;
                        }
                        if (task == null) {
                            task = new CurrentChannelTask();
                            task.setHandler(handler);

                            task.startCurrentChannelTask(host.getAddress(),
                                    countryCids);

                        }

                        if (connAllAdapter != null) {
                            connAllAdapter = null;
                            isShow = isShow2;

                        }
                        if (connAllAdapter == null) {

                            // The adapter receives the isShow array as it stands now; later
                            // changes come through handler calling setIsShow.
                            connAllAdapter = new MyListAdapter(context,
                                    countryCids, localCids,
                                    countryCids.length, true, host.getAddress(),
                                    height, isShow);

                            connAllAdapter.setPlatform(platform);
                            connAllAdapter.setClazz(clazz);

                            SLog.i("connAllAdapter", "创建");
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mList.setAdapter(connAllAdapter);
                            }
                        });

                    } else if(code != -1){
                        // 数据不完整时改用本地保存的节目信息
                        SLog.i("TopXEngine", "请求数据不完整");
                        // Entries stay null for any bean that is null, and that null cid is still
                        // handed to the task and adapter.
                        String[] countryCids = new String[3];
                        String[] localCids = new String[3];

                        SharedPreferences sharedPreferences = context
                                .getSharedPreferences("PROGRAM_INFOS",
                                        Activity.MODE_PRIVATE);

                        String jsonText0 = sharedPreferences.getString(
                                "programinfo0", "");
                        String jsonText1 = sharedPreferences.getString(
                                "programinfo1", "");
                        String jsonText2 = sharedPreferences.getString(
                                "programinfo2", "");
                        // All three stored entries must be non-empty; if even one is missing, the
                        // hot-list request below is used instead.
                        if (!TextUtils.isEmpty(jsonText0)
                                && !TextUtils.isEmpty(jsonText1)
                                && !TextUtils.isEmpty(jsonText2)) {
                            SLog.i("XXXXXXX", "走本地");
                            ProgramInfoBean bean0 = ProgramJsonParser
                                    .parserJson(jsonText0);
                            ProgramInfoBean bean1 = ProgramJsonParser
                                    .parserJson(jsonText1);
                            ProgramInfoBean bean2 = ProgramJsonParser
                                    .parserJson(jsonText2);

                            if (bean0 != null) {
                                countryCids[0] = bean0.getCountryCid();
                            }
                            if (bean1 != null) {
                                countryCids[1] = bean1.getCountryCid();
                            }
                            if (bean2 != null) {
                                countryCids[2] = bean2.getCountryCid();
                            }

                            if (bean0 != null) {
                                localCids[0] = bean0.getLoaclCid();
                            }
                            if (bean1 != null) {
                                localCids[1] = bean1.getLoaclCid();
                            }
                            if (bean2 != null) {
                                localCids[2] = bean2.getLoaclCid();
                            }

                            // Same stop, restart and flag reset as the live path, but keyed on the
                            // stored country cids.
                            if (task != null) {
                                task.stopCurrentChannelTask();
                                task = null;
                                isShow = isShow2;
                            }
                            if (task == null) {
                                task = new CurrentChannelTask();
                                task.setHandler(handler);
                                task.startCurrentChannelTask(host.getAddress(),
                                        countryCids);

                            }

                            if (connAllAdapter != null) {
                                connAllAdapter = null;
                                isShow = isShow2;

                            }
                            if (connAllAdapter == null) {

                                connAllAdapter = new MyListAdapter(context,
                                        countryCids, localCids,
                                        countryCids.length, true,
                                        host.getAddress(), height, isShow);

                                connAllAdapter.setPlatform(platform);
                                connAllAdapter.setClazz(clazz);

                                SLog.i("connAllAdapter", "创建");
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mList.setAdapter(connAllAdapter);
                                }
                            });
                        } else {
                            SLog.i("XXXXXXX", "走热播推荐");
                            // The lock is held across up to three network requests, so any other
                            // thread building an adapter waits until they finish.
                            synchronized (syncObj) {
                                
                                // One row, connAll true and no beans; the hot list, if any, is
                                // attached below.
                                adapter = new MyListAdapter(context, 1, true,
                                        null, height);
                                // 热播推荐最多请求三次
                                List<HotProgramInfo> programInfos = PBSProgramInfo
                                        .getHotProgramInfo(NetUtils
                                                .getLocalMacAddress(context));

                                // Only a list of exactly three items is accepted; a list of any
                                // other size counts as a failure and triggers the next attempt.
                                if (programInfos != null
                                        && programInfos.size() == 3) {
                                    adapter.setHotProgramInfoList(programInfos);
                                    adapter.setShowHotFlag(RECOMMEND);
                                } else {
                                    List<HotProgramInfo> programInfos1 = PBSProgramInfo
                                            .getHotProgramInfo(NetUtils
                                                    .getLocalMacAddress(context));
                                    if (programInfos1 != null
                                            && programInfos1.size() == 3) {
                                        adapter.setHotProgramInfoList(programInfos1);
                                        adapter.setShowHotFlag(RECOMMEND);
                                    } else {
                                        List<HotProgramInfo> programInfos2 = PBSProgramInfo
                                                .getHotProgramInfo(NetUtils
                                                        .getLocalMacAddress(context));
                                        if (programInfos2 != null
                                                && programInfos2.size() == 3) {
                                            adapter.setHotProgramInfoList(programInfos2);
                                            adapter.setShowHotFlag(RECOMMEND);
                                        }
                                    }
                                }
                            }

                            // Posted even when all three attempts fail; the adapter then has no
                            // hot list and no hot flag.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mList.setAdapter(adapter);
                                }
                            });

                        }

                    } else if(code == -1){
                        SLog.i("XXXXXXX", "走连接电视连不上-1失败");
                        // Same flags as setAdapterConnNet, so a failed TV link shows the
                        // network-only view.
                        iconOpen = true;
                        funcOpen = false;
                        getInfoFromShareSharedPreferences(true, context, mList,
                                height);
                    }

                } else {
                    SLog.i("XXXXXXX", "走连接电视IP失败");
                    iconOpen = true;
                    funcOpen = false;
                    getInfoFromShareSharedPreferences(true, context, mList,
                            height);
                }
            };
        }.start();
    }

    /**
     * The three preference keys are read on the calling thread; parsing and any network work then
     * run on a new thread. connAll decides whether the empty-cache path asks the server for a hot
     * list.
     */
    static void getInfoFromShareSharedPreferences(final boolean connAll,
            final Context context, final ListView mList, final int height) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PROGRAM_INFOS", Activity.MODE_PRIVATE);

        final String jsonText0 = sharedPreferences.getString(
                "programinfo0", "");
        final String jsonText1 = sharedPreferences.getString(
                "programinfo1", "");
        final String jsonText2 = sharedPreferences.getString(
                "programinfo2", "");
        SLog.i("jsonText", jsonText0);
        // One empty entry is enough to discard the whole cache; for example stored 0 and 1 with an
        // empty 2 still takes this branch.
        if (TextUtils.isEmpty(jsonText0) || TextUtils.isEmpty(jsonText1)
                || TextUtils.isEmpty(jsonText2)) {
        	
            new Thread(new Runnable() {

                @Override
                public void run() {
                    synchronized (syncObj) {

                        // With connAll false no request is made, and this one-row adapter is
                        // posted without a hot list or flag.
                        adapter = new MyListAdapter(context, 1, connAll, null,
                                height);
                        if (connAll) {

                            List<HotProgramInfo> programInfos = PBSProgramInfo
                                    .getHotProgramInfo(NetUtils
                                            .getLocalMacAddress(context));

                            // Up to three requests, each accepted only if it returns exactly three
                            // items, as in setAdapterConnAll.
                            if (programInfos != null
                                    && programInfos.size() == 3) {
                                adapter.setHotProgramInfoList(programInfos);
                                adapter.setShowHotFlag(RECOMMEND);
                            } else {
                                List<HotProgramInfo> programInfos1 = PBSProgramInfo
                                        .getHotProgramInfo(NetUtils
                                                .getLocalMacAddress(context));
                                if (programInfos1 != null
                                        && programInfos1.size() == 3) {
                                    adapter.setHotProgramInfoList(programInfos1);
                                    adapter.setShowHotFlag(RECOMMEND);
                                } else {
                                    List<HotProgramInfo> programInfos2 = PBSProgramInfo
                                            .getHotProgramInfo(NetUtils
                                                    .getLocalMacAddress(context));
                                    if (programInfos2 != null
                                            && programInfos2.size() == 3) {
                                        adapter.setHotProgramInfoList(programInfos2);
                                        adapter.setShowHotFlag(RECOMMEND);
                                    }
                                }
                            }

                        }

                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mList.setAdapter(adapter);
                        }
                    });
                }

            }).start();

            // Keeps the cached-parsing thread below from also starting when the cache is
            // incomplete.
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                ProgramInfoBean bean0 = ProgramJsonParser
                        .parserJson(jsonText0);
                ProgramInfoBean bean1 = ProgramJsonParser
                        .parserJson(jsonText1);
                ProgramInfoBean bean2 = ProgramJsonParser
                        .parserJson(jsonText2);
                // The list always holds three entries, in stored order, whatever parserJson
                // returned for each.
                ArrayList<ProgramInfoBean> beans = new ArrayList<ProgramInfoBean>();
                beans.add(bean0);
                beans.add(bean1);
                beans.add(bean2);
                synchronized (syncObj) {

                    // Built under the lock so it cannot interleave with other threads writing
                    // adapter; the flags read here are whatever the last setter left in the static
                    // fields.
                    adapter = new MyListAdapter(context, beans.size(),
                            connAll, beans, height);

                    adapter.setShowHotFlag(NO_RECOMMEND);
                    adapter.setPlatform(platform);
                    adapter.setClazz(clazz);
                    if (iconOpen) {
                        adapter.setIconOpen(true);
                    } else {
                        adapter.setIconOpen(false);
                    }
                    if (funcOpen) {
                        adapter.setFuncOpen(true);
                    } else {
                        adapter.setFuncOpen(false);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mList.setAdapter(adapter);
                    }
                });
            }

        }).start();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that first initializes this class;
     * that thread must have a Looper, and every posted setAdapter call runs there.
     */
    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message is treated as a row-flag update; msg.obj must be a boolean[] or this
            // cast throws. The array is kept even when no combined adapter exists, so the next
            // adapter built without a reset starts from it.
            isShow = (boolean[]) msg.obj;
            if (connAllAdapter != null) {
                SLog.i("connAllAdapter", "不空");
                // The flags only show after notifyDataSetChanged makes the list redraw its rows.
                connAllAdapter.setIsShow(isShow);
                connAllAdapter.notifyDataSetChanged();
            }

        };
    };

}
