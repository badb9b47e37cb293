/*
 * Waits up to five minutes from a quick-advice order's creation time for a lawyer to take it,
 * showing a spinning image and a counter that rises to 10. When RongIM delivers a message whose
 * extra names the quick-advice service item, pushHandler calls "pushLawyerCount" and, on success,
 * opens the group chat keyed by the advice number. If the timer runs out first, or the time has
 * already passed on entry, the user moves to ChooseServiceActivity with the advice number, content
 * and case type. finish clears the message listener and pending push messages, and onDestroy
 * cancels the timer.
 */
package cn.dorredor.lawpa.ui.user.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.user.msg.message.CAdviceInfoMessage;
import cn.dorredor.lawpa.ui.user.my.UserOrderActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速咨询等待律师接单界面
 */
public class WaitLawyerActivity extends BaseActivity {

    private Context context = this;

    private ImageView rotateImage;
    private TextView countText;

    private String adviceNo;//订单编号
    private String requirement = "";//咨询内容描述
    private String caseTypeId = "";//案件类型

    /**
     * 0 means no creation time was read, and then the full five minutes are allowed.
     */
    private long createTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        // A missing key stops parsing at that key, and later fields keep their defaults.
        try {
            String result = getIntent().getStringExtra("result");
            JSONObject resultJson = new JSONObject(result);
            adviceNo = resultJson.getString("advice_no");
            requirement = resultJson.getString("requirement");
            caseTypeId = resultJson.getString("casetypeid");
            createTime = resultJson.getLong("ct");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty requirement or case type falls back to the extras with the same meaning.
        if (requirement.equals("")) {
            requirement = getIntent().getStringExtra("advice_content");
        }
        if (caseTypeId.equals("")) {
            caseTypeId = getIntent().getStringExtra("casetypeid");
        }

        long currentTime = System.currentTimeMillis();
        long remainTime;
        long resultSpendTime;
        if (createTime == 0) {
            resultSpendTime = 0;
        } else {
            // The wait is 5 minutes from creation, so the countdown runs what is left of them, e.g.
            // ct 60000 ms ago gives a 240000 ms timer.
            resultSpendTime = currentTime - createTime;
        }
        // With no ct, resultSpendTime is 0 and remainTime is the full 300000 ms.
        remainTime = 300000L - resultSpendTime;
        // Once the 5 minutes are gone, and only with a known ct, this goes straight to
        // ChooseServiceActivity. No layout is set and no timer is created.
        if (remainTime <= 0 && createTime != 0) {

            Intent intent2 = new Intent();
            intent2.setClass(context, ChooseServiceActivity.class);
            intent2.putExtra("activity_from", 6);
            intent2.putExtra("advice_no", adviceNo);
            intent2.putExtra("advice_content", requirement);
            intent2.putExtra("casetypeid", caseTypeId);
            context.startActivity(intent2);
            finish();

        } else {
            setContentView(R.layout.lb_u_ac_home_wait);
            setTitleText(getString(R.string.activity_home_wait_lawyer));

            initTitleBar();
            // Only onFinish matters. It sends the same extras as the branch for a wait that has
            // already run out.
            timeoutTimer = new CountDownTimer(remainTime, remainTime) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    Intent intent2 = new Intent();
                    intent2.setClass(context, ChooseServiceActivity.class);
                    intent2.putExtra("activity_from", 6);
                    intent2.putExtra("advice_no", adviceNo);
                    intent2.putExtra("advice_content", requirement);
                    intent2.putExtra("casetypeid", caseTypeId);
                    context.startActivity(intent2);
                    finish();
                }
            };
            timeoutTimer.start();
            // The listener is set on RongIM itself. finish clears it and onDestroy cancels the timer.
            RongIM.setOnReceiveMessageListener(new ServiceMessageListener());  //接收律师消息


        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that do not go through requestLawyer, such as the back key, so onFinish
        // cannot fire after the screen is gone.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    @Override
    public void finish() {
        // Cleared here, not in onDestroy: on timeout ChooseServiceActivity sets its own listener
        // before this screen's onDestroy runs.
        if (timeoutTimer != null) {
            // timeoutTimer is non-null only when the wait screen was set up, so the
            // expired-on-entry path leaves the listener untouched.
            RongIM.setOnReceiveMessageListener(null);
            pushHandler.removeCallbacksAndMessages(null);
        }
        super.finish();
    }

    /**
     * When 2, the counter is set to 10 at once without animating, and the back key does not open
     * the order list.
     */
    private int activityFrom;

    /**
     * 初始化等待动画与计数
     */
    private void initTitleBar() {

        rotateImage = findViewById(R.id.wait_iv_rotate);
        countText = findViewById(R.id.wait_tv_count);
        //rotateImage旋转动画
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(2000);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        rotateImage.setAnimation(rotateAnimation);

        activityFrom = getIntent().getIntExtra("activity_from", 0);
        if (activityFrom == 2) {
            countText.setText(10 + "");
        }else {
            // runnable adds 1 every 500 ms until count reaches 10, so the counter climbs from 1 to
            // 10 over about 5 s.
            handler.postDelayed(runnable, 500);
        }

    }

    /**
     * 请求 pushLawyerCount 接口，成功后进入群聊
     */

    private void requestLawyer(String adviceNo) {

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("advice_no", adviceNo);
        ApiClient.request(context, "pushLawyerCount", param, false, new JsonListener() {

            @Override
            public void onJson(JSONObject json) {
                // The timer is cancelled first so onFinish cannot also open ChooseServiceActivity
                // after the chat starts.
                timeoutTimer.cancel();
                // The advice number doubles as the group chat id.
                RongIM.getInstance().startGroupChat(context, adviceNo, "");
                finish();        //关闭倒计时界面
            }

            @Override
            public void onText(String text) {

            }

            @Override
            public void onJsonError(JSONObject data) {

            }
        });

    }



    /**
     * Created on the main thread with the activity, so the counter updates run there.
     */
    Handler handler = new Handler();
    /**
     * 接收多人会话推送消息
     */
    private class ServiceMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int paramInt) {
            try {
                // Content of any other type fails this cast, and the outer catch swallows it.
                // Every path returns false.
                CAdviceInfoMessage contactMessage = (CAdviceInfoMessage) message.getContent();
                String result = contactMessage.getExtra();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String serviceItemName = jsonObject.getString("serviceitemname");
                        //快速咨询
                    if (serviceItemName.equals("快速咨询")) {
                        pushHandler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    private final int pollInterval = 500; //查询间隔，毫秒
    private final long timeoutMillis = 300000L; // 默认5分钟
    /**
     * Moves the reaction from whatever thread the listener runs on to the thread that created this
     * Handler. The message code is ignored.
     */
    private Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestLawyer(adviceNo);
        }
    };
    private CountDownTimer timeoutTimer;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count++;
            countText.setText(""+count);
            if (count < 10) {
                handler.postDelayed(this, 500);
            }
        }
    };
    private int count;

    @Override
    public void onBackPressed() {

        // Unless the screen was opened with activity_from 2, the order list opens with
        // activity_from 6 before this screen closes.
        if (activityFrom != 2){
            Intent intent = new Intent(context, UserOrderActivity.class);
            intent.putExtra("activity_from", 6);
            intent.putExtra("order_from", "userOrderList");
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
