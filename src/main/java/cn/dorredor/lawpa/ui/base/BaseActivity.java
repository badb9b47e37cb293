/*
 * Serves as the parent of the app's screens. When StateHolder reports state 2, it builds a shared
 * layout with a title bar, registers the screen with ActivityStack and then asks the subclass for
 * its content through initContent; state -1 sends the user to MainUserActivity instead. Layouts
 * passed to setContentView are placed under the title bar, and the title and divider setters do
 * nothing when the bar was never built. Sharing goes through the Umeng share board, with WEIXIN
 * and WEIXIN_CIRCLE routed through an overridable hook. On each resume a Rong connection listener
 * is installed; a kick by another client clears the stored token and shows a popup leading to the
 * login screen.
 */
package cn.dorredor.lawpa.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.application.StateHolder;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.ui.login.LoginActivity;
import cn.dorredor.lawpa.ui.session.Constants;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.view.OfflinePopup;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseActivity extends AppCompatActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private TextView okView;
    private ImageView okImage;
    private RelativeLayout titleBarLayout;
    private LinearLayout titleLayout;
    private ImageView lineImage;
    /**
     * Resource id last given to setOkIcon, which onClickOk compares with the share icon; the
     * default 0 is not a valid resource id, so the OK action does nothing until an icon is set.
     */
    private int okIconRes;

    /**
     * The no-argument Handler constructor binds to the looper of the thread building the activity,
     * so forceLogout, which shows a popup, runs there rather than on the thread that calls the
     * connection listener. Any message, whatever its what value, triggers the logout.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            forceLogout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only state 2 builds the layout, registers with ActivityStack and calls initContent. State
        // -1 opens MainUserActivity instead, and any other state leaves this screen without
        // content.
        switch (StateHolder.getInstance().getState()) {
            case -1:
                goToMainUser();
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Calls the superclass version on purpose: the override below adds views to
                // titleBarLayout, which is still null here, so it would drop the base layout.
                super.setContentView(R.layout.lb_u_ac_base);
                // Must follow the inflation above, since findViewById only finds the title bar
                // views once the base layout is set.
                this.initTitleBar();
                ActivityStack.getInstance().addActivity(this);
                // Runs last so the subclass can call setContentView and the title setters, which
                // need the views found by initTitleBar.
                this.initContent();
                break;
            default:
                // do nothing
        }
    }

    /**
     * Opens MainUserActivity with extra "key_home_action" set to 9 and no transition animation;
     * this activity does not call finish here.
     */
    protected void goToMainUser() {
        Intent intent = new Intent(this, MainUserActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
        this.overridePendingTransition(0, 0);
    }

    /**
     * Called only from onCreate in state 2, after the base layout and title bar exist; subclasses
     * build their own views here.
     */
    protected abstract void initContent();

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause in onPause bracket the time this screen is in
        // front.
        MobclickAgent.onResume(this);
        // A new listener tied to this activity is set on every resume, so kick handling is
        // registered again by whichever screen resumed last.
        RongIM.setConnectionStatusListener(new KickedOfflineListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initTitleBar() {
        titleBarLayout = findViewById(R.id.base_ll_basetitle_root);
        titleLayout = findViewById(R.id.base_ll_basetitle);
        backLayout = findViewById(R.id.base_ll_back);
        titleView = findViewById(R.id.base_tv_title);
        okView = findViewById(R.id.base_tv_ok);
        okImage = findViewById(R.id.base_iv_ok);
        lineImage = findViewById(R.id.base_iv_line);

        // The back area first calls the onBackClicked hook, then the normal back handling, then
        // hides the soft keyboard.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
                onBackPressed();
                KeyboardUtil.hideKeyboard(BaseActivity.this);
            }
        });
    }


    @Override
    public void setContentView(int layoutResId) {
        View contentView = getLayoutInflater().inflate(layoutResId, null);
        RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addRule(RelativeLayout.BELOW, R.id.base_ll_basetitle);
        if (null != titleBarLayout) {
            titleBarLayout.addView(contentView, contentLayout);
        }
    }

    public void setTitleText(CharSequence text) {
        if (null != titleView) {
            titleView.setText(text);
        }
    }

    public void setTitleResId(int resId) {
        if (null != titleView) {
            titleView.setText(resId);
        }
    }

    public void setTitleText(int resId) {
        setTitleResId(resId);
    }

    public void setTitleBarVisible(boolean isShow) {
        if (null != titleLayout) {
            if (isShow) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                // GONE lets the content, placed below the title bar, move up to the top.
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleBarBackgroundColor(int color) {
        if (null != titleLayout) {
            titleLayout.setBackgroundColor(color);
        }
    }

    /**
     * Setting the OK text also makes the OK text view visible; setOkTextResId and setOkTextColor
     * do the same.
     */
    public void setOkText(CharSequence text) {
        if (null != okView) {
            okView.setVisibility(View.VISIBLE);
        }
        okView.setText(text);
    }

    public void setOkTextResId(int resId) {
        if (null != okView) {
            okView.setVisibility(View.VISIBLE);
        }
        okView.setText(resId);
    }

    public void setOkTextColor(int color) {
        if (null != okView) {
            okView.setVisibility(View.VISIBLE);
        }
        okView.setTextColor(color);
    }

    /**
     * Remembers the id for onClickOk and shows the OK image with it as background; passing the
     * share icon makes a click on OK open the app share board.
     */
    public void setOkIcon(int resId) {
        okIconRes = resId;
        if (null != okImage) {
            okImage.setVisibility(View.VISIBLE);
        }
        okImage.setBackgroundResource(resId);
    }

    /**
     * Only the share icon triggers an action here; any other icon id does nothing.
     */
    public void onClickOk(View view) {
        if (okIconRes == R.mipmap.lb_u_ic_share) {
            shareApp();
        }
    }

    /**
     * 友盟分享
     */
    private void shareApp() {
        Bitmap bmp = decodeShareLogo(getResources());
        UMImage image = new UMImage(this, bmp);
        UMWeb web = new UMWeb("http://www.share-app.example/download.html");
        web.setThumb(image);
        web.setDescription(getString(R.string.my_share_description_content));//描述内容
        web.setTitle(getString(R.string.my_share_description_title));//分享的标题
        // Unlike openShare, no board click callback is set, so all four platforms, the WEIXIN ones
        // included, share this link directly with shareListener as callback.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    public void shareDefault() {
        shareApp();
    }

    /** Decodes the share logo and closes its resource stream; every share entry uses it. */
    public static Bitmap decodeShareLogo(Resources resources) {
        InputStream in = resources.openRawResource(R.mipmap.lb_ac_ic_sharelogo);
        try {
            // BitmapFactory.decodeStream returns null when the data cannot be decoded; the finally
            // block closes the stream either way, and an IOException from close is dropped.
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 分享链接, with the app logo as thumbnail.
     */
    public void shareWeb(String url, String title, String content) {
        // Same logo thumbnail as shareApp, but link, title and description come from the caller,
        // and the board goes through openShare so a subclass can change the WEIXIN path.
        Bitmap bmp = decodeShareLogo(getResources());
        UMWeb web = new UMWeb(url);
        web.setThumb(new UMImage(this, bmp));
        web.setDescription(content);//描述内容
        web.setTitle(title);//分享的标题
        openShare(web, null);
    }

    /**
     * 分享文字
     */
    public void shareText(String text) {
        // With web null, the platforms handled by shareTo fall to withText and send this string.
        openShare(null, text);
    }

    /**
     * Opens the share board for a link (web) or a text. WeChat and WeChat Moments go through
     * shareToWeixin, which a screen may override; the other platforms get the link or the text.
     */
    private void openShare(final UMWeb web, final String text) {
        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
                        // WEIXIN maps to the chat scene WXSceneSession and WEIXIN_CIRCLE to
                        // WXSceneTimeline; text is not passed on to shareToWeixin.
                        if (platform == SHARE_MEDIA.WEIXIN) {
                            shareToWeixin(web, SendMessageToWX.Req.WXSceneSession);
                        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            shareToWeixin(web, SendMessageToWX.Req.WXSceneTimeline);
                        } else {
                            shareTo(platform, web, text);
                        }
                    }
                }).open();
    }

    /**
     * WeChat share of openShare; whichPlatform is the WeChat scene (SendMessageToWX.Req
     * WXSceneSession or WXSceneTimeline). Shares the link; web is null for a text share, so
     * screens that share text override this.
     */
    public void shareToWeixin(UMWeb web, int whichPlatform) {
        // Maps the scene back to a Umeng platform: WXSceneTimeline to WEIXIN_CIRCLE, any other
        // value to WEIXIN.
        if (whichPlatform == SendMessageToWX.Req.WXSceneTimeline) {
            shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, web, null);
        } else {
            shareTo(SHARE_MEDIA.WEIXIN, web, null);
        }
    }

    /**
     * Shares straight to one platform without a board; web is used whenever it is non-null, and
     * text only when web is null.
     */
    private void shareTo(SHARE_MEDIA platform, UMWeb web, String text) {
        ShareAction action = new ShareAction(this).setPlatform(platform).setCallback(shareListener);
        if (null != web) {
            action.withMedia(web);
        } else {
            action.withText(text);
        }
        action.share();
    }

    /**
     * 分享接口回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        // All four share callbacks are empty, so start, success, error and cancel are not reported
        // anywhere.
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

    public void setLineVisible(boolean isShow) {
        if (null != lineImage) {
            if (isShow) {
                lineImage.setVisibility(View.VISIBLE);
            } else {
                lineImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hook called from the title bar's back area before onBackPressed, empty by default; the
     * system back key does not pass through it.
     */
    public void onBackClicked() {

    }

    /**
     * These getters return null when onCreate did not take the state 2 branch.
     */
    public LinearLayout getBackLayout() {
        return backLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getOkView() {
        return okView;
    }

    /**
     * 被迫下线.
     */
    private void forceLogout() {
        // 清除缓存
        PrefsUtil.remove(this.getApplicationContext(), Constants.KEY_TOKEN);
        // The token is removed before the popup shows, so it is gone even if the user never
        // confirms. On confirm, LoginActivity starts with NEW_TASK and CLEAR_TASK, which clears
        // the current task's activities, and gets the session mobile number under
        // RegisterKeys.KEY_MOBILE_NUMBER, null if UserSession never received one.
        OfflinePopup offlinePopup = new OfflinePopup(this, new OfflinePopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(Constants.RegisterKeys.KEY_MOBILE_NUMBER, UserSession.getMobileNumber());
                startActivity(intent);
            }
        });
        offlinePopup.showPopupWindow();
    }

    /**
     * 监听融云连接状态变化.
     */
    private class KickedOfflineListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            // Only KICKED_OFFLINE_BY_OTHER_CLIENT acts, and every other status is ignored; the
            // empty message hands the work to messageHandler.
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    messageHandler.sendEmptyMessage(0);
                    break;
                default:
                    break;
            }
        }
    }

}
