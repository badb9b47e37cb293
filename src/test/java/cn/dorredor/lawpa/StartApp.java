package cn.dorredor.lawpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import cn.dorredor.lawpa.util.PrefsUtil;

/**
 * Start runner (README): starts the backend stand-in and points the app at it (unless
 * -Dlawpa.base_url is given), launches the manifest's LAUNCHER activity under Robolectric, follows
 * the screens it opens, prints the view tree of the screen it lands on and, with -Dscreenshot=FILE,
 * writes that screen as a PNG. With -Dstart.as=user or -Dstart.as=lawyer it first makes such an
 * account on the stand-in and stores its token, as a logged-in phone would have. Its name keeps it
 * out of "mvn test"; run it with "mvn -q test -Dtest=StartApp".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (System.getProperty("lawpa.base_url") == null) {
            BackendServer server = Backend.start();
            System.out.println("backend stand-in: " + server.baseUrl());
            String as = System.getProperty("start.as", "");
            if (!as.isEmpty()) {
                int usertype = as.equals("lawyer") ? 2 : 1;
                PrefsUtil.put(app, "token", server.createAccount("13900000000", "123456", usertype, "王律师"));
                PrefsUtil.put(app, "usertype", usertype);
            }
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Follow the screens that finish and hand on (the splash screen, redirects).
        for (int hop = 0; intent != null && hop < 5 && (activity == null || activity.isFinishing()); hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (activity == null) {
            System.out.println("no LAUNCHER activity in the manifest");
            return;
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("screen: " + activity.getClass().getName());
        print(root, "");
        String file = System.getProperty("screenshot");
        if (file != null) {
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file);
        }
    }

    /** Lets the screen's first requests come back (they are delivered on the main looper). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? entryName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String entryName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
