/*
 * A plain stand-in of the speech SDK's usage-report push (one of its obfuscated internals, outside
 * code that can't be had here; where it reported to is not known), written from its callers in
 * cn.gardario.common.logpush. It takes every call and sends nothing. It keeps only what it is asked
 * back: whether the activation event was reported (b(), set by c()).
 */
package cn.gardario.proguard;

import android.content.Context;

import java.util.HashMap;

public final class e {
    private static boolean activated;

    private e() {
    }

    /** Set-up with the app key and secret. */
    public static void a(Context context, String key, String secret) {
    }

    /** The debug switch (LogUtil.DEBUG). */
    public static void a(boolean debug) {
    }

    /** The second debug switch (LogUtil.DEBUG). */
    public static void b(boolean debug) {
    }

    /** Whether the activation event has been reported. */
    public static boolean b() {
        return activated;
    }

    /** Marks the activation event reported. */
    public static void c() {
        activated = true;
    }

    /** The report policy (InitTask passes 0, 0). */
    public static void a(Context context, int policy, int interval) {
    }

    /** An action begins. */
    public static void a(Context context, String action) {
    }

    /** An action ends, with its values (the map may be null). */
    public static void a(Context context, String action, HashMap map) {
    }

    /** An action ends. */
    public static void b(Context context, String action) {
    }

    /** An event: a name and its value (also "event" and the buffered JSON). */
    public static void b(Context context, String key, String value) {
    }
}
