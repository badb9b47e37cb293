/*
 * Drives the lawyer certification form end to end under Robolectric against the test backend. The
 * first test fills in three photos, the text fields and the issue date, then submits. The lawyer
 * home it hands on to must show the certification under review. After server.reviewCertification
 * approves it, a newly built home must show the certified name and firm. The second test submits
 * with no portrait and expects only a toast. pickFromGallery answers the chooser popup's gallery
 * pick and returns whatever the form starts next.
 */
package cn.dorredor.lawpa.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.jobs.Screens;
import cn.dorredor.lawpa.ui.lawyer.MainActivity;
import cn.dorredor.lawpa.ui.login.IdentityLawyerActivity;
import cn.dorredor.lawpa.util.PrefsUtil;

/**
 * Job 7: a new account fills in the lawyer certification with its photos and submits it; the
 * lawyer home's "My" tab shows it under review and, once the platform approves it, the certified
 * lawyer.
 */
@RunWith(RobolectricTestRunner.class)
public class LawyerCertificationJobTest extends BackendTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StateHolder.getInstance().setState(2);
    }

    @Test
    public void certificationWaitsForReviewAndTheLawyerHomeThenShowsTheCertifiedLawyer() throws Exception {
        // An account that has not chosen its type yet, as IdentityActivity hands it on.
        String token = server.createAccount("13900000021", "123456", 0, null);
        // The token goes both into prefs and into the start intent, so the form finds it whichever
        // one it reads.
        PrefsUtil.put(context, "token", token);
        Intent start = new Intent(context, IdentityLawyerActivity.class).putExtra("token", token);
        Activity form = Robolectric.buildActivity(IdentityLawyerActivity.class, start).setup().get();

        Uri photo = Uri.fromFile(Screens.photo());
        // Tapping a photo slot opens the chooser popup that pickFromGallery then reads.
        Screens.tap(form.findViewById(R.id.laywer_iv_portrait));
        // Only the portrait is followed by a crop request. Its result is answered with a 150x150
        // bitmap under the "data" extra, while the two licence photos are used as picked.
        Intent crop = pickFromGallery(form, photo);
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, cropped);
        Screens.tap(form.findViewById(R.id.laywer_iv_charters_inside));
        pickFromGallery(form, photo);
        Screens.tap(form.findViewById(R.id.laywer_iv_charters_inspect));
        pickFromGallery(form, photo);
        ((EditText) form.findViewById(R.id.laywer_et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.laywer_et_firm)).setText("某某律师事务所");
        ((EditText) form.findViewById(R.id.laywer_et_charters)).setText("11101201010000001");
        ((EditText) form.findViewById(R.id.laywer_et_idcard)).setText("110101199001010011");
        Screens.tap(form.findViewById(R.id.laywer_tv_issuedate));
        // Confirming the date dialog without changing it must give 2000-01-01, so the picker opens
        // on that date.
        Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("2000-01-01", ((TextView) form.findViewById(R.id.laywer_tv_issuedate)).getText().toString());
        Screens.tapText(form.getWindow().getDecorView(), "提交认证");
        // The form finishes once the backend has answered the submission, and only then is its
        // next started activity read.
        Backend.await(form::isFinishing);

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A missing activity_from extra would read as the default 0 and fail here.
        assertEquals(1, next.getIntExtra("activity_from", 0));
        // The controller is kept so the first home can be paused, stopped and destroyed later.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, next).setup();
        Activity waiting = opened.get();
        TextView status = waiting.findViewById(R.id.my_tv_authenticate);
        Backend.await(() -> {
            // Each check advances the main looper by 100 ms, so posted and delayed work runs
            // before the label is compared with the under-review string.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return status.getText().toString().equals(waiting.getString(R.string.my_authenticate_ing));
        });
        // A refusal's notice asks the My tab for the status again 100 ms later; the lawyer leaves
        // at once (back twice), and the check finds no screen.
        server.reviewCertification("13900000021", false, "照片不清晰");
        shadowOf(Looper.getMainLooper()).idle();
        // Both presses go straight to onKeyDown, so the activity's own back handling decides, and
        // after the second press it must be finishing.
        waiting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waiting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(waiting.isFinishing());
        // Tearing the old home down before the approval keeps its views apart from the new home
        // that is built from the same intent below.
        opened.pause().stop().destroy();

        // The platform approves it; the lawyer opens the app again.
        server.reviewCertification("13900000021", true, null);
        // Rebuilding from the same intent acts as the app being opened again.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView name = home.findViewById(R.id.my_tv_laywer_name);
        // The My tab asks LawyerAuthStatus, and only an approved lawyer goes on to checkLawyerInfo.
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The wait needs a non-empty name and the stored check_lawyer_info_status flag equal
            // to "1". The key for that flag is the prefix plus the uid kept in prefs, so the
            // asserts below read settled values.
            return name.getText().length() > 0
                    && "1".equals(PrefsUtil.get(context, "check_lawyer_info_status" + PrefsUtil.get(context, "uid", ""), ""));
        });
        // The label is the submitted real name with 律师 appended.
        assertEquals("张三律师", name.getText().toString());
        assertEquals("律所：某某律师事务所", ((TextView) home.findViewById(R.id.my_tv_law_firm)).getText().toString());
        // Once approved, the under-review label is hidden entirely.
        assertEquals(View.GONE, home.findViewById(R.id.my_tv_authenticate).getVisibility());
        // usertype 2 in prefs marks the account as a lawyer after approval.
        assertEquals(2, PrefsUtil.get(context, "usertype", 0));
    }

    @Test
    public void submitAsksForTheMissingPortraitAndSendsNothing() {
        // Any token works here, because the form must stop before anything is sent.
        Intent start = new Intent(context, IdentityLawyerActivity.class).putExtra("token", "t");
        Activity form = Robolectric.buildActivity(IdentityLawyerActivity.class, start).setup().get();
        ((EditText) form.findViewById(R.id.laywer_et_name)).setText("张三");
        Screens.tapText(form.getWindow().getDecorView(), "提交认证");

        // The portrait check fires even though a name was typed.
        assertEquals(form.getString(R.string.login_tips_choose_portrait), ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so the form stopped at the check.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Picks the photo in the popup's gallery entry; returns the screen's next request (crop, for the portrait). */
    private static Intent pickFromGallery(Activity form, Uri photo) {
        // The popup is read from the application shadow, so the tap just before must already have
        // opened it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.choose_tv_pick_photo).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image comes back as the data Uri of the result intent.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The portrait call uses this as the crop request, and the other calls ignore it.
        return shadowOf(form).getNextStartedActivity();
    }
}
