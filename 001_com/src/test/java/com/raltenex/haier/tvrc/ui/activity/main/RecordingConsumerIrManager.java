/*
 * Replaces the phone's consumer IR service with a dynamic proxy registered under the IR service
 * name, so code that looks up the emitter finds one. Each transmit call leaves its carrier
 * frequency and pattern in two static fields. install resets those fields and must run before the
 * code under test looks the service up; a test then reads frequency and pattern after a send.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.content.Context;
import android.hardware.IConsumerIrService;
import android.os.Binder;

import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowServiceManager;

/** Robolectric has no IR emitter service: this one has an emitter and records what is sent. */
class RecordingConsumerIrManager {
    /**
     * Frequency of the last transmit, 0 until one is sent; static, so it is shared by the whole
     * process and reset only by install.
     */
    static int frequency;
    static int[] pattern;

    static void install() {
        frequency = 0;
        pattern = null;
        IConsumerIrService service = (IConsumerIrService) Proxy.newProxyInstance(IConsumerIrService.class.getClassLoader(),
                new Class<?>[] { IConsumerIrService.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "transmit":
                        // transmit's second and third arguments are the frequency and the pattern;
                        // the first one is not kept.
                        frequency = (Integer) args[1];
                        pattern = (int[]) args[2];
                        return null;
                    case "hasIrEmitter":
                        return true;
                    case "asBinder":
                        return new Binder();
                    default:
                        return null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, service);
    }
}
