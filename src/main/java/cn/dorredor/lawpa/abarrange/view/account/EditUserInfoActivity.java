/*
 * Runs the account-management screen. It takes the shared user from UserManager and fetches fresh
 * profile data to fill the avatar, name, sex and phone views. Name and phone edits open other
 * screens for result with request codes 1 and 2, and the answers come back through
 * onActivityResult. Sex and avatar choices share one popup class whose handler branches on
 * pickType. Avatar changes go through TakePhoto, which needs this activity's lifecycle, permission
 * results and activity results forwarded to it, and the cropped file is then uploaded.
 */
package cn.dorredor.lawpa.abarrange.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.abarrange.model.user.UpdataUserBean;
import cn.dorredor.lawpa.abarrange.model.user.UserBean;
import cn.dorredor.lawpa.abarrange.model.user.UserInfoBean;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.abarrange.utils.RouterUtils;
import cn.dorredor.lawpa.net.request.RequestBuilder;
import cn.dorredor.lawpa.net.request.callback.ResultCallback;
import cn.dorredor.lawpa.data.user.UserManager;
import cn.dorredor.lawpa.photo.PhotoPicker;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.webview.WebViewLauncher;
import cn.dorredor.lawpa.view.PhotoChoosePopup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import com.zhouyou.http.EasyHttp;
import lib.image.loader.app.ImageLoader;

import java.io.File;

/**
 * 类说明：账户管理
 */
@Route(path = "/lawpa/EditUserInfoActivity")
public class EditUserInfoActivity extends BaseActivity
        implements TakePhoto.TakeResultListener, InvokeListener {

    // 控件
    private ImageView ivPortrait;
    private TextView tvUsername;
    private TextView tvSex;
    private TextView tvPhone;

    private UserBean user;

    private PhotoPicker photoPicker;
    private TakePhoto takePhoto;
    /**
     * Kept only when a permission check returns WAIT, so onRequestPermissionsResult can hand it
     * back to PermissionManager and resume the pending photo action.
     */
    private InvokeParam invokeParam;

    // 头像，性别
    private final int portraitType = 1, sexType = 4;
    /**
     * Holds portraitType or sexType and is set just before a popup is shown, so the shared
     * PickerClickListener knows which popup a button belongs to.
     */
    private int pickType;
    /**
     * Each popup is built on first click and reused. The sex popup labels its buttons male and
     * female; the portrait popup is built without labels.
     */
    private PhotoChoosePopup sexDialog, portraitDialog;
    /**
     * Last sex code read by loadUserInfo; submitSex writes its result into user, not here.
     */
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTakePhoto creates the instance here, and TakePhoto sees onCreate before any pick, so
        // it can restore state from the saved bundle.
        getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both save overloads forward to TakePhoto's single-bundle save, so its pending state
        // survives either path.
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Resumes or drops the photo action that invoke parked once the user answers the
        // permission prompt.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so TakePhoto can handle its camera, gallery and crop results; request
        // codes 1 and 2 below belong to the rename and phone screens.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Read only on RESULT_OK; getStringExtra gives null if the rename screen sent no
                // username extra.
                String name = data.getStringExtra("username");

                // Changes the shared user in memory only; no request is sent from here.
                user.setUsername2(name);
                tvUsername.setText(name);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String mobile = data.getStringExtra("mobile");

                user.setMobile(mobile);
                // Shown as returned by the phone screen, without NameFormatter.
                tvPhone.setText(mobile);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed file path that TakePhoto reports for the picked image.
        File file = new File(result.getImage().getCompressPath());
        // Posts the file as avatarobj alongside a body holding uid; the progress listener is
        // empty, so upload progress is not shown.
        EasyHttp.post("?m=app&c=User&a=submitUserInfo")
                .params(new RequestBuilder()
                        .put("uid", user.getUid())
                        .buildBody())
                .params("avatarobj", file, (current, total, done) -> {
                })
                .execute(new ResultCallback<UpdataUserBean>() {
                    @Override
                    public void onSuccess(UpdataUserBean data) {

                        // The server's avatarobj replaces the user's avatar object, while the view
                        // shows the local file rather than downloading the new location.
                        user.setAvatarobject(data.getAvatarobj());
                        ImageLoader.getInstance().loadFile(ivPortrait, file, 1, ContextCompat.getColor(EditUserInfoActivity.this, R.color.font_gold_da));
                    }
                });
    }

    /**
     * A failed or cancelled pick leaves the avatar view and user untouched.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks permissions for the method TakePhoto is about to run; on WAIT the parameters are
        // kept so the call can continue after the prompt.
        PermissionManager.TPermissionType type = PermissionManager
                .checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wraps TakePhotoImpl in a TakePhotoInvocationHandler proxy so its calls are checked
            // through invoke; it is built once and then reused.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void initContent() {
        // Must be set before loadUserInfo and the click handlers, which read its uid and mobile.
        user = UserManager.getInstance().getUser();

        setContentView(R.layout.user_lb_ac_my_personal_info);
        setTitleText(getString(R.string.my_account_manage));

        initView();
        loadUserInfo();
    }

    // 加载用户信息
    private void loadUserInfo() {
        EasyHttp.get("?").params(new RequestBuilder()
                .module("App").controller("User").action("getUserInfo")
                .put("uid", user.getUid())
                .build())
                .execute(new ResultCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        // This local hides the user field. The response only fills the views and
                        // is not copied into the shared user, which keeps its earlier sex, avatar
                        // and name values.
                        UserBean user = data.getUserinfo();

                        // 加载用户头像，姓名，性别，手机号
                        ImageLoader.getInstance().loadUrl(ivPortrait, user.getAvatarobject(), 1, ContextCompat.getColor(EditUserInfoActivity.this, R.color.font_orange_ff8200));
                        // Example: username2 "" and username "abc" shows abc; a non-empty
                        // username2 always wins.
                        tvUsername.setText(user.getUsername2().isEmpty() ? user.getUsername() : user.getUsername2());

                        sex = user.getSex();
                        if (sex.equals("0")) {
                            tvSex.setText("未知");
                        } else if (sex.equals("1")) {
                            tvSex.setText("男");
                        } else if (sex.equals("2")) {
                            tvSex.setText("女");
                        }
                        tvPhone.setText(NameFormatter.format(user.getMobile()));
                    }
                });
    }

    // 性别
    public void onClickSex(View view) {
        // Set before showing the popup because the listener reads it when a button is tapped.
        pickType = sexType;
        if (sexDialog == null) {
            sexDialog = new PhotoChoosePopup(this, new PickerClickListener(), "男", "女");
        }
        sexDialog.showPopupWindow();
    }

    // 更新性别
    private void submitSex(String type) {
        // The body carries only sex; the label is then set from the value the server sends back,
        // not from the one requested.
        EasyHttp.post("?m=app&c=User&a=submitUserInfo")
                .params(new RequestBuilder()
                        .put("sex", type).buildBody())
                .execute(new ResultCallback<UpdataUserBean>() {
                    @Override
                    public void onSuccess(UpdataUserBean data) {
                        // Both the label and user take the returned code, so whatever the server
                        // stored is what appears.
                        String type = data.getSex();
                        user.setSex(data.getSex());
                        if (type.equals("0")) {
                            tvSex.setText("未知");
                        } else if (type.equals("1")) {
                            tvSex.setText("男");
                        } else if (type.equals("2")) {
                            tvSex.setText("女");
                        }
                    }
                });
    }

    //昵称
    public void onClickUpdataName(View view) {
        // Passes the current label as the starting name, with request code 1, which
        // onActivityResult matches.
        RouterUtils.openForResult(this, "/lawpa/UpdataNameActivity", tvUsername.getText().toString(), 1);
    }

    //电话号
    public void onClickUpdataPhone(View view) {
        // Request code 2 pairs with the mobile branch of onActivityResult.
        RouterUtils.openForResult(this, "/lawpa/UpdataPhoneActivity", user.getMobile(), 2);
    }

    public void onClickPortrait(View view) {
        // Makes the shared listener treat its buttons as camera and gallery instead of sex
        // choices.
        pickType = portraitType;
        if (portraitDialog == null) {
            portraitDialog = new PhotoChoosePopup(this, new PickerClickListener());
        }
        portraitDialog.showPopupWindow();
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty Intent on every back press, whether or not anything was
        // edited.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    // 初始化控件
    private void initView() {
        ivPortrait = findViewById(R.id.info_iv_portrait);
        tvUsername = findViewById(R.id.info_tv_username);
        tvSex = findViewById(R.id.info_tv_sex);
        tvPhone = findViewById(R.id.info_tv_phone);
        // The name field and the age row are the v1 profile screen's (PersonalInfoActivity).
        findViewById(R.id.info_et_name).setVisibility(View.GONE);
        findViewById(R.id.info_ll_age).setVisibility(View.GONE);
    }

    // 注销账号
    public void onClickLogout(View view) {
        WebViewLauncher.open(EditUserInfoActivity.this, WebViewLogoutActivity.class, "注销账号",
                "https://www.counsel-app.example/pages/cancellation_notice.html");
    }

    private class PickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Both popups reuse the same two button ids. Take-photo means male ("1") or camera
            // with crop; pick-photo means female ("2") or gallery with crop, depending on
            // pickType.
            switch (v.getId()) {
                case R.id.choose_tv_take_photo:
                    if (pickType == sexType) {
                        sexDialog.dismiss();

                        submitSex("1");
                    } else if (pickType == portraitType) {
                        portraitDialog.dismiss();

                        photoPicker = PhotoPicker.create(v, EditUserInfoActivity.this);
                        // takePhoto is non-null here because onCreate already built it through
                        // getTakePhoto.
                        photoPicker.pickPhoto(v, takePhoto, "pickFromCaptureWithCrop");
                    }
                    break;
                case R.id.choose_tv_pick_photo:
                    if (pickType == sexType) {
                        sexDialog.dismiss();

                        submitSex("2");
                    } else if (pickType == portraitType) {
                        portraitDialog.dismiss();

                        photoPicker = PhotoPicker.create(v, EditUserInfoActivity.this);
                        photoPicker.pickPhoto(v, takePhoto, "pickFromGalleryWithCrop");
                    }
                    break;
            }
        }
    }
}
