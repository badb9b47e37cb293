package cn.dorredor.lawpa.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.dorredor.lawpa.util.ToastUtil;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a page of the app's WeChat mini program to a WeChat chat, with a card picture cut from a
 * screenshot. Without the WeChat app nothing is shared and the user is told so.
 */
public class WxShareHelper {

    /** The app's WeChat AppID and its mini program's original id (gh_...), set when registered. */
    public static final String APP_ID = "placeholder_wx_app_id";
    public static final String MINI_PROGRAM_ID = "placeholder_wx_mini_program_id";
    /** Page opened by WeChat versions without mini programs. */
    private static final String FALLBACK_PAGE = "http://www.share-app.example/download.html";
    /** Mini program cards are 5:4; WeChat takes a thumbnail of at most 128 KB. */
    private static final int THUMB_WIDTH = 500;
    private static final int THUMB_HEIGHT = 400;
    private static final int THUMB_MAX_BYTES = 128 * 1024;

    private final Activity activity;
    private final IWXAPI api;

    public WxShareHelper(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);
    }

    /**
     * Shares the mini program page at path with the title. The card picture is the part of the
     * screenshot below top (in pixels, e.g. below the toolbar). Returns whether WeChat took the
     * share.
     */
    public boolean shareMiniProgram(Bitmap screenshot, String path, String title, int top) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "您还未安装微信客户端");
            return false;
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = FALLBACK_PAGE;
        miniProgram.userName = MINI_PROGRAM_ID;
        miniProgram.path = path;
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = title;
        message.thumbData = thumb(screenshot, top);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    public boolean share(Bitmap screenshot, String path, String title, int top) {
        return shareMiniProgram(screenshot, path, title, top);
    }

    /** A 5:4 piece of the screenshot from top down, scaled to the card size, as JPEG bytes. */
    private static byte[] thumb(Bitmap screenshot, int top) {
        int y = Math.max(0, Math.min(top, screenshot.getHeight() - 1));
        int height = Math.min(screenshot.getHeight() - y, screenshot.getWidth() * THUMB_HEIGHT / THUMB_WIDTH);
        Bitmap piece = Bitmap.createBitmap(screenshot, 0, y, screenshot.getWidth(), height);
        Bitmap scaled = Bitmap.createScaledBitmap(piece, THUMB_WIDTH, THUMB_HEIGHT, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 10);
        return out.toByteArray();
    }
}
