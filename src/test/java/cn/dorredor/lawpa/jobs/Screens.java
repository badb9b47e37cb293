package cn.dorredor.lawpa.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.login.SplashActivity;
import cn.dorredor.lawpa.util.PrefsUtil;
import io.rong.imkit.RongIM;

/**
 * Test helper for the job tests: the app started logged in, requests as an account, following the
 * screens the app opens (explicitly, by ARouter from the application or by an implicit intent), and
 * reading and tapping screens.
 */
public final class Screens {

    private Screens() {
    }

    /** Stores the account as the app's login, as a login does. */
    public static void login(String token, int usertype) {
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.put(app, "token", token);
        PrefsUtil.put(app, "usertype", usertype);
    }

    /** Makes an account (usertype 1 user, 2 certified lawyer) and starts the app logged in as it. */
    static FragmentActivity start(BackendServer server, String mobile, int usertype, String realname) throws Exception {
        return start(server.createAccount(mobile, "123456", usertype, realname), usertype);
    }

    /** Stores the account as the app's login and starts the app (see startApp). */
    static FragmentActivity start(String token, int usertype) throws Exception {
        login(token, usertype);
        return startApp();
    }

    /**
     * Starts the app at its launcher (the splash screen sets the start state) and returns the home
     * it opens, once that has logged in by token and connected the IM.
     */
    public static FragmentActivity startApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().clear();
        Backend.routeFrom(app);
        RongIM.getInstance().disconnect();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FragmentActivity home = (FragmentActivity) open(shadowOf(splash).getNextStartedActivity());
        Backend.await(() -> RongIM.getInstance().isConnected()
                && PrefsUtil.get(app, "uid", "").equals(RongIM.getInstance().getCurrentUserId()));
        return home;
    }

    /** Hosts a v2 tab fragment over the home screen's content. */
    static <F extends Fragment> F host(FragmentActivity home, F fragment) {
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /** A request through the app's request layer as the stored user; returns its data. */
    public static JSONObject call(String action, Object... keysAndValues) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        JSONObject[] data = new JSONObject[1];
        ApiClient.request(RuntimeEnvironment.getApplication(), action, params, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject json) {
                data[0] = json;
            }

            @Override
            public void onString(String text) {
                fail(action + ": " + text);
            }
        });
        Backend.await(() -> data[0] != null);
        return data[0];
    }

    /** A request as the account with this token (what that account did on its phone); returns its data. */
    static JSONObject callAs(String token, String action, Object... keysAndValues) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Object own = PrefsUtil.get(app, "token", "");
        PrefsUtil.put(app, "token", token);
        try {
            return call(action, keysAndValues);
        } finally {
            PrefsUtil.put(app, "token", own);
        }
    }

    /** The next screen the app starts (waiting until it starts one), checked to be of this type. */
    static Intent next(Class<? extends Activity> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            throw new AssertionError("nothing started, expected " + type.getSimpleName());
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        String target = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(type.getName(), target);
        return intent;
    }

    /** Starts the next screen the app starts (see next), as the system would. */
    static <T extends Activity> T open(Class<T> type) throws Exception {
        T activity = Robolectric.buildActivity(type, next(type)).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen the intent names, as the system would. */
    public static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper a little (posted work, delayed first loads, layout). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits (running the main looper and its clock) until the screen shows all these texts. */
    static void awaitTexts(Activity activity, String... expected) throws Exception {
        awaitTexts(activity.getWindow().getDecorView(), expected);
    }

    /** Waits (running the main looper and its clock) until the part of the screen shows all these texts. */
    static void awaitTexts(View part, String... expected) throws Exception {
        try {
            Backend.await(() -> {
                settle();
                return texts(part).containsAll(List.of(expected));
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + List.of(expected) + " among " + texts(part));
        }
    }

    /** The texts the screen shows, after laying it out (lists bind their rows then). */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a part of the screen shows, after laying the screen out. */
    static List<String> texts(View part) {
        layOut(part);
        List<String> texts = new ArrayList<>();
        for (View view : within(part, v -> v instanceof TextView)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The visible views of the laid-out screen that match. */
    public static List<View> views(Activity activity, Predicate<View> match) {
        layOut(activity.getWindow().getDecorView());
        return within(activity.getWindow().getDecorView(), match);
    }

    /** The visible views of the tree that match (as laid out now), in tree order. */
    static List<View> within(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        collect(root, match, found);
        return found;
    }

    /** Taps the visible view showing this text on the laid-out screen. */
    public static void tapText(Activity activity, String text) {
        List<View> found = views(activity, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertFalse("no view shows " + text + " among " + texts(activity), found.isEmpty());
        tap(found.get(0));
    }

    /** Taps the visible view showing this text in a part of a screen or a window's view tree (a dialog's, a popup's). */
    public static void tapText(View root, String text) {
        List<View> found = within(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertFalse("no view shows " + text, found.isEmpty());
        tap(found.get(0));
    }

    /** Taps the view: its nearest ancestor that takes taps, or the list row holding it; then runs what the tap posted. */
    public static void tap(View view) {
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list (by id) in the popup window shown last. */
    static void pickInPopup(int listId, int position) throws Exception {
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        shadowOf(list).performItemClick(position);
    }

    /** The row of the (laid-out) list that shows this text. */
    static View row(ListView list, String text) {
        layOut(list);
        List<View> found = within(list, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertFalse("no row shows " + text, found.isEmpty());
        View view = found.get(0);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps (as an item click) the row of the list that shows this text. */
    static void tapRow(ListView list, String text) {
        shadowOf(list).performItemClick(list.getPositionForView(row(list, text)));
    }

    /** A small picture file, as the gallery or the camera hands one on. */
    public static File photo() throws Exception {
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Lays out the screen (the window) the part belongs to, tall enough for its lists; its next
     * frame gives it back the window's size (a screenshot of the tall screen would be empty).
     */
    private static void layOut(View part) {
        View root = part.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        root.requestLayout();
    }

    private static void collect(View view, Predicate<View> match, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }
}
