/*
 * Binder that enrolls spoken voice tags and later recognizes them with VoiceTagRecognizerEngine.
 * On construction a background thread copies grammar assets, loads every stored .vtg sample into
 * Items and starts the engine with the enroll grammar. voiceRecord captures samples under the
 * enroll grammar, grammerCompile writes Items into grammarVoicetag.g2g, and voiceRecognize matches
 * speech against that file. grammarType records which grammar is loaded, so each path reloads only
 * when switching. Engine results arrive in DefaultRecognizerClient, which routes them by
 * grammarType to saving or lookup and reports to StatusListener, while voice tag load and save
 * finish through VTGListener notifying vtgLock.
 */
package com.telteren.speech.service;

import android.content.Context;
import android.os.Binder;
import android.util.Log;

import com.raltenex.haier.tvrc.utils.db.TvrcDao;
import com.telteren.speech.RecognizerClient;
import com.telteren.speech.engine.VoiceTagRecognizerEngine;
import com.telteren.speech.listener.StatusListener;
import com.telteren.speech.utils.Common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import test.speech.recognition.NBestRecognitionResult;
import test.speech.recognition.RecognitionResult;
import test.speech.recognition.SrecGrammar;
import test.speech.recognition.SrecGrammar.Item;
import test.speech.recognition.VoicetagItem;
import test.speech.recognition.VoicetagItemListener;

public class VLBinder extends Binder {
	private Context context = null;
	private StatusListener statusListener = null;

	/**
	 * Tag name of the latest voiceRecord call; recordAndStore counts the files in this tag's
	 * directory after a successful save.
	 */
	private String currentVtgTag = null;

	private VoiceTagRecognizerEngine voiceTagEngine = null;
	/**
	 * Replaced by createRecordThread before every start, since a Java Thread can be started only
	 * once.
	 */
	private Thread recordThread = new Thread();
	/**
	 * Monitor for the load and save handshakes: the worker waits on it after load() or save(), and
	 * VTGListener callbacks notify it.
	 */
	private final Object vtgLock = new Object();
	private VoicetagItem currentVoicetag = null;
	private List<VoicetagItem> voicetags = new ArrayList<VoicetagItem>();

	/**
	 * Grammar entries, one per loaded or newly recorded sample; grammerCompile compiles them and
	 * does nothing while the vector is empty.
	 */
	private Vector<Item> Items = new Vector<SrecGrammar.Item>();

	/**
	 * Tag name and target .vtg path of the recording in progress, set by the record thread and
	 * read by recordAndStore on success.
	 */
	private String NameTagId_temp;

	private int mSampleRate = 8000;

	private int grammarType = 0;// 0为no, 1为enroll, 2为test
	private VTGListener mVoicetagListener = null;
	private DefaultRecognizerClient mCommandClient = null;
	private String savePath_temp;
	private String resultTxt = "";
	private String tipMsg = "";
	/**
	 * Outcome of the last save: cleared before waiting in recordAndStore, set true by onSaved and
	 * false by onError.
	 */
	private boolean state = false;

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * 
	 */
	public VLBinder(Context context) {
		mCommandClient = new DefaultRecognizerClient();
		this.context = context;
		voiceTagEngine = new VoiceTagRecognizerEngine();
		mVoicetagListener = new VTGListener();
		// Runs on a background thread, so the constructor returns before stored voice tags are
		// loaded or the engine is started.
		loadVtgAndStartRecognizerEngine();
	}

	/**
	 * 设置监听
	 * 
	 * @param statusListener
	 *            监听
	 */
	public void setListener(StatusListener statusListener) {
		print("set recognize listener...");
		this.statusListener = statusListener;
	}

	/**
	 * 编译语法文件
	 * 
	 */
	public void grammerCompile() {

		try {

			if (Items.size() > 0) {
				// Builds grammarVoicetag.g2g from the test.g2g base plus every Item; this is the
				// file voiceRecognize loads.
				voiceTagEngine.compileAndSaveAsG2g("/data/data/com.raltenex.haier.tvrc/test.g2g",
						"/data/data/com.raltenex.haier.tvrc/grammarVoicetag.g2g", Items);
				// Resetting to 0 forces the next voiceRecognize to reload the newly written
				// grammar instead of keeping the loaded one.
				grammarType = 0;
				print("保存成功,您可以进行测试了");

			} else {
				print("没有找到任何录制的命令");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void print(String msg) {
		Log.i("vlBinder", msg);
	}

	/**
	 * 语音识别
	 * 
	 */
	public void voiceRecognize() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					print("voiceTagEngine:isParamOn:"
							+ voiceTagEngine.isParamOn());
					// Value 2 means the voice tag grammar is already loaded, so repeated
					// recognitions skip the reload.
					if (grammarType != 2) {
						// 重新加载检别文件
						if (voiceTagEngine.isParamOn()) {
							// Parameters are switched off for recognition here and on again by
							// voiceRecord for enrollment.
							voiceTagEngine.setParamsOff();

						}

						if (voiceTagEngine
								.loadGrammar("/data/data/com.raltenex.haier.tvrc/grammarVoicetag.g2g")) { // 加载声音识别文件
							grammarType = 2;
						} else {
							// A failed load leaves grammarType unchanged, so the next call tries
							// the load again.
							if (statusListener != null) {
								statusListener.finished(
										VLConstants.TYPE_RECOGNIZE, -1, "识别失败.");
							}
							return;
						}
					}
					// Results come back through mCommandClient, and grammarType 2 routes them to
					// recognizeResult.
					voiceTagEngine.recognize(null, mSampleRate);
					print("recognize end...............");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 声音录制
	 * 
	 * @param NameTag
	 *            模板名称
	 * @param no
	 *            录制次序
	 */
	public void voiceRecord(String NameTag, int no) {
		this.currentVtgTag = NameTag;
		// The enroll grammar is loaded only when switching from another mode; if loading fails
		// grammarType keeps its old value.
		if (grammarType != 1) {
			if (!voiceTagEngine.isParamOn()) {
				voiceTagEngine.setParamsOn();
			}
			try {

				if (voiceTagEngine
						.loadGrammar("/data/data/com.raltenex.haier.tvrc/enroll.g2g")) { // 加载声音录制文件
					grammarType = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// A new thread is built per call because a started Thread cannot be started again.
		createRecordThread(NameTag, String.valueOf(no));
		recordThread.start();

	}

	/**
	 * 强制停止识别
	 */
	public void forceStopRecognize() {
		voiceTagEngine.forceStopRecognize();
	}

	private void createRecordThread(final String NameTag, final String no) {
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NameTagId_temp = NameTag;
					// Example: tag "tv" with no 2 gives vtg/tv/tv2.vtg under the app data
					// directory.
					savePath_temp = "/data/data/com.raltenex.haier.tvrc/vtg/" + NameTagId_temp + "/"
							+ NameTagId_temp + no + ".vtg";

					File f = new File(savePath_temp);
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}

					// The two temp fields are set before this call because recordAndStore, reached
					// from the success callback, reads them.
					voiceTagEngine.recognize(null, mSampleRate);
					NameTagId_temp = null;
					savePath_temp = null;
				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		});
	}

	private void loadVtgAndStartRecognizerEngine() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Assets are copied only when no copy exists yet, so existing files are kept.
					File enrollFile = new File("/data/data/com.raltenex.haier.tvrc/enroll.g2g");
					if (!enrollFile.exists()) {
						// copy 'enroll.g2g' from assets to /data/data
						Common.copyFile(context.getAssets().open(
								"enroll.g2g"), enrollFile);
					}

					File testFile = new File("/data/data/com.raltenex.haier.tvrc/test.g2g");
					if (!testFile.exists()) {
						// copy 'test.g2g' from assets to /data/data
						Common.copyFile(context.getAssets().open(
								"test.g2g"), testFile);

					}

					// STEP 2: load vtg
					// 从文件系统中的vtg生成VoicetagItem，并加入语法条目
					File vtgdir = new File("/data/data/com.raltenex.haier.tvrc/vtg/");
					if (vtgdir.exists()) {
						File[] files = vtgdir.listFiles();
						// Each subdirectory of vtg is one tag, and each .vtg file inside it is one
						// sample of that tag.
						for (File f : files) {
							for (int j = 0; j < f.listFiles().length; j++) {
								if (f.listFiles()[j].getName().endsWith(".vtg")) {
									print("add a voicetag:"
											+ f.listFiles()[j].getName());
									print(f.listFiles()[j]
											.getAbsolutePath());
									VoicetagItem vti = VoicetagItem.create(f
											.listFiles()[j].getAbsolutePath(),
											mVoicetagListener);
									// Holding vtgLock across load() and wait() means a callback on
									// another thread can notify only after this thread releases
									// the monitor inside wait(), so the notification is not
									// missed.
									synchronized (vtgLock) {
										vti.load();
										print("notify by vtg onSaved event...");
										// 等待onLoaded回调
										vtgLock.wait();
										// onError also ends the wait, so the item is added after
										// either outcome.
										voicetags.add(vti);
									}

									// Uses the directory name, so all samples of one tag share one
									// semantic value, e.g. V='tv'.
									String semanticValue = "V='" + f.getName()
											+ "'";
									Item item = new Item(vti, 0,
											semanticValue);

									Items.add(item);

								}
							}
							refershSamplesTxt(f);
						}
					}

					// Started with the enroll grammar and mCommandClient, which receives every
					// later result; grammarType is still 0 at this point.
					boolean isStarted = voiceTagEngine.start(
							"/system/usr/srec/config/en.us/baseline8k.par",
							"/data/data/com.raltenex.haier.tvrc/enroll.g2g",
							mCommandClient);

					if (!isStarted) {
						print("start failed...");
						return;
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}

				File grammarFile = new File("/data/data/com.raltenex.haier.tvrc/grammarVoicetag.g2g");
				grammarFile.exists();
			}

			private void refershSamplesTxt(File f) {
			}
		}).start();

	}

	private void logDebug(String msg) {
		System.out.println(msg);
	}

	/**
	 * 声音结果回调
	 * 
	 */
	private class DefaultRecognizerClient implements RecognizerClient {

		static final int MIN_VOLUME_TO_SKIP = 2;

		@Override
		public void onRecognitionFailure(String msg) {
			print("mic输入失败，请重新输入");
			// grammarType at callback time decides whether the failure counts as a recording or a
			// recognition; size -1 marks failure.
			if (grammarType == 1) { // voice print record
				if (statusListener != null) {
					statusListener.finished(VLConstants.TYPE_RECORD, -1, msg);
				}

			} else { // recognized
				if (statusListener != null) {
					statusListener.finished(VLConstants.TYPE_RECOGNIZE, -1, msg);
				}
			}

		}

		@Override
		public void onRecognitionError(String err) {
			if (grammarType == 1) { // voice print record
				if (statusListener != null) {
					statusListener.finished(VLConstants.TYPE_RECORD, -1, err);
				}

			} else { // recognized
				if (statusListener != null) {
					statusListener.finished(VLConstants.TYPE_RECOGNIZE, -1, err);
				}
			}

		}

		@Override
		public void onMicrophoneStart(InputStream mic) {
		}

		@Override
		public void onRecognitionSuccess(RecognitionResult result) {
			// Only enroll mode saves the sample; any other value, including 0, is handled as
			// recognition.
			if (grammarType == 1) {
				try {
					recordAndStore(result); // 录制完声音之后存储
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				recognizeResult(result);
			}

		}

		private void recognizeResult(RecognitionResult result) {
			String tempStr = "";
			int size = -1;
			// Results that are not NBestRecognitionResult produce no callback.
			if (result instanceof NBestRecognitionResult) {
				NBestRecognitionResult nBestResult = (NBestRecognitionResult) result;
				if (nBestResult.getSize() > 0) {
					// 只取第一个候选结果
					NBestRecognitionResult.Entry entry = nBestResult.getEntry(0);
					float confidenceScore = entry.getConfidenceScore();
					// Only a score strictly above 50 counts: 50 is rejected, while 51 is accepted
					// and shown as an integer.
					if (confidenceScore > VLConstants.CONFIDENCESCORE) {
						// 自信度大于阈值，提取命令名
						String tagName = entry.getLiteralMeaning();
						tempStr = "识别命令:" + getShowStr(tagName) + "   自信度:"
								+ (int) confidenceScore;
						// size carries the candidate count only on acceptance; otherwise it stays
						// -1.
						size = nBestResult.getSize();
					} else {
						tempStr = resultTxt + "没有匹配到识别结果";
					}
				} else {
					tempStr = resultTxt + "没有匹配到识别结果";
				}

				print(tempStr);
				if (statusListener != null) {
					statusListener.finished(VLConstants.TYPE_RECOGNIZE, size,
							tempStr);
				}
			}

		}

		public String getShowStr(String tagName) {
			System.out.println("getRecognizedResult.tagName:" + tagName);
			TvrcDao tvrcDao = new TvrcDao(context);
			tvrcDao.open();
			// Element 0 selects the action (2 sends a channel, 1 a command, -1 nothing) and
			// element 1 carries its value.
			int[] result = tvrcDao.getChannelValue(tagName);
			tvrcDao.close();
			if (result[0] != -1 && statusListener != null) {
				if (result[0] == 2) {
					statusListener.sendChannel(result[1]);
					print("channelValue:" + result[1]);
				} else if (result[0] == 1) {
					statusListener.resultCommand(result[1]);
				}

			}
			// The tag name is returned unchanged, whatever the lookup gave.
			return tagName;
		}

		private void recordAndStore(RecognitionResult result) {
			// Builds the voice tag from this result under the name set by the record thread.
			currentVoicetag = ((NBestRecognitionResult) result)
					.createVoicetagItem(NameTagId_temp, mVoicetagListener);

			try {

				// Creates empty .vtg and _raw files before the save writes them.
				File f = new File(savePath_temp);
				if (!f.exists()) {
					f.createNewFile();
				}

				f = new File(savePath_temp + "_raw");
				if (!f.exists()) {
					f.createNewFile();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// Same handshake as loading: state is cleared under the lock, so only an onSaved that
			// arrives after this point can set it true.
			synchronized (vtgLock) {
				currentVoicetag.save(savePath_temp);
				state = false;

				print("wait for voicetag save...");

				try {
					vtgLock.wait();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (state) { // 保存成功
				int weight = 0;
				String semanticValue = "V='" + NameTagId_temp + "'";
				Item item = new Item(currentVoicetag, weight, semanticValue);
				Items.add(item);
				voicetags.add(currentVoicetag);

				File f = new File("/data/data/com.raltenex.haier.tvrc/vtg/" + currentVtgTag);

				// 每次录制生成 .vtg 和 _raw 两个文件
				int no = f.listFiles().length / 2;
				print("size:" + no);
				if (statusListener != null) {
					statusListener.finished(VLConstants.TYPE_RECORD, no, "");
				}

			} else { // 保存失败
				print(NameTagId_temp + ".vtg save failed...");

				if (statusListener != null) {
					statusListener.finished(VLConstants.TYPE_RECORD, -1, "");
				}
			}

		}

	}

	/**
	 * Every callback notifies the vtgLock monitor, which ends the waits in the load and save
	 * paths.
	 */
	public class VTGListener implements VoicetagItemListener {

		@Override
		public void onSaved(String targetPath) { // save完成后，主要调用此方法
			synchronized (vtgLock) {
				print("notify by vtg onSaved event...");
				// Set under the lock before notify, so the waiting recordAndStore sees true once
				// it wakes.
				state = true;
				vtgLock.notify();
			}
		}

		@Override
		public void onLoaded() { // load完成后，主要调用此方法
			synchronized (vtgLock) {
				print("notify by vtg onLoaded event...");

				vtgLock.notify();
			}

		}

		@Override
		public void onError(Exception e) {
			// Marks the save as failed; the following notify ends whichever wait is active.
			state = false;
			print("VTGListener onError(" + e.getMessage() + ")");
			synchronized (vtgLock) {
				vtgLock.notify();
			}
		}

	}

}
