/*
 * A plain stand-in of the iFlytek remote voice SDK (outside code that no registry serves): only the
 * members that the program calls (RemoteVAFActivity, RemoteYunActivity), written from those
 * callers. There is no microphone here, so what the person said comes from a setting: the system
 * property vaf.said holds the candidate texts separated by '|' (for example 打开设置|换到体育频道).
 * start() reports on the main looper (the listener sets views): recording start (onRec), recording
 * end (onRecognizing), then the candidates (onResult, onDone), or, when the setting is missing or
 * holds no text, the "no speech" error (onError with ERROR_NO_SPEAK). doCandidate(index) sends the
 * chosen candidate's text to the TV at the address given to init(): the real SDK's transport is
 * unknown, so this stand-in's own is a TCP connection to that address at TV_PORT carrying one UTF-8
 * line with the command text (the stand-in TV's end is standin.tv.VafCommands). When the command
 * is sent the session ends (onEnd); when the TV can't be reached the listener gets
 * ERROR_NOT_CONNECT_TV.
 */
package com.iflytek.vaf.mobie;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class RemoteVAF {
    private static final String TAG = "RemoteVAF";
    private static final String SETTING = "vaf.said";

    /** The port of the TV's command end (the stand-in TV's standin.tv.VafCommands listens on it). */
    public static final int TV_PORT = 7930;
    private static final int CONNECT_TIMEOUT_MS = 3000;

    /** The error codes the callers tell apart (RemoteVAFActivity.onError, codes 1 to 5). */
    public static final int ERROR_NET = 1, ERROR_SERVER = 2, ERROR_NO_SPEAK = 3, ERROR_NO_UNDERSTAND = 4,
            ERROR_NOT_CONNECT_TV = 5;

    /** What the SDK reports to its caller; every call comes on the main looper. */
    public interface IVAFRecListener {
        void onRec();

        void onVolume(int volume);

        void onRecognizing();

        void onResult(IVAFRecResult result);

        void onError(int errcode, String rawtext);

        void onDone();

        void onEnd();
    }

    /** A recognition result: its candidates, in the order doCandidate numbers them. */
    public interface IVAFRecResult {
        int getCandidateCount();

        IVAFRecCandidate getCandidate(int index);
    }

    public interface IVAFRecCandidate {
        String getDisplayText();
    }

    private static final Object lock = new Object();
    private static String address;
    private static IVAFRecListener listener;
    /** The candidates of the current session's result; empty before a result and after cancel(). */
    private static List<String> candidates = new ArrayList<String>();
    /** Counts the sessions; a report of an older session than this is dropped. */
    private static int session;

    /** Sets the TV's address that doCandidate sends to. */
    public static void init(Context context, String tvAddress) {
        synchronized (lock) {
            address = tvAddress;
        }
    }

    /**
     * Starts a session; what follows is reported to the listener on the main looper. The two flags
     * are kept for the callers' form (they pass true, true); this stand-in has no use for them.
     */
    public static void start(IVAFRecListener recListener, boolean flagA, boolean flagB) {
        final int thisSession;
        synchronized (lock) {
            thisSession = ++session;
            listener = recListener;
            candidates = new ArrayList<String>();
        }
        final List<String> said = saidFromSetting();
        post(thisSession, l -> {
            l.onRec();
            l.onRecognizing();
            if (said.isEmpty()) {
                l.onError(ERROR_NO_SPEAK, "no speech");
                return;
            }
            synchronized (lock) {
                candidates = said;
            }
            l.onResult(new Result(said));
            l.onDone();
        });
    }

    /** Ends the session: its pending reports are dropped and its candidates can't be chosen. */
    public static void cancel() {
        synchronized (lock) {
            session++;
            candidates = new ArrayList<String>();
        }
    }

    /** Sends the text of candidate index of the current result to the TV (off the main thread). */
    public static void doCandidate(int index) {
        final int thisSession;
        final String tvAddress;
        final String command;
        synchronized (lock) {
            if (index < 0 || index >= candidates.size()) {
                Log.w(TAG, "no candidate " + index);
                return;
            }
            thisSession = session;
            tvAddress = address;
            command = candidates.get(index);
        }
        Thread t = new Thread(() -> {
            try {
                send(tvAddress, command);
                Log.i(TAG, "sent to " + tvAddress + ": " + command);
                post(thisSession, IVAFRecListener::onEnd);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "TV " + tvAddress + " not reached: " + e);
                post(thisSession, l -> l.onError(ERROR_NOT_CONNECT_TV, "not connected to TV"));
            }
        }, "RemoteVAF-doCandidate");
        t.setDaemon(true);
        t.start();
    }

    private static void send(String tvAddress, String command) throws IOException {
        if (tvAddress == null || tvAddress.isEmpty()) {
            throw new IOException("no TV address");
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(tvAddress, TV_PORT), CONNECT_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } finally {
            socket.close();
        }
    }

    /** Reports to the session's listener on the main looper unless a later session (or cancel()) came first. */
    private static void post(final int thisSession, final Consumer<IVAFRecListener> report) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IVAFRecListener l;
            synchronized (lock) {
                if (thisSession != session || listener == null) {
                    return;
                }
                l = listener;
            }
            report.accept(l);
        });
    }

    /** The texts of the setting, trimmed, without empty ones. */
    private static List<String> saidFromSetting() {
        List<String> said = new ArrayList<String>();
        String setting = System.getProperty(SETTING);
        if (setting == null) {
            return said;
        }
        for (String part : setting.split("\\|")) {
            if (!part.trim().isEmpty()) {
                said.add(part.trim());
            }
        }
        return said;
    }

    private static class Result implements IVAFRecResult {
        private final List<String> texts;

        Result(List<String> texts) {
            this.texts = texts;
        }

        @Override
        public int getCandidateCount() {
            return texts.size();
        }

        @Override
        public IVAFRecCandidate getCandidate(final int index) {
            return new IVAFRecCandidate() {
                @Override
                public String getDisplayText() {
                    return texts.get(index);
                }
            };
        }
    }
}
