/*
 * Stand-in for GAlette, which no registry here serves. GAlette weaves calls to sendAppView and
 * sendEvent into the methods of @Baked classes at build time; no weaving runs here, so only the
 * calls written out in the sources are made. Each sends the method's annotated screen view or
 * event through the application's TrackerProvider.
 */
package com.uphyca.galette;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

public class GAlette {
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.TYPE)
    public @interface Baked {
    }

    public static void sendAppView(Object target, Application application, Method method, Object[] args) {
        SendAppView annotation = method.getAnnotation(SendAppView.class);
        if (annotation == null) {
            return;
        }
        Tracker tracker = ((TrackerProvider) application).getByName(null);
        tracker.setScreenName(annotation.screenName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(Object target, Application application, Method method, Object[] args) {
        SendEvent annotation = method.getAnnotation(SendEvent.class);
        if (annotation == null) {
            return;
        }
        Tracker tracker = ((TrackerProvider) application).getByName(null);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(annotation.category())
                .setAction(annotation.action())
                .setLabel(annotation.label())
                .build());
    }
}
