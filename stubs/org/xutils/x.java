package org.xutils;

import android.app.Application;
import android.os.Handler;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;

/**
 * Stand-in for xUtils' entry point (org.xutils, not served by the registries here), with the members
 * this app calls: HTTP requests and image loading run on worker threads and call back on the main looper.
 */
public final class x {

    /**
     * http() and image() give null until Ext.init runs, whereas xUtils builds its managers on
     * first call.
     */
    private static HttpManager httpManager;
    private static ImageManager imageManager;

    private x() {
    }

    public static HttpManager http() {
        return httpManager;
    }

    public static ImageManager image() {
        return imageManager;
    }

    public static class Ext {
        public static void init(Application app) {
            Handler mainHandler = new Handler(app.getMainLooper());
            httpManager = new HttpManager(mainHandler);
            imageManager = new ImageManager(mainHandler);
        }
    }
}
