package cn.dorredor.lawpa.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;

import java.util.Arrays;
import java.util.HashSet;

import org.xutils.x;

import cn.dorredor.lawpa.AppConfig;

import cn.dorredor.lawpa.callback.ReceiveMessageListener;
import cn.dorredor.lawpa.listener.FragmentLifecycle;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * The application: gives the app context to code without one, and receives every chat message
 * through one RongIM receive listener, which hands it to the screen registered last through any of
 * the static setters below (one screen at a time; a screen that calls
 * RongIM.setOnReceiveMessageListener itself replaces this listener).
 */
public class LawpaApplication extends Application {
    private static Context appContext;
    private static FragmentLifecycle messageListener;
    private static ReceiveMessageListener receiveMessageListener;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        x.Ext.init(this);
        initRouter();
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                FragmentLifecycle lifecycle;
                ReceiveMessageListener receiver;
                synchronized (LawpaApplication.class) {
                    lifecycle = messageListener;
                    receiver = receiveMessageListener;
                }
                if (lifecycle != null) {
                    return lifecycle.onReceived(message, left);
                }
                if (receiver != null) {
                    receiver.onReceive(message);
                }
                return false;
            }
        });
    }

    /**
     * ARouter finds the generated route tables by scanning the app's dex, or, for a version it has
     * seen, in its own cache; the tables are written to that cache so that no scan is needed. Routed
     * screens get their @Autowired fields as they are created, before their content is built.
     */
    private void initRouter() {
        String routes = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME + Consts.SEPARATOR;
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, new HashSet<>(Arrays.asList(
                        routes + "Root$$app", routes + "Providers$$app",
                        routes + "Root$$arouterapi", routes + "Providers$$arouterapi")))
                .putString(Consts.LAST_VERSION_NAME, AppConfig.VERSION_NAME)
                .putInt(Consts.LAST_VERSION_CODE, AppConfig.VERSION_CODE)
                .commit();
        ARouter.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ARouter.getInstance().inject(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void setMessageListener(FragmentLifecycle listener) {
        register(listener, null);
    }

    public static void setMessageListener(ReceiveMessageListener listener) {
        register(null, listener);
    }

    public static void setMessageReceiver(FragmentLifecycle listener) {
        register(listener, null);
    }

    public static void setReceiveListener(FragmentLifecycle listener) {
        register(listener, null);
    }

    public static void addMessageListener(FragmentLifecycle listener) {
        register(listener, null);
    }

    /** Unregisters the listener when it is still the one registered last. */
    public static synchronized void removeMessageListener(FragmentLifecycle listener) {
        if (messageListener == listener) {
            messageListener = null;
        }
    }

    private static synchronized void register(FragmentLifecycle lifecycle, ReceiveMessageListener receiver) {
        messageListener = lifecycle;
        receiveMessageListener = receiver;
    }
}
