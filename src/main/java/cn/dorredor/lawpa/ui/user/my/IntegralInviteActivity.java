/*
 * Shows how many people the user has invited and opens a share panel carrying an invite link.
 * During initContent the title bar is recoloured gold, the count and rule views are looked up, and
 * the inviteNum request then fills the count view when its reply arrives. The layout's click
 * handler onClickInvite builds a web share item and hands it to the Umeng ShareAction panel, which
 * offers four targets. The share callback ignores every outcome.
 */
package cn.dorredor.lawpa.ui.user.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.session.UserSession;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralInviteActivity extends BaseActivity {
    private TextView numberView;
    private TextView ruleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        // The layout must be set before the helpers below run, since each of them calls
        // findViewById on it.
        setContentView(R.layout.lb_u_ac_my_integral_invite);
        setTitleResId(R.string.activity_my_integral_invite);

        initTitleBar();
        // shareApp only binds numberView and ruleView, and it must run before forceLogout because
        // that request's callback writes into numberView.
        shareApp();
        forceLogout();
    }

    private void initTitleBar() {
        LinearLayout llBase = findViewById(R.id.base_ll_base);
        ImageView ivBack = findViewById(R.id.base_iv_back);
        TextView tvTitle = findViewById(R.id.base_tv_title);
        ImageView ivLine = findViewById(R.id.base_iv_line);

        llBase.setBackgroundResource(R.color.background_gold);
        ivBack.setBackgroundResource(R.mipmap.lb_ic_back_2);
        tvTitle.setTextColor(getResources().getColor(R.color.font_white));
        ivLine.setBackgroundResource(R.color.background_gold);
    }

    private void shareApp() {
        numberView = findViewById(R.id.integral_tv_number);
        ruleView = findViewById(R.id.integral_tv_rule);
    }

    /**
     * Posts inviteNum with no parameters and shows the reply's data field as text. If the field is
     * missing, only the stack trace is printed and the view keeps its layout text. Error and
     * plain-text replies are ignored.
     */
    private void forceLogout() {
        ApiClient.request(this, "inviteNum", null, false, new JsonListener() {
            @Override
            public void onJson(JSONObject root) {
                try {
                    String number = root.getString("data");
                    numberView.setText(number);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject root) {

            }

            @Override
            public void onText(String text) {

            }
        });
    }

    /* 点击邀请好友 */
    public void onClickInvite(View view) {
        share();
    }

    /*分享*/
    private void share() {
        // The bitmap from decodeShareLogo is wrapped in a UMImage so it can serve as the link's
        // thumbnail.
        Bitmap bm = decodeShareLogo(getResources());
        UMImage imgMedia = new UMImage(this, bm);
        // The current user type from UserSession is appended as the last path segment of the
        // shared link.
        UMWeb web = new UMWeb("http://m.test.invite.example/#/invite/index/" + UserSession.getUserType());
        web.setThumb(imgMedia);//图标
        web.setDescription(getString(R.string.my_share_description_content));//描述
        web.setTitle(getString(R.string.my_share_description_title));
        // The panel offers only the four listed targets, and results go to shareListener2, whose
        // four handlers are empty.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener2).open();

    }

    //自定义的监听实现
    private UMShareListener shareListener2 = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
