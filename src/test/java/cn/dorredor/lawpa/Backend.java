package cn.dorredor.lawpa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Test helper: the backend stand-in on a free port, the app pointed at it, and waiting for answers. */
public final class Backend {

    private Backend() {
    }

    /** Starts a stand-in and points the app's request layer at it (system property lawpa.base_url). */
    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("lawpa.base_url", server.baseUrl());
        return server;
    }

    public static void stop(BackendServer server) {
        server.stop();
        System.clearProperty("lawpa.base_url");
    }

    /**
     * ARouter initialises once per process and keeps that application to start routed screens
     * from; each Robolectric test has its own application.
     */
    public static void routeFrom(Context application) throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    /** Runs the main looper (where answers are delivered) until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
