/*
 * Checks that each RouterUtils helper opens the screen mapped to a route path and stores its value
 * under the extra key and type that screen reads. Before each test, setUp sets the app state and
 * calls Backend.routeFrom on the application. Calls made without an activity are read from the
 * application's shadow; a for-result call is read from the activity that started it. Two tests
 * then build the target activity from the captured intent and check the text it shows.
 */
package cn.dorredor.lawpa.abarrange.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;


import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.advice.free.Serviceitem;
import cn.dorredor.lawpa.abarrange.model.home.service.HomeServiceBean;
import cn.dorredor.lawpa.abarrange.view.account.UpdataPhoneActivity;
import cn.dorredor.lawpa.abarrange.view.lawyer.LawyerEvaluateActivity;
import cn.dorredor.lawpa.abarrange.view.service.AdviceByCaseActivity;
import cn.dorredor.lawpa.abarrange.view.service.AdviceWriteActivity;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;

/** ARouter navigation reaches the routed screen with the extra its injector reads. */
@RunWith(RobolectricTestRunner.class)
public class RouterUtilsTest extends BackendTest {

    /**
     * The helpers that take no activity leave their started intents on this application's shadow,
     * so the tests read them from here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // as SplashActivity sets it: the screens build their content
        StateHolder.getInstance().setState(2);
        Backend.routeFrom(app);
    }

    @Test
    public void beanArrivesWholeUnderData() {
        Serviceitem item = new Serviceitem();
        item.setName("图文咨询");
        // The screen divides this price by 100, so 2900 appears as "29元" on the advice button
        // checked below.
        item.setPrice("2900");
        item.setSelected("1");
        item.setTag("");
        HomeServiceBean bean = new HomeServiceBean();
        bean.name = "婚姻家庭";
        bean.code = "twzx";
        bean.caseTypeId = 3;
        bean.caseTypeName = "婚姻继承";
        bean.serviceitems = Collections.singletonList(item);
        RouterUtils.navigateWithBean("/lawpa/AdviceWriteActivity", bean);

        // Each call removes one intent from the queue, so every navigation must be read before the
        // next one is checked.
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(AdviceWriteActivity.class.getName(), routed.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen has read the routed bean and filled
        // its views before the asserts.
        Activity write = Robolectric.buildActivity(AdviceWriteActivity.class, routed).setup().get();
        assertEquals("婚姻家庭", text(write, R.id.base_tv_title));
        assertEquals("婚姻继承", text(write, R.id.service_tv_casetype));
        assertEquals("发起咨询（29元）", text(write, R.id.service_tv_advice));
    }

    @Test
    public void valueForResultArrivesUnderParamWithItsRequestCode() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouterUtils.openForResult(from, "/lawpa/UpdataPhoneActivity", "13812345678", 2);

        // The result intent is recorded on the starting activity, not on the application, and
        // keeps the request code passed in.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        Activity phone = Robolectric.buildActivity(UpdataPhoneActivity.class, started.intent).setup().get();
        // The screen keeps the first three and last four digits, so 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", text(phone, R.id.account_tv_content));
    }

    @Test
    public void keyedValuesKeepTheKeyAndTypeTheScreensRead() {
        RouterUtils.navigateWithId("/lawpa/LawyerEvaluateActivity", "7");
        Intent evaluate = shadowOf(app).getNextStartedActivity();
        assertEquals(LawyerEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        // getStringExtra returns null if the value was stored under another key or as another
        // type, so this confirms both.
        assertEquals("7", evaluate.getStringExtra("param"));

        // The route path names LawyerDetailActivity, but it resolves to LawyerInfoActivity, which
        // is the class asserted.
        RouterUtils.navigate("/lawpa/LawyerDetailActivity", "uid", "8");
        Intent lawyer = shadowOf(app).getNextStartedActivity();
        assertEquals(LawyerInfoActivity.class.getName(), lawyer.getComponent().getClassName());
        assertEquals("8", lawyer.getStringExtra("uid"));

        RouterUtils.navigateWithParam("/lawpa/AdviceByCaseActivity", "id", 5);
        Intent byCase = shadowOf(app).getNextStartedActivity();
        assertEquals(AdviceByCaseActivity.class.getName(), byCase.getComponent().getClassName());
        // If 5 had been stored as a string, getIntExtra would return the default 0, so this
        // confirms the int type survives routing.
        assertEquals(5, byCase.getIntExtra("id", 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
