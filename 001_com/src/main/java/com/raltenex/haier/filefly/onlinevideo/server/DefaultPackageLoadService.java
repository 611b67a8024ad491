/*
 * Rebuilds the in-memory class loaders at startup. On start, a worker thread reads every stored
 * site from the database and loads its parser APK from the haierfile folder into a DexClassLoader
 * keyed by site id. It then replaces the default loader map with the result of
 * Tools.loadDefaultApk. The static isLoading flag skips the work while a load is already running,
 * and the service stops itself either way.
 */
package com.raltenex.haier.filefly.onlinevideo.server;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.raltenex.haier.filefly.db.DBManager;
import com.raltenex.haier.filefly.model.VideoWebSites;
import com.raltenex.haier.filefly.onlinevideo.activity.OnlineVideoLoginActivity;
import com.raltenex.utils.Tools;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 已默认方式   读取最初的包
 *
 */
public class DefaultPackageLoadService extends Service{
    
    private DBManager  manager;
    
    @Override
    public void onStart(Intent intent, int startId) {
        manager = new DBManager(getApplicationContext());
        new Thread() {
            public void run() {
                // A start that arrives while a load is running skips the work and only stops the
                // service.
                if (!isLoading) {
                    isLoading = true;
                    ArrayList<VideoWebSites> videos = manager.queryAll();
                    String filePath = null;
                    if (Build.VERSION.SDK_INT > 14) {
                        filePath = getApplicationContext().getFilesDir() + File.separator + "haierfile";
                    } else {
                        filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + "haierfile";
                    }// 解析包的存储路径
                    if(videos  != null){
                        for (VideoWebSites videoSite : videos) {
                            // Looks for the stored jar temp name plus ".apk", the same naming
                            // CheckVersionService uses when it saves packages.
                            DexClassLoader  loader = Tools.getDexClassLoader(DefaultPackageLoadService.this, filePath,videoSite.getJarTempName()+".apk");
                            if(loader != null && OnlineVideoLoginActivity.newPackageLoaderMap != null){
                                // Sites whose package fails to load are skipped, and any loader
                                // already mapped for them stays.
                                OnlineVideoLoginActivity.newPackageLoaderMap.put(String.valueOf(videoSite.getId()), loader);
                            }
                        }
                    }
                    // The whole default map is replaced, not merged.
                    OnlineVideoLoginActivity.defaultPackageLoaderMap = Tools.loadDefaultApk(DefaultPackageLoadService.this);
                    isLoading = false;
                }
                DefaultPackageLoadService.this.stopSelf();
            }
        }.start();
    }

    /**
     * true 表示正在加载， false 表示加载结束
     */
    public static boolean isLoading = false;
    
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
}
