/*
 * Stands in for the launcher that hosts the app's widget. A proxy for the widget service is set
 * into the AppWidgetManager's mService field. A provider-wide update inflates its RemoteViews into
 * a new view held in widget, and a partial update reapplies its actions onto that same view.
 * install must run before the provider's first update, and a partial update needs a full one
 * before it, since it reapplies onto whatever widget holds.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Binder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.android.internal.appwidget.IAppWidgetService;

import java.lang.reflect.Proxy;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's widget manager has no service behind it, so what a provider sends by its
 * ComponentName goes nowhere: this home screen shows the app's one widget (id 1) as a launcher
 * does, its views replaced by a full update and changed in place by a partial one.
 */
class RecordingHomeScreen {
    /**
     * volatile, so a read on the test thread sees the latest view written by an update on any
     * thread.
     */
    static volatile View widget;

    static void install(final Context context) {
        widget = null;
        IAppWidgetService service = (IAppWidgetService) Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
                new Class<?>[] { IAppWidgetService.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "updateAppWidgetProvider":
                        // args[1] is the RemoteViews of a provider-wide update; apply inflates it
                        // under a fresh FrameLayout parent, replacing any earlier view.
                        widget = ((RemoteViews) args[1]).apply(context, new FrameLayout(context));
                        return null;
                    case "partiallyUpdateAppWidgetIds":
                        ((RemoteViews) args[2]).reapply(context, widget);
                        return null;
                    case "getAppWidgetIds":
                        // Every provider is told of the one id 1, the same id the test's update
                        // broadcast carries.
                        return new int[] { 1 };
                    case "asBinder":
                        return new Binder();
                    default:
                        return null;
                    }
                });
        // Set on the manager that getInstance returns for this context, so calls made through that
        // manager reach the proxy.
        ReflectionHelpers.setField(AppWidgetManager.getInstance(context), "mService", service);
    }
}
