/*
 * Collects a lawyer's certification data: name, firm, licence number, issue date and ID number,
 * plus three photos (a portrait and two licence pages). Each photo button sets photoType and opens
 * PhotoChoosePopup. The camera (after a permission request) or the gallery returns to
 * onActivityResult, which saves the bitmap under a fixed name in photoDir; the portrait first goes
 * through a square crop. onClickSubmit validates everything, posts usertype 2 through setUserType
 * when the "usertype" preference is still 0, and uploads the form in forceLogout. A successful
 * upload opens the lawyer MainActivity as a fresh task.
 */
package cn.dorredor.lawpa.ui.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.BitmapUtil;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.lawyer.MainActivity;
import cn.dorredor.lawpa.view.LoadingDialog;
import cn.dorredor.lawpa.view.PhotoChoosePopup;
import cn.qqtheme.framework.picker.DatePicker;

import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 律师信息认证
 */
public class IdentityLawyerActivity extends BaseActivity {
    // 拍照ID
    private static final int REQUEST_CAMERA = 0x01;
    // 相册挑选
    private static final int REQUEST_PICK = 0x02;
    // 裁剪
    private static final int REQUEST_CROP = 0x03;
    // 选取类型的取值
    private final int typePortrait = 1, typeChartersInside = 2, typeChartersInspect = 3;
    // 上下文
    private Context context = this;
    // 图片文件目录
    private final String photoDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/lawpa/photo/temp";
    // 临时图片路径
    private final String photoPath = photoDir + "/lawpaPhoto.png";
    // 照片名称
    private final String portraitPhotoName = "lawpaPortraitPhoto.png",
            portraitCropPhotoName = "lawpaPortraitCropPhoto.png",
            chartersInsidePhotoName = "lawpaChartersInsidePhoto.png",
            chartersInspectPhotoName = "lawpaChartersInspectPhoto.png";
    private Handler handler = new Handler();
    // 选取类型
    private int photoType;

    /**
     * Shown non-cancelable by onClickSubmit and dismissed by whichever request callback ends the
     * submit chain.
     */
    private Dialog loadingDialog;
    /**
     * Created on first use and reused for all three photo slots; photoType tells the result
     * handler which slot a choice belongs to.
     */
    private PhotoChoosePopup photoChooserDialog;
    private EditText nameEdit, firmEdit, chartersEdit, idCardEdit;
    private TextView issueDateView;
    private ImageView portraitView, chartersInsideView, chartersInspectView;
    /**
     * Each is set only after its photo has been saved, and onClickSubmit refuses to send while any
     * of them is null. Each points to a fixed file name, so a new choice overwrites the earlier
     * file on disk.
     */
    private File portraitFile, chartersInsideFile, chartersInspectFile;
    @Override protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the form first opens,
        // instead of appearing for the first text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override protected void initContent() {
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        setContentView(R.layout.lb_ac_login_identity_lawyer);
        // 设置标题栏
        setTitleResId(R.string.activity_identity_laywer);
        setLineVisible(false);
        // 初始化对话框
        loadingDialog = LoadingDialog.createLoadingDialog(context);
        // Looks up all form views; they must exist before any click handler or activity result
        // below uses them.
        initTitleBar();
    }

    private void initTitleBar() {
        portraitView = findViewById(R.id.laywer_iv_portrait);
        nameEdit = findViewById(R.id.laywer_et_name);
        firmEdit = findViewById(R.id.laywer_et_firm);
        chartersEdit = findViewById(R.id.laywer_et_charters);
        idCardEdit = findViewById(R.id.laywer_et_idcard);
        issueDateView = findViewById(R.id.laywer_tv_issuedate);
        chartersInsideView = findViewById(R.id.laywer_iv_charters_inside);
        chartersInspectView = findViewById(R.id.laywer_iv_charters_inspect);
    }

    /**
     * The values 1, 2 and 3 written to photoType match typePortrait, typeChartersInside and
     * typeChartersInspect; onActivityResult branches on them.
     */
    public void onClickPortrait(View view) {
        photoType = 1;
        showPhotoChooser();
    }

    public void onClickAddChartersInside(View view) {
        photoType = 2;
        showPhotoChooser();
    }

    public void onClickAddChartersInspect(View view) {
        photoType = 3;
        showPhotoChooser();
    }

    public void onClickIssuedate(View view) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to give the picker a 1-based month; in
        // March this yields 3. Today's date becomes the latest date the picker allows.
        final int year = calendar.get(Calendar.YEAR),
                month = calendar.get(Calendar.MONTH)+1,
                day = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePicker picker = new DatePicker(this);
        picker.setTopBackgroundColor(context.getResources().getColor(R.color.background_white));
        picker.setTopLineColor(context.getResources().getColor(R.color.line_whitesmoke));
        picker.setTextColor(context.getResources().getColor(R.color.font_orange), context.getResources().getColor(R.color.font_gray_66));
        picker.setCancelTextColor(context.getResources().getColor(R.color.font_gray_99));
        picker.setSubmitTextColor(context.getResources().getColor(R.color.font_orange));
        picker.setTextSize(15);
        picker.setTopHeight(60);
        picker.setShadowColor(context.getResources().getColor(R.color.background_def), 40);
        picker.setDividerColor(context.getResources().getColor(R.color.line_whitesmoke));
        picker.setContentPadding(5, 20);
        picker.setCycleDisable(true);
        picker.setCanceledOnTouchOutside(true);
        picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(this, 10.0F));
        picker.setRangeEnd(year, month, day);
        // Dates can be picked from 1970-1-1 up to today, and the wheels start at 2000-1-1.
        picker.setRangeStart(1970, 1, 1);
        picker.setSelectedItem(2000, 1, 1);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            // The date is kept only as text. onClickSubmit treats empty text as no date chosen,
            // and forceLogout strips the hyphens before sending.
            @Override public void onDatePicked(String year, String month, String day) {
                issueDateView.setText(year+"-"+month+"-"+day);
            }
        });
        // While a wheel moves, the title shows the date being formed by joining the moved wheel's
        // item with the picker's current values for the other two wheels.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override public void onYearWheeled(int index, String item) {
                picker.setTitleText(item+"-"+picker.getSelectedMonth()+"-"+picker.getSelectedDay());
            }

            @Override public void onMonthWheeled(int index, String item) {
                picker.setTitleText(picker.getSelectedYear()+"-"+item+"-"+picker.getSelectedDay());
            }

            @Override public void onDayWheeled(int index, String item) {
                picker.setTitleText(picker.getSelectedYear()+"-"+picker.getSelectedMonth()+"-"+item);
            }
        });
        picker.show();
    }

    /**
     * The popup is built once and its listener is reused for every slot.
     */
    private void showPhotoChooser() {
        if (photoChooserDialog == null) {
            photoChooserDialog = new PhotoChoosePopup(this, new PhotoChooserListener());
        }
        photoChooserDialog.showPopupWindow();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera was told to write to photoPath, so the image is read from there and
                // only when the result is RESULT_OK.
                if (resultCode != RESULT_CANCELED && resultCode == RESULT_OK) {
                    try {
                        Bitmap bitmap = BitmapUtil.decodeFile(photoPath);
                        // The portrait is saved under its own name and handed to cropPhoto, and
                        // portraitFile is set only once the crop returns. Licence photos are shown
                        // and stored immediately.
                        if (photoType == 1) {
                            Uri uri = Uri.fromFile(BitmapUtil.saveBitmap(bitmap, photoDir, portraitPhotoName));
                            cropPhoto(uri);
                        } else if (photoType == 2) {
                            File file = BitmapUtil.saveBitmap(bitmap, photoDir, chartersInsidePhotoName);
                            chartersInsideView.setImageBitmap(bitmap);
                            chartersInsideFile = file;
                        } else if (photoType == 3) {
                            File file = BitmapUtil.saveBitmap(bitmap, photoDir, chartersInspectPhotoName);
                            chartersInspectView.setImageBitmap(bitmap);
                            chartersInspectFile = file;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_PICK:
                try {
                    // A gallery left without a choice normally returns no data, and then no slot
                    // changes.
                    if (data != null) {
                        Uri uri1 = data.getData();
                        // The content URI is turned into a file path so the same decodeFile used
                        // for camera shots can read it.
                        Bitmap bitmap = BitmapUtil.decodeFile(BitmapUtil.getPathFromUri(context, uri1));
                        if (photoType == 1) {
                            Uri uri2 = Uri.fromFile(BitmapUtil.saveBitmap(bitmap, photoDir, portraitPhotoName));
                            cropPhoto(uri2);
                        } else if (photoType == 2) {
                            chartersInsideFile = BitmapUtil.saveBitmap(bitmap, photoDir, chartersInsidePhotoName);
                            chartersInsideView.setImageBitmap(bitmap);
                        } else if (photoType == 3) {
                            chartersInspectFile = BitmapUtil.saveBitmap(bitmap, photoDir, chartersInspectPhotoName);
                            chartersInspectView.setImageBitmap(bitmap);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CROP:
                if (data != null) {
                    if (data.getExtras() != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // Because cropPhoto sets return-data to true, the cropped 150x150
                            // bitmap comes back in the "data" extra instead of a file.
                            Bitmap bitmap = (Bitmap) extras.get("data");
                            // The circular copy is only for display; the square crop is what gets
                            // saved and uploaded as the portrait.
                            Bitmap bmp = BitmapUtil.toCircleBitmap(bitmap);
                            portraitView.setImageBitmap(bmp);
                            portraitFile = BitmapUtil.saveBitmap(bitmap, photoDir, portraitCropPhotoName);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the two rows of PhotoChoosePopup, and each row closes the popup before starting its
     * flow.
     */
    private class PhotoChooserListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_tv_take_photo:
                    photoChooserDialog.dismiss();
                    // Taking a photo needs the CAMERA permission first. The capture itself is
                    // launched from permissionCallback, and request code 200 links the answer to
                    // this request.
                    com.yanzhenjie.permission.AndPermission.with(context).requestCode(200)
                            .permission(new String[] { Manifest.permission.CAMERA })
                            .callback(permissionCallback).start();
                    break;

                case R.id.choose_tv_pick_photo:
                    photoChooserDialog.dismiss();
                    Intent albumIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(albumIntent, REQUEST_PICK);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * When the permission is granted, this makes sure photoDir exists so the camera can write
     * photoPath there, then starts the capture.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override public void onSucceed(int requestCode,
                List<String> grantPermissions) {
            if (requestCode == 200) {
                File directory = new File(photoDir);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera save the full image to photoPath instead of
                // returning a thumbnail; onActivityResult reads it back from there.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }
        }

        // A denied permission does nothing, so the form stays as it was.
        @Override public void onFailed(int requestCode, List<String> deniedPermissions) {
        }
    };

    /**
     * The checks run top to bottom and stop at the first failure with its toast. For example, with
     * every field filled but no inspection-page photo, only login_tips_choose_charters_inspect is
     * shown. Connectivity is checked last.
     */
    public void onClickSubmit(View view) throws UnsupportedEncodingException {
        if(portraitFile == null){
            ToastUtil.show(context, getString(R.string.login_tips_choose_portrait));
        }else if(nameEdit.getText().toString().equals("")){
            ToastUtil.show(context, getString(R.string.login_name_imput));
        }else if(firmEdit.getText().toString().equals("")){
            ToastUtil.show(context, getString(R.string.login_firm_imput));
        }else if(chartersEdit.getText().toString().equals("")){
            ToastUtil.show(context, getString(R.string.login_charters_num_imput));
        }else if(issueDateView.getText().toString().equals("")){
            ToastUtil.show(context, getString(R.string.login_issuedate_imput));
        }else if(idCardEdit.getText().toString().equals("")){
            ToastUtil.show(context, getString(R.string.login_idcard_imput));
        }else if(chartersInsideFile == null){
            ToastUtil.show(context, getString(R.string.login_tips_choose_charters_inside));
        }else if(chartersInspectFile == null){
            ToastUtil.show(context, getString(R.string.login_tips_choose_charters_inspect));
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
        } else {
            // 显示对话框
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            // 写入身份信息
            int userType = (Integer) PrefsUtil.get(context,"usertype",0);
            if(userType == 0) {
                setUserType(2);
            }else {
                forceLogout();
            }
        }
    }


    /**
     * 写入用户类型：1用户，2律师
     * @param userType
     */
    private void setUserType(final int userType){
        if(!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, getString(R.string.login_tips_network_unavailable));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("usertype",""+userType);
        ApiClient2.getInstance().postData("setUserType", params, new StringListener(){
            @Override
            public void onSuccess(String results) {
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(results);
                    int result = object.getInt("result");
                    String resultMsg = object.getString("msg");
                    // result 0 shows the server message and stops. result 1 saves the type and
                    // continues to the upload, so the form is sent only after the server has
                    // accepted the type.
                    if (result == 0) {
                        ToastUtil.show(context, resultMsg);
                    } else if (result == 1) {
                        PrefsUtil.put(context, "usertype",userType);
                        // 更新用户身份
                        forceLogout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(context, errorMsg);
                loadingDialog.dismiss();
            }
        });
    }


    /** 上传用户信息  */
    private void forceLogout() {
        // Text fields go into params and the three photos into files, each keyed by the field name
        // that "submitAuthInfo" receives. Name and firm are trimmed, while the numbers are sent
        // exactly as typed.
        Map<String, Object> params = new HashMap<>();
        // 姓名
        params.put("realname",nameEdit.getText().toString().trim());
        // 律所
        params.put("workplace",firmEdit.getText().toString().trim());
        // 执业证号
        params.put("practicelicenseno",chartersEdit.getText().toString());
        // 发证日期
        params.put("issuedate", issueDateView.getText().toString().replace("-", ""));
        // 身份证号
        params.put("idcardno",idCardEdit.getText().toString());
        Map<String, File> files = new HashMap<>();
        files.put("avatarobj", portraitFile);
        files.put("practicelicenseobject1", chartersInsideFile);
        files.put("practicelicenseobject2", chartersInspectFile);

        ApiClient2.getInstance().uploadFiles("submitAuthInfo", params, files,
                new StringListener() {
                    @Override
                    public void onSuccess(String results) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(results);
                            int result = object.getInt("result");
                            // On result 1 this opens the lawyer MainActivity as a new task,
                            // forwards user_info or, failing that, token, marks "activity_from" as
                            // 1 and finishes this screen.
                            if (result == 1) {
                                Intent intent = new Intent();
                                intent.setClass(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                String user_info = getIntent().getStringExtra("user_info");
                                if(user_info != null){
                                    intent.putExtra("user_info", user_info);
                                } else {
                                    intent.putExtra("token", getIntent().getStringExtra("token"));
                                }
                                intent.putExtra("activity_from",1);
                                startActivity(intent);
                                finish();
                            } else {
                                // "msg" is read only on failure, so a successful reply does not
                                // need one.
                                String resultMsg = object.getString("msg");
                                ToastUtil.show(context, resultMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        loadingDialog.dismiss();
                        ToastUtil.show(context, errorMsg);
                    }
                });
    }


    // 裁剪图片
    private void cropPhoto(Uri uri) {
        // Asks a crop activity, through the "com.android.camera.action.CROP" action, for a 1:1
        // crop of 150x150 pixels; the result comes back as REQUEST_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 允许裁剪
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // Makes the crop return its bitmap inside the result intent, which the REQUEST_CROP branch
        // depends on.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * On each touch down, hides the keyboard for the focused view when
     * KeyboardUtil.isShouldHideInput accepts the view and the event, then dispatches the touch as
     * usual.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (KeyboardUtil.isShouldHideInput(view, ev)) {
                InputMethodManager im = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            // Other events go to the window's views first and fall back to onTouchEvent when no
            // view consumes them.
            result = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }
        return result;
    }
}
