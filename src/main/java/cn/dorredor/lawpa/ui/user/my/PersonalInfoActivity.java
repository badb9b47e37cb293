/*
 * Shows and edits the signed-in user's profile: name, sex, age, phone and portrait. The fields are
 * filled from JSON cached in preferences, or fetched with 'userInfo' when nothing is cached or the
 * intent carries msg_system. Sex is picked from a two-button popup. A new portrait comes from the
 * camera or the gallery and then the system crop, which returns a 150x150 bitmap that is saved to
 * croppedFile. OK submits name, sex, age and that file, then reloadUserInfo refetches, re-caches
 * and finishes with RESULT_OK, while two nested classes cap the name at width 12 and touches can
 * hide the keyboard.
 */
package cn.dorredor.lawpa.ui.user.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.MainUserActivity;
import cn.dorredor.lawpa.util.BitmapUtil;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.PhotoChoosePopup;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
    /**
     * portraitMode, albumMode and cropMode double as request codes for onActivityResult;
     * portraitMode and sexMode are also the values pickTarget takes.
     */
    private final int portraitMode = 1;
    private final int albumMode = 2;
    private final int cropMode = 3;
    private final int sexMode = 4;

    private Context context = this;
    private ImageView portraitView;
    private EditText nameEdit;
    private EditText ageEdit;
    private TextView sexText;
    private TextView phoneText;
    private PhotoChoosePopup portraitDialog;
    private PhotoChoosePopup sexDialog;
    /**
     * Server sex code "0", "1" or "2"; null until user info is filled or a choice is made, and
     * sent as is on submit.
     */
    private String sex;
    /**
     * Tells ChooseClickListener which popup is open, because both popups use the same two button
     * ids.
     */
    private int pickTarget;

    private final String photoDir;
    private final String photoPath;
    private final String portraitFileName;
    private final String croppedFileName;
    /**
     * Set only by the crop step, so it is null until a crop returns data; onClickOk submits it as
     * the avatar.
     */
    private File croppedFile;

    public PersonalInfoActivity() {
        // All photo files share one temp folder on external storage: the camera writes photoPath,
        // and the re-saved and cropped copies go beside it.
        photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lawpa/photo/temp";
        photoPath = photoDir + "/lawpaPhoto.png";
        portraitFileName = "lawpaPortraitPhoto.png";
        croppedFileName = "lawpaPortraitCropPhoto.png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard starts hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.user_lb_ac_my_personal_info);

        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        initTitleBar();
        // shareApp binds the views that forceLogout then fills, so this order is needed.
        shareApp();
        forceLogout();
    }

    private void initTitleBar() {
        setTitleResId(R.string.activity_my_personal_info);
        setOkTextResId(R.string.bar_commit);
    }

    private void shareApp() {
        portraitView = findViewById(R.id.info_iv_portrait);
        nameEdit = findViewById(R.id.info_et_name);
        //EditText用width限定字数
        nameEdit.addTextChangedListener(new WidthLimitWatcher(nameEdit));
        InputFilter[] filters={new LengthLimitFilter()};
        nameEdit.setFilters(filters);
        sexText = findViewById(R.id.info_tv_sex);
        ageEdit = findViewById(R.id.info_et_age);
        phoneText = findViewById(R.id.info_tv_phone);
        // The name text, 修改 (phone) and 注销账号 are the account screen's (EditUserInfoActivity).
        findViewById(R.id.info_tv_username).setVisibility(View.GONE);
        findViewById(R.id.info_tv_updata_phone).setVisibility(View.GONE);
        findViewById(R.id.info_tv_logout).setVisibility(View.GONE);
    }


    private void forceLogout() {
        // The cache key joins "personal_info" with UserSession.getUserType(), the same value that
        // is sent as uid in the request.
        String personal_info = (String) PrefsUtil.get(context, "personal_info"+UserSession.getUserType(), "");
        // Fetches when nothing is cached or when opened with msg_system true; otherwise the cached
        // JSON is used with no request.
        if (personal_info.equals("") || getIntent().getBooleanExtra("msg_system", false)) {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", UserSession.getUserType());
            ApiClient.request(context, "userInfo", params, false, new JsonStringListener() {
                @Override
                public void onJsonData(JSONObject obj) {
                    // The reply is cached before the fields are filled, so the next visit can skip
                    // the request.
                    PrefsUtil.put(context, "personal_info"+UserSession.getUserType(), obj.toString());
                    fillUserInfo(obj);
                }

                @Override
                public void onString(String json) {

                }
            });
        } else {
            try {
                // Cached text that no longer parses only prints the trace, and every field stays
                // blank.
                JSONObject obj = new JSONObject(personal_info);
                fillUserInfo(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void fillUserInfo(JSONObject obj) {
        try {
            // getString throws on a missing key, so the fields after the first missing one stay
            // unfilled. For example, without "sex" the age and phone stay empty.
            JSONObject userInfo = obj.getJSONObject("userinfo");
            String avatarobject = userInfo.getString("avatarobject");
            // All four image callbacks are empty, so the outcome of the portrait load is not acted
            // on.
            ApiClient.loadImage(portraitView, avatarobject, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cd) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onSuccess(Drawable drawable) {
                }
            });
            nameEdit.setText(NameFormatter.format(userInfo.getString("username")));
            sex = userInfo.getString("sex");
            // 0 shows 未知, 1 shows 男, 2 shows 女; any other code leaves the text unchanged but is
            // still kept in sex.
            if (sex.equals("0")) {
                sexText.setText("未知");
            } else if (sex.equals("1")) {
                sexText.setText("男");
            } else if (sex.equals("2")) {
                sexText.setText("女");
            }
            ageEdit.setText(userInfo.getString("age"));
            String mobilenum = userInfo.getString("mobile");
            phoneText.setText(NameFormatter.format(mobilenum));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void onClickPortrait(View view) {
        // pickTarget must be set before the popup shows, so that its clicks are read as portrait
        // actions.
        pickTarget = portraitMode;
        showPortraitDialog();
    }

    public void onClickSex(View view) {
        pickTarget = sexMode;
        // A new sex popup, with buttons labelled 男 and 女, is built on each tap, while the portrait
        // popup is built once and then reused.
        sexDialog = new PhotoChoosePopup(this, new ChooseClickListener(), "男", "女");
        sexDialog.showPopupWindow();
    }

    private void showPortraitDialog() {
        if (portraitDialog == null) {
            portraitDialog = new PhotoChoosePopup(this, new ChooseClickListener());
        }
        portraitDialog.showPopupWindow();
    }


    private class ChooseClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // take_photo and pick_photo are the first and second buttons of either popup, so each
            // case checks pickTarget first.
            switch (v.getId()) {
                case R.id.choose_tv_take_photo:
                    if (pickTarget == sexMode) {
                        sexDialog.dismiss();
                        sexText.setText("男");
                        sex = "1";
                    } else {
                        portraitDialog.dismiss();
                        // Camera permission is asked with code 200, and the camera opens only from
                        // permissionCallback.onSucceed; a denial does nothing.
                        com.yanzhenjie.permission.AndPermission.with(context)
                                .requestCode(200)
                                .permission(new String[]{Manifest.permission.CAMERA})
                                .callback(permissionCallback)
                                .start();
                    }
                        break;
                    case R.id.choose_tv_pick_photo:
                        if (pickTarget == sexMode) {
                            sexDialog.dismiss();
                            sexText.setText("女");
                            sex = "2";
                        } else {
                            portraitDialog.dismiss();
                            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // The gallery result comes back under albumMode, carrying the picked
                            // image's content URI.
                            startActivityForResult(pickIntent, albumMode);
                        }
                        break;
            }
        }
    }

    private com.yanzhenjie.permission.PermissionListener permissionCallback = new com.yanzhenjie.permission.PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> list) {
            if (requestCode == 200) {
                // 创建目录
                File parentFile = new File(photoDir);
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                startActivityForResult(takeIntent, portraitMode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> list) {
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case portraitMode:
                // Only RESULT_OK goes on; the photo is read back from photoPath, where
                // EXTRA_OUTPUT told the camera to write it.
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            Bitmap bitmap = BitmapUtil.decodeFile(photoPath);
                            if (pickTarget == portraitMode) {
                            // This local croppedFile shadows the field: it holds the re-saved full
                            // photo handed to the crop screen, not the submitted avatar.
                            File croppedFile = BitmapUtil.saveBitmap(bitmap, photoDir, portraitFileName);
                            cropImage(Uri.fromFile(croppedFile));
                        }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case albumMode:
                // A cancelled pick gives null data and is ignored. The local photoPath shadows the
                // field and holds the path that BitmapUtil resolves from the URI.
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        String photoPath = BitmapUtil.getPath(context, uri);
                        Bitmap bitmap = BitmapUtil.decodeFile(photoPath);
                        if (pickTarget == portraitMode) {
                            File croppedFile = BitmapUtil.saveBitmap(bitmap, photoDir, portraitFileName);
                            cropImage(Uri.fromFile(croppedFile));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case cropMode:
                // Crop result: return-data puts the bitmap under "data" in the extras.
                if (data != null) {
                    // 获取裁剪后的数据
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        /**
                         * 获取到CROP图片
                         */
                        portraitView.setImageBitmap(BitmapUtil.processBitmap(bitmap));
                        // Saving here sets the field croppedFile, which onClickOk sends as
                        // avatarobj.
                        croppedFile = BitmapUtil.saveBitmap(bitmap, photoDir, croppedFileName);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickOk(View v) {
        // An empty name stops the submit with a toast, and nothing is sent.
        if(nameEdit.getText().toString().equals("")){
            ToastUtil.show(context,getString(R.string.user_my_personal_info_nickname_imput));
        }else{
            // 调用提交API
            Map<String, Object> params = new HashMap<>();
            params.put("username", nameEdit.getText().toString());
            // sex holds the loaded or chosen code, for example "2" after choosing 女.
            params.put("sex", sex);
            params.put("age", ageEdit.getText().toString());
            Map<String, File> fileParams = new HashMap<>();
            // croppedFile is null when no crop finished during this visit, and that null goes into
            // the map as it is.
            fileParams.put("avatarobj", croppedFile);
            ApiClient.request(context, "submitUserInfo", params, fileParams, new JsonStringListener() {
                @Override
                public void onJsonData(JSONObject obj) {
                    // The reply itself is not read; success chains into reloadUserInfo.
                    reloadUserInfo();
                }

                @Override
                public void onString(String json) {

                }
            });
        }
    }


    private void reloadUserInfo() {
        // 更新缓存的USER信息
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserSession.getUserType());
        // The cache key here comes from the reply's userinfo.uid, so it updates the entry
        // forceLogout reads only when that uid equals UserSession.getUserType().
        ApiClient.requestData(context, "userInfo", params, false, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject obj) {
                try {
                    ToastUtil.show(context, "个人资料已更新");
                    JSONObject userInfo = obj.getJSONObject("userinfo");
                    String uid = userInfo.getString("uid");
                    PrefsUtil.put(getApplicationContext(), "personal_info" + uid, obj.toString());

                    Intent intent = new Intent(PersonalInfoActivity.this, MainUserActivity.class);
                    // RESULT_OK tells the caller that the profile changed; the intent carries no
                    // extras.
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onString(String json) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void cropImage(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data the crop screen hands back the bitmap itself, which the cropMode case
        // reads under "data".
        intent.putExtra("return-data", true);
        startActivityForResult(intent, cropMode);
    }

    /**
     * Trims the name after each change by deleting characters before the cursor until countWidth
     * is at most maxWidth.
     */
    private static class WidthLimitWatcher implements TextWatcher{

        /**
         * EdiText设置最长版面宽度
         */
        private int maxWidth = 12;
        private EditText editText;
        private int selStart;
        private int selEnd;

        public WidthLimitWatcher(EditText et){
            editText=et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selStart = editText.getSelectionStart();
            selEnd = editText.getSelectionEnd();
            // Removed first because setText below would fire this watcher again and recurse.
            editText.removeTextChangedListener(this);

            if (!TextUtils.isEmpty(s.toString())) {
                // Example: 7 CJK characters give width 14, and with the cursor at 7 one pass
                // deletes index 6, leaving width 12, which ends the loop. With the cursor at 0 the
                // loop stops even if the text is still too wide.
                while (countWidth(s.toString()) > maxWidth) {
                    if (selStart > 0) {
                        s.delete(--selStart, selEnd--);
                    } else {
                        break;
                    }
                }
            }

            editText.setText(s);
            editText.setSelection(selStart);
            editText.addTextChangedListener(this);
        }

        /**
         * 计算最大宽度
         * @param content
         * @return
         */
        private int countWidth(String content) {
            int count = 0;
            char[] chars = content.toCharArray();
            for (char c : chars) {
                // The last test, c >= 0x0080, takes in both listed ranges, so every non-ASCII char
                // counts 2 and ASCII counts 1. For example, é is 2 here but 1 in
                // LengthLimitFilter.
                if ((c >= 0x2e80 && c <= 0xfe4f) || (c >= 0xA13F && c <= 0xAA40) || c >= 0x0080) {
                    //中文（包括一部分日文韩文）算2长度
                    count += 2;
                } else {
                    count += 1;
                }
            }
            return count;
        }
    }

    /**
     * Caps the width while typing: it accepts the insert whole, trims it to the room left, or
     * rejects it, and measures with isWideChar.
     */
    private static class LengthLimitFilter implements InputFilter {

        /**
         * EdiText设置最长版面宽度
         */
        private final int maxWidth;

        LengthLimitFilter(){
            this(12);
        }

        LengthLimitFilter(int width){
            maxWidth=width;
        }

        /**
         *
         * @param source 可能的新输入内容
         * @param dest 输入框中已经存在的内容
         * @return
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The room left is maxWidth minus the width of dest once the replaced span is removed;
            // len3 counts replaced chars, not their width. Example: with dest 张三丰 (width 6) and
            // nothing replaced, pasting 李四五六 (width 8) leaves room 6, so the insert is cut to 李四五.
            // When the room is negative the insert is refused with an empty string.
            int len2 = countWidth(dest.toString());
            int len3 = dend - dstart;
            int len4 = maxWidth - (len2 - len3);
            int len1 = countWidth(source.subSequence(start, end).toString());
            if (len4 >= 0) {
                //输入框可容纳的宽度
                if (len4 >= len1) {
                    //返回null表示可以整段接受
                    return null;
                } else {
                    String s = truncateByWidth(source.toString(), (start), len4).toString();
                    return s;
                }
            } else {
                //拒绝接受
                return "";
            }
        }

        /**
         * 将输入的数据截取到指定宽度
         * @param source 要截取的源字符串
         * @param start 起始位置index
         * @param len 截取到的长度
         * @return 截取后的字符串
         */
        private CharSequence truncateByWidth(@NonNull String source, int start, int len) {
            // Walks from start adding 1 or 2 per char and stops before the first char that would
            // pass len. For example, 李四五六 with len 6 stops at index 3.
            CharSequence result;
            int width = 0;
            int end = start;
            while (end < source.length()) {
                int w = isWideChar(source.charAt(end)) ? 2 : 1;
                if (width + w > len) {
                    break;
                }
                width += w;
                end++;
            }
            result = source.substring(start, end);

            return result;
        }

        /**
         * 获取字符的宽度
         * @param content
         * @return
         */
        private int countWidth(String content) {
            int count = 0;
            char[] chars = content.toCharArray();
            for (char c : chars) {
                if (isWideChar(c)) {
                    count += 2;
                } else {
                    count += 1;
                }
            }
            return count;
        }

        /**
         * main logic
         * 根据字符的 unicode值判断是单宽度还是双宽度
         * @param c 要判断的字符
         * @return true双宽度, false单宽度
         */
        private boolean isWideChar(char c) {
            // Width 2 applies only to the six listed Unicode blocks; everything else, including
            // accented Latin letters and Hangul syllables, counts 1.
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            return (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // On a press, the keyboard is hidden when KeyboardUtil.shouldHideKeyboard agrees for
            // the focused view, and the event then goes through normal dispatch.
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                if (KeyboardUtil.shouldHideKeyboard(v, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and then to onTouchEvent, the same path Activity's
        // own dispatch takes for them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
