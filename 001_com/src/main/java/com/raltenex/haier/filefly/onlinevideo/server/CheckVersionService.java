/*
 * Background sync between the server's site catalogue and the local database and files. On start,
 * a worker thread compares the stored version with the server's. If they differ, it downloads the
 * logo and parser APK for each new or changed site, checks each against the server's code, and
 * sorts sites into add, update and delete lists. Those lists go to DBManager.updateWebSiteInfo.
 * Each added or updated APK is then loaded into a DexClassLoader in the static
 * OnlineVideoLoginActivity.newPackageLoaderMap. Finally it removes files no longer referenced,
 * broadcasts a refresh and stops the service.
 */
package com.raltenex.haier.filefly.onlinevideo.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.raltenex.haier.filefly.db.DBManager;
import com.raltenex.haier.filefly.model.VideoWebSites;
import com.raltenex.haier.filefly.model.WebInfo;
import com.raltenex.haier.filefly.onlinevideo.activity.OnlineVideoLoginActivity;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CheckVersionService extends Service {
	
	private final String TAG_NAME =  "CheckVersionService";
	/**
	 * 本地版本信息
	 */
	private String version = "";
	/**
	 * 上下文对象
	 */
	private Context context = null;

	/**
	 * 服务器返回的网站列表
	 */
	private List<VideoWebSites>  sites = null;
	
	/**
	 * 下载图片和解析包的路径
	 */
	private  File  fileDir;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	/**
	 * 获取文件的名字
	 * @param fileDown
	 * @return
	 */
	private String  getTempName(String fileDown){
		// Strips the path and extension, e.g. "a/b/logo.png" gives "logo"; with no slash the name
		// starts at index 0. Throws if the last dot comes before the last slash.
		return fileDown.substring(fileDown.lastIndexOf("/")+1,fileDown.lastIndexOf("."));
	}
	private  void sendBroadCast(){
		LogUtil.i(TAG_NAME, "sendBroadCast 处理 开始");
		// Receivers of this action get refresh=true and can reload the site list from the
		// database.
		Intent intent = new Intent("com.raltenex.filefly.onlinevideo.updatainfo");
		intent.putExtra("refresh", true);
		sendBroadcast(intent);
		LogUtil.i(TAG_NAME, "sendBroadCast 处理 结束");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(TAG_NAME, "onStartCommand start");
		// The worker thread uses the application context, not the service, for its database and
		// network helpers.
		context = this.getApplicationContext();
		final VideoService  service = new VideoService(context);
		fileDir = new File(context.getFilesDir(),"haierfile");
		new Thread() {
			// Built when the Thread subclass is created, on the calling thread, before run starts.
			DBManager  manager = new DBManager(context);
			public void run() {
				  try {
					    LogUtil.i(TAG_NAME, "版本检查处理 开始");
						/* 1.获取本地的版本信息 */
						if (null == version || "".equals(version)) {
							WebInfo info = manager.queryVersion();
							if (info != null) {
								version = info.getVersion();
								LogUtil.i(TAG_NAME, "本地版本信息："+ version+" id:"+info.getId());
							} else {
								LogUtil.i(TAG_NAME, "本地版本信息为空！");
							}
						}

						/*2.获取服务器的版本信息*/
						WebInfo info = service.getWebInfo();
						
						if (info != null) {
							String verionServer = info.getVersion();
							LogUtil.i(TAG_NAME, "服务器版本信息" + verionServer);
							// Any difference at all, older or newer, triggers a full sync; a
							// matching version only stops the service.
							if (!verionServer.equals(version)) {
								/*3. 服务器返回播放网站的信息*/
								int operatorType = 2;
								if ("".equals(version) ) {
									operatorType = 1;
								}
								LogUtil.i(TAG_NAME, "图片、解析包更新开始");
								sites = service.getVideoHomeInfo();        
								// Holds every server site id, so local sites missing from it can
								// be found for deletion afterwards.
								HashMap<String, String> sitesMap = new HashMap<String, String>();
								//操作网站的集合   0:下载成功的集合   1:下载后要更新的集合  2:要删除的集合
								List<List<VideoWebSites>>  opWebSiteList = new ArrayList<List<VideoWebSites>>();
								List<VideoWebSites>  addVideo = new ArrayList<VideoWebSites>();
								List<VideoWebSites>  updataVideo = new ArrayList<VideoWebSites>();
								List<VideoWebSites>  deleteVideo = new ArrayList<VideoWebSites>();
								Vector<String> deleteImageName = new Vector<String>();
								Vector<String> deleteJarName = new Vector<String>();
								//下载成功 拼接文件名的时间(统一名称)
								String downTime = Tools.getCurrentTimeForYYYYMMDDHHMMSS();
								for (VideoWebSites site : sites) {
									sitesMap.put(String.valueOf(site.getId()), "");
									VideoWebSites video = manager.queryOne(site.getId());
									if (video == null) {
										//1.保存图片
										LogUtil.i(TAG_NAME, "开始下载图片：" + site.getImageDown());
										String  imageDownName = site.getImageDown();
										// With downTime T, "a/logo.png" becomes "logoT" and is
										// saved as "logoT.png".
										String  imageTempName = getTempName(imageDownName)+downTime;
										String suffix = null;
										// The suffix is chosen by substring match; if none
										// matches, concatenation appends the text "null" to the
										// file name.
										if(imageDownName.contains(".png")){
											suffix =".png";
										}else if (imageDownName.contains(".jpg")) {
											suffix =".jpg";
										}else if (imageDownName.contains(".bmp")) {
											suffix =".bmp";
										}
										// The value returned by downloadFile is compared with the
										// site's image code, both upper-cased, so letter case does
										// not matter.
										String imageMD5 = service.downloadFile(imageDownName, fileDir, imageTempName+suffix).toUpperCase();	
										//需要MD5比较
										if (!imageMD5.equals(site.getImageCode().toUpperCase()) ) {
											LogUtil.i(TAG_NAME, "LOGO图片MD5码不一致! 本地:" + imageMD5 + " 服务器:"
													+ site.getImageCode());
                                            // A failed check drops this site from every list for
                                            // this run and marks the whole run with type 0.
                                            operatorType = 0;
                                            continue;
										}else{
											LogUtil.i(TAG_NAME, "下载图片结束：" + site.getImageDown());
											//添加图片文件名
											site.setImageTempName(imageTempName);
										}
										//2.保存解析包
										LogUtil.i(TAG_NAME, "开始下载解析包：" + site.getJarDown());
										String jarDownPath = site.getJarDown();
										String fileName  = getTempName(jarDownPath) + downTime;
										// The parser package is always saved with an .apk
										// extension, whatever the download path ends with.
										String jarMD5 = service.downloadFile(jarDownPath, fileDir,fileName+ ".apk").toUpperCase();
										if(!jarMD5.equals(site.getJarCode().toUpperCase()) ){
											LogUtil.i(TAG_NAME, "解析包MD5码不一致! 本地:"+jarMD5+" 服务器:"+site.getJarCode());
		                                    operatorType = 0;
											continue;
										}else{
											LogUtil.i(TAG_NAME, "下载解析包结束：" + site.getJarDown());
											site.setJarTempName(fileName);
											//加入到添加的集合中
											addVideo.add(site);
										}
									} else {
										LogUtil.i(TAG_NAME,  "网站信息："+video.toString());
										
										/* 比较 图片版本   如果图片版本不一致 下载对应的图片*/
										if (!site.getImageVersion().equals(video.getImageVersion())) {
											LogUtil.i(TAG_NAME, "开始下载图片：" + site.getImageDown());
											String  imageDownName = site.getImageDown();
											String  imageTempName = getTempName(imageDownName)+downTime;
											/*下载图片*/
											String imageMD5 = service.downloadFile(imageDownName, fileDir, imageTempName+".png").toUpperCase();		
											//需要MD5比较
											if (!imageMD5.equals(site.getImageCode().toUpperCase()) ) {
												LogUtil.i(TAG_NAME, "LOGO图片MD5码不一致! 本地:" + imageMD5 + " 服务器:"
														+ site.getImageCode());
	                                            operatorType = 0;
	                                            // The site is not queued as an update. Its id is
	                                            // already in sitesMap, so it is not deleted either.
	                                            continue;
											}else{
												LogUtil.i(TAG_NAME, "下载图片结束：" + site.getImageDown());
												//添加图片文件名
												site.setImageTempName(imageTempName);
												// The old logo is queued for deletion only after the
												// new one passed its check.
												deleteImageName.add(video.getImageTempName());
												LogUtil.i(TAG_NAME,"图片版本 当前:"+video.getImageVersion()+" 服务器:"+site.getImageVersion());
											}
										}else{
											/*保存数据库中对应的图片名 ，用于删除没有使用到的图片*/
											site.setImageTempName(video.getImageTempName());
										}

										/* 比较  解析包版本  解析包不一致  下载对应的解析包*/
										if (!site.getJarVersion().equals(video.getJarVersion())) {
											String jarDownPath = site.getJarDown();
											String fileName  = getTempName(jarDownPath) + downTime;
											String jarMD5 = service.downloadFile(jarDownPath, fileDir,fileName+ ".apk").toUpperCase();
											if(!jarMD5.equals(site.getJarCode().toUpperCase()) ){
												LogUtil.i(TAG_NAME, "解析包MD5码不一致! 本地:"+jarMD5+" 服务器:"+site.getJarCode());
			                                    operatorType = 0;
			                                    continue;
											}else{
												site.setJarTempName(fileName);
												// The old package is queued for deletion once the
												// new one is verified.
												deleteJarName.add(video.getJarTempName());
												LogUtil.i(TAG_NAME, "解析包版本 当前:"+video.getJarVersion()+" 服务器:"+site.getJarVersion());
											}
										}else{
											/*保存数据库中对应的解析包名 ，用于删除没有使用到的解析包*/
											site.setJarTempName(video.getJarTempName());
										}
										
										//更新图片和解析包信息
										updataVideo.add(site);
									}
								}
								
								List<VideoWebSites>  videos = manager.queryAll();
								if(videos  != null){
									for (VideoWebSites video: videos) {
										// A stored site the server no longer lists goes to the
										// delete list.
										if(!sitesMap.containsKey(String.valueOf(video.getId()))){
											deleteVideo.add(video);
										}
									}
								}
								// Add, update and delete must keep this order to match the index
								// meanings given above.
								opWebSiteList.add(addVideo);
								opWebSiteList.add(updataVideo);
								opWebSiteList.add(deleteVideo);
								//更新服务器返回的所有的网站信息、版本信息、更新时间
								manager.updateWebSiteInfo(info, operatorType ,opWebSiteList);
								 
								String filePath = null;
								// On API levels above 14 the files directory is used, otherwise a
								// folder on external storage.
								if (Build.VERSION.SDK_INT > 14) {
									filePath = getApplicationContext().getFilesDir() + File.separator + "haierfile";
								} else {
									filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
											+ File.separator + "haierfile";
								}// 解析包的存储路径
								LogUtil.i(TAG_NAME, "往内存插入解析包 开始");
							      //往内存插入数据
								for (VideoWebSites  video : addVideo) {
									String  jarName = video.getJarTempName()+".apk";
								    DexClassLoader packageLoader =  Tools.getDexClassLoader(CheckVersionService.this, filePath, jarName);
									if (packageLoader  != null &&  OnlineVideoLoginActivity.newPackageLoaderMap != null) {
									    LogUtil.i(TAG_NAME, filePath+File.separator+jarName);
										OnlineVideoLoginActivity.newPackageLoaderMap.put(String.valueOf(video.getId()),packageLoader);
									} else {
										LogUtil.i(TAG_NAME, "装在失败:"+filePath+File.separator+jarName);
									}
								}
								LogUtil.i(TAG_NAME, "往内存插入解析包 结束");
								
							    //更新内存中的解析包
								LogUtil.i(TAG_NAME, "更新内存解析包 开始");
								// Loaders for updated sites replace the ones built from their
								// previous package files.
								for (VideoWebSites  video : updataVideo) {
									String  jarName = video.getJarTempName()+".apk";
									DexClassLoader packageLoader =  Tools.getDexClassLoader(CheckVersionService.this, filePath, jarName);
									if (packageLoader  != null &&  OnlineVideoLoginActivity.newPackageLoaderMap != null) {
									    LogUtil.i(TAG_NAME, filePath+File.separator+jarName);
										OnlineVideoLoginActivity.newPackageLoaderMap.put(String.valueOf(video.getId()),packageLoader);
									} else {
										LogUtil.i(TAG_NAME, "装在失败:"+filePath+File.separator+jarName);
									}
								}
								LogUtil.i(TAG_NAME, "更新内存解析包 结束");
								
								LogUtil.i(TAG_NAME, "删除内存解析包 开始");
								// Removed sites lose their loader, and their logo and package
								// names are queued for deletion.
								for (VideoWebSites  video : deleteVideo) {
									LogUtil.i(TAG_NAME, filePath+File.separator+video.getJarTempName()+".apk");
									OnlineVideoLoginActivity.newPackageLoaderMap.remove(String.valueOf(video.getId()));
									deleteImageName.add(video.getImageTempName());
									deleteJarName.add(video.getJarTempName());
								}
								LogUtil.i(TAG_NAME, "删除内存解析包 结束");
								
								//从文件夹里删除已被弃用的图片、jar文件
								LogUtil.i(TAG_NAME, "删除图片、解析包文件 开始");
								File  deleteFile = new File(filePath);
								// Files are matched by name with the extension removed, e.g.
								// "parserT.apk" matches the queued name "parserT". Packages match
								// on .apk or .dex, logos only on .png.
								for(File file : deleteFile.listFiles()){
									if(file.isFile()){
										String  fileName=  file.getName();
										//1.删除解析包
	                                    if((fileName.endsWith(".apk") || fileName.endsWith(".dex"))&& 
	                                    		deleteJarName.contains(getTempName(fileName))){
	                                    	LogUtil.i(TAG_NAME, "删除解析包文件:"+fileName);
	                                    	file.delete();
	                                    //2.删除指定名称的图片文件
	                                    }else if(fileName.endsWith(".png") && deleteImageName.contains(getTempName(fileName))){
	                                    	LogUtil.i(TAG_NAME, "删除图片文件:"+fileName);
	                                    	file.delete();
	                                    }
									}
								}
								LogUtil.i(TAG_NAME, "删除图片、解析包文件 结束");
								LogUtil.i(TAG_NAME, "更新结束！");
								sendBroadCast();
								LogUtil.i(TAG_NAME, "版本检查处理 结束");
								// The service stops itself after a sync, when versions match, or
								// when the server returns no info. After an exception the thread
								// ends without calling stopSelf.
								CheckVersionService.this.stopSelf();
								
							} else {
								LogUtil.i(TAG_NAME, "版本信息一致 不更新");
								CheckVersionService.this.stopSelf();
							}
						}else{
							CheckVersionService.this.stopSelf();
						}
					} catch (Exception e) {
						LogUtil.i(TAG_NAME, "版本检查处理失败");
						e.printStackTrace();
					}
				};
			}.start();
		
        LogUtil.i(TAG_NAME, "onStartCommand end");
		// Returns straight away; the sync keeps running on the worker thread.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
