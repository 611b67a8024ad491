/*
 * A plain stand-in of the speech SDK's recognition engine (one of its obfuscated internals, outside
 * code that can't be had here; the engine hears the microphone and recognizes through a speech
 * server whose address and keys are the SDK's hidden strings, or through compiled grammars).
 *
 * There is no microphone here, so what a person says comes from a setting: the system property
 * speech.said (SETTING), read when a talk starts; unset, empty or blank means nothing was said.
 * start() "records" on a thread of its own until stop() (or cancel()); with nothing said, the
 * recording also ends by itself after the VAD head timeout, as a recognizer's voice detection
 * would; with something said it ends at stop(), or after MAX_RECORDING_MS. There is no sound to
 * find the end of speech in, so the VAD tail timeout times nothing. Then the said text is the
 * result of the engine of the talk's mode (MODE_MIX: both, the online and the offline one), or,
 * with nothing said, each ends with the error ERROR_NO_SPEECH. putText hands its text back the same
 * way, as the online result. Everything goes to the RecognizerCallback on the main looper, in the
 * order RecognizerCallback gives.
 *
 * The engine's own mode is online (getRecognizerMode): it has no offline models to recognize with.
 * compileModel writes the model file (its items, one a line); resetModel and setModels keep the
 * model list, and the other setters keep their values, which the said text does not depend on.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.ErrorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Recognizer {
    public static final String SETTING = "speech.said";
    /** The error of a talk in which nothing was said. */
    public static final int ERROR_NO_SPEECH = -91001;
    static final String NO_SPEECH_MESSAGE = "\u6ca1\u6709\u68c0\u6d4b\u5230\u8bf4\u8bdd";
    static final int VOLUME_INTERVAL_MS = 200, SPEAKING_VOLUME = 50, MAX_RECORDING_MS = 60000;
    static final String ONLINE = "MODE_ONLINE", OFFLINE = "MODE_OFFLINE", MIX = "MODE_MIX";

    private volatile RecognizerCallback listener;
    private volatile int headTimeout = 5000, tailTimeout = 1000;
    private final Map<String, String> models = new HashMap<String, String>();
    private final List<String> modelFiles = new ArrayList<String>();
    private ArrayList<String> grammarTags = new ArrayList<String>();
    private Map netUserData = new HashMap();
    private String extraKey, imei, version, history, city, language, session, recordingDir, latitude,
            longitude;
    private boolean nluEnable = true;
    private Talk talk;

    public Recognizer(Context context, String appId, String appKey, String appSecret, String serverUrl) {
    }

    public void setListener(RecognizerCallback listener) {
        this.listener = listener;
    }

    public String getRecognizerMode() {
        return ONLINE;
    }

    /** Starts a talk in mode (MODE_ONLINE, MODE_OFFLINE, MODE_MIX); a talk that runs is dropped. */
    public synchronized void start(String mode, String type) {
        if (talk != null) {
            talk.abort();
        }
        String said = System.getProperty(SETTING);
        talk = new Talk(mode, said == null ? "" : said.trim());
        talk.start();
    }

    /** Ends the recording; the result follows. */
    public synchronized void stop() {
        if (talk != null) {
            talk.finish();
        }
    }

    /** Drops the talk: nothing more of it is reported, then onCancel. */
    public synchronized void cancel() {
        if (talk != null) {
            talk.abort();
            talk = null;
        }
        post(null, new Runnable() {
            public void run() {
                listener.onCancel();
            }
        });
    }

    public synchronized void release() {
        if (talk != null) {
            talk.abort();
            talk = null;
        }
    }

    /** Text understanding: the text is handed back as the online result. */
    public void putText(String type, String text) {
        report(null, ONLINE, text == null ? "" : text.trim());
    }

    public synchronized void compileModel(String key, String data, String file) {
        File f = new File(file);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the model is not written; resetModel will find no file
        }
    }

    public synchronized void resetModel(String key, String file) {
        models.put(key, file);
    }

    public synchronized void setModels(ArrayList<String> files) {
        modelFiles.clear();
        if (files != null) {
            modelFiles.addAll(files);
        }
    }

    public synchronized void setGrammarTags(ArrayList<String> tags) {
        grammarTags = tags == null ? new ArrayList<String>() : new ArrayList<String>(tags);
    }

    public synchronized void setNetUserData(Map data) {
        netUserData = data;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setIndependentSession(String session) {
        this.session = session;
    }

    public void setRecordingDir(String dir) {
        this.recordingDir = dir;
    }

    public void setLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setPhoneInfo(String imei, String version) {
        this.imei = imei;
        this.version = version;
    }

    public void setNluEnable(boolean enable) {
        this.nluEnable = enable;
    }

    /** The VAD timeouts (ms): head, nothing said from the start; tail, silence after speech. */
    public void setVADTimeout(int head, int tail) {
        this.headTimeout = head;
        this.tailTimeout = tail;
    }

    /** Hands event to the main looper; there it is dropped if its talk (when it has one) was dropped. */
    private void post(final Talk of, final Runnable event) {
        Link.post(new Runnable() {
            public void run() {
                if (listener != null && (of == null || !of.isAborted())) {
                    event.run();
                }
            }
        });
    }

    /** The results of the engines of mode for what was said (in talk of, or none). */
    private void report(Talk of, String mode, final String said) {
        String[] engines = MIX.equals(mode) ? new String[] { ONLINE, OFFLINE }
                : OFFLINE.equals(mode) ? new String[] { OFFLINE } : new String[] { ONLINE };
        for (final String engine : engines) {
            if (said.isEmpty()) {
                post(of, new Runnable() {
                    public void run() {
                        listener.onEnd(engine, new ErrorUtil(ERROR_NO_SPEECH, NO_SPEECH_MESSAGE));
                    }
                });
            } else {
                post(of, new Runnable() {
                    public void run() {
                        listener.onResult(engine, said);
                    }
                });
                post(of, new Runnable() {
                    public void run() {
                        listener.onEnd(engine, null);
                    }
                });
            }
        }
    }

    /** One talk: its thread records until finish(), abort() or a timeout, then reports. */
    private final class Talk extends Thread {
        private final String mode, said;
        private boolean finished, aborted;

        Talk(String mode, String said) {
            super("Recognizer-talk");
            setDaemon(true);
            this.mode = mode;
            this.said = said;
        }

        synchronized void finish() {
            finished = true;
            notifyAll();
        }

        synchronized void abort() {
            aborted = true;
            notifyAll();
        }

        synchronized boolean isAborted() {
            return aborted;
        }

        @Override
        public void run() {
            post(this, new Runnable() {
                public void run() {
                    listener.onRecordingStart();
                }
            });
            long end = System.currentTimeMillis() + (said.isEmpty() ? headTimeout : MAX_RECORDING_MS);
            final int volume = said.isEmpty() ? 0 : SPEAKING_VOLUME;
            synchronized (this) {
                while (!finished && !aborted) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    try {
                        wait(Math.min(left, VOLUME_INTERVAL_MS));
                    } catch (InterruptedException e) {
                        aborted = true;
                    }
                    if (!finished && !aborted) {
                        post(this, new Runnable() {
                            public void run() {
                                listener.onUpdateVolume(volume);
                            }
                        });
                    }
                }
                if (aborted) {
                    return;
                }
            }
            post(this, new Runnable() {
                public void run() {
                    listener.onRecordingStop();
                }
            });
            report(this, mode, said);
            synchronized (Recognizer.this) {
                if (talk == this) {
                    talk = null;
                }
            }
        }
    }
}
