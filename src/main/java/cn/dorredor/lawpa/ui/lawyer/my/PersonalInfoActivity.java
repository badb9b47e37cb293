/*
 * Lets a lawyer view and edit a personal and practice profile, and submit either a first identity
 * verification or a full profile update. On start the screen fills from a cached or fetched
 * profile and an authentication status, and the status decides which rows are locked or hidden.
 * Region and case-type lists load on background threads and reach the main thread through a
 * Handler that builds the two pickers. The photo rows share one chooser whose result goes through
 * the camera or gallery and, for the portrait, a crop step, ending in files kept in fields. The OK
 * button validates these fields and files, uploads them, then refreshes the cached profile and
 * leaves the screen.
 */
package cn.dorredor.lawpa.ui.lawyer.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.lawyer.MainActivity;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.util.BitmapUtil;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.view.AreaPickerPopup;
import cn.dorredor.lawpa.view.LoadingDialog;
import cn.dorredor.lawpa.view.PhotoChoosePopup;
import cn.dorredor.lawpa.view.ServiceSelectPopup;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * The authentication status string drives most branches here: "-1" means not yet verified, "0"
 * means a verification is under review and "1" means verified, as the tests in forceLogout,
 * onClickOk and saveOrFinishAfterSubmit read it.
 */
public class PersonalInfoActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on the
     * cameraRequestCode, pickRequestCode and cropRequestCode fields below, while cropImage starts
     * the crop with REQUEST_CROP_PHOTO, so each pair must keep equal values for results to reach
     * the right case.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTO = 2;
    private static final int REQUEST_CROP_PHOTO = 3;
    private static final int REQUEST_INTRODUCE = 4;
    /**
     * Used both to start the quote screen and to recognise its result; it must stay distinct from
     * the other codes, since a switch cannot repeat a case value.
     */
    private static final int REQUEST_QUOTE = 10;

    private ImageView dividerImage;
    private ImageView portraitImage;
    private ImageView chartersInsideImage;
    private ImageView chartersInspectImage;

    /**
     * Files uploaded on submit. Each stays null until an image is loaded from the server or chosen
     * by the user, and a null file makes validation stop with a toast.
     */
    private File portraitFile;
    private File chartersInsideFile;
    private File chartersInspectFile;

    private EditText nameEdit;
    private EditText firmEdit;
    private EditText chartersNoEdit;
    private EditText idCardEdit;
    private TextView issueDateText;

    private RelativeLayout portraitLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout regionLayout;
    private RelativeLayout goodFieldLayout;
    private RelativeLayout quoteLayout;
    private RelativeLayout introduceLayout;
    private RelativeLayout issueDateLayout;
    private LinearLayout sampleLayout;
    private LinearLayout chartersInsideLayout;
    private LinearLayout chartersInspectLayout;

    private TextView sexText;
    private TextView regionText;
    private TextView goodFieldText;
    private TextView quoteText;
    private TextView introduceText;

    private PhotoChoosePopup photoDialog;
    private PhotoChoosePopup sexDialog;

    /**
     * Case labels in onActivityResult; being compile-time constants is what lets them appear in
     * the switch.
     */
    private final int cameraRequestCode = 1;
    private final int pickRequestCode = 2;
    private final int cropRequestCode = 3;
    private final int introduceRequestCode = 4;

    /**
     * Holds the activity itself, used wherever a Context is passed, including from listeners and
     * from the loader threads.
     */
    private Context context = this;
    /**
     * Every photo the screen handles is written under this folder on external storage with one of
     * the fixed names below, so a new capture or choice for the same target overwrites the
     * previous file.
     */
    private final String tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lawpa/photo/temp";
    /**
     * The camera is asked to write its full-size picture here, and onActivityResult decodes it
     * from this same path.
     */
    private final String tempPhotoPath = tempDirPath + "/lawpaPhoto.png";
    private final String portraitPhotoName = "lawpaPortraitPhoto.png";

    private final String portraitCropPhotoName = "lawpaPortraitCropPhoto.png";
    private final String chartersInsidePhotoName = "lawpaChartersInsidePhoto.png";
    private final String chartersInspectPhotoName = "lawpaChartersInspectPhoto.png";
    /**
     * Which row opened the chooser: 1 portrait, 2 licence inside page, 3 licence inspection page,
     * 4 the sex popup. ChoiceClickListener and onActivityResult branch on it, so it must be set
     * before a popup is shown. Example: tapping the inspection row sets 3, so a picked photo is
     * saved as the inspect file.
     */
    private int photoTarget;

    /**
     * Both pickers stay null until their list data has arrived; the click handlers ignore taps
     * until then.
     */
    private AreaPickerPopup regionPicker = null;
    private ServiceSelectPopup goodFieldPicker = null;
    private JSONObject regionData;
    private List<JSONObject> caseTypes;
    private String sex;
    /**
     * "0" means no region chosen; fillPersonalInfo only shows a region name when the province id
     * differs from "0".
     */
    private String provinceId = "0";
    private String cityId = "0";
    private String provinceName;
    private String cityName;
    /**
     * Comma-joined ids and names of the chosen case types, in matching order; the ids string is
     * what gets submitted as atcasetypes.
     */
    private String caseTypeIds = "";
    private String caseTypeNames = "";
    private String profile;
    private String careerAndHonors;
    private String experience;
    private String authStatus;

    /**
     * Built with the no-argument constructor while the activity is created, so its messages run on
     * the main thread. The loaders post what 0 once region data is parsed and what 1 once case
     * types are parsed, and only the first message of each kind builds its picker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (regionPicker == null) {
                        // The picker receives regionData as parsed at this moment. A province
                        // choice only records its id and name; the visible text changes when a
                        // city is chosen, joining both as "province-city".
                        regionPicker = new AreaPickerPopup((Activity) context, regionData, "0", new AreaPickerPopup.OnAreaSelectListener() {

                            @Override
                            public void onParentSelected(JSONObject jsonObject) {
                                try {
                                    provinceId = jsonObject.getString("id");
                                    provinceName = jsonObject.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onChildSelected(JSONObject jsonObject) {
                                try {
                                    cityId = jsonObject.getString("id");
                                    cityName = jsonObject.getString("name");
                                    regionText.setText(provinceName + "-" + cityName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    break;
                case 1:
                    if (goodFieldPicker == null) {
                        goodFieldPicker = new ServiceSelectPopup(PersonalInfoActivity.this, caseTypes, new ServiceSelectPopup.ItemsConfirmListener() {
                            // Rebuilds both strings from the confirmed list. Example: items {id
                            // "3", name "Civil"} and {id "5", name "Labor"} give names
                            // "Civil,Labor" and ids "3,5", with no comma after the last item. An
                            // empty list skips the reset, so the previous values and text stay as
                            // they were.
                            @Override
                            public void onItemsConfirmed(List<JSONObject> selectedItems) {
                                try {
                                    int listSize = selectedItems.size();
                                    if (listSize > 0) {
                                        caseTypeNames = "";
                                        caseTypeIds = "";
                                    }
                                    for (int i = 0; i < listSize; i++) {
                                        if(i==selectedItems.size()-1){
                                            caseTypeNames += selectedItems.get(i).getString("name");
                                            caseTypeIds += selectedItems.get(i).getString("id");
                                        }else {
                                            caseTypeNames += selectedItems.get(i).getString("name") + ",";
                                            caseTypeIds += selectedItems.get(i).getString("id") + ",";
                                        }
                                    }
                                    goodFieldText.setText(caseTypeNames);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //软键盘默认隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: shareApp must look up the views before forceLogout and loadPersonalInfo touch
     * them, since both can lock rows or fill text at once from cached prefs.
     */
    @Override
    protected void initContent() {

        setContentView(R.layout.lb_ac_my_personal_info);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        initTitleBar();
        shareApp();
        forceLogout();
        loadPersonalInfo();

        // The region and case-type loads start 100 ms later on the main thread; each then runs on
        // its own new thread and reports back through handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRegions();
                loadCaseTypes();
            }
        }, 100);
    }

    private void initTitleBar() {
        setTitleResId(R.string.activity_my_personal_info);

        setOkTextResId(R.string.bar_commit);
    }

    /**
     * Only binds view fields from the layout; every other method relies on these being non-null,
     * so it must run first.
     */
    private void shareApp() {

        dividerImage = findViewById(R.id.info_iv_line);
        portraitImage = findViewById(R.id.info_iv_portrait);
        chartersInsideImage = findViewById(R.id.info_iv_charters_inside);
        chartersInspectImage = findViewById(R.id.info_iv_charters_inspect);

        nameEdit = findViewById(R.id.info_et_name);
        firmEdit = findViewById(R.id.info_et_firm);
        chartersNoEdit = findViewById(R.id.info_et_charters);
        idCardEdit = findViewById(R.id.info_et_idcard);

        sexText = findViewById(R.id.info_tv_sex);
        regionText = findViewById(R.id.info_tv_region);
        goodFieldText = findViewById(R.id.info_tv_good_field);
        quoteText = findViewById(R.id.info_tv_quote);
        introduceText = findViewById(R.id.info_tv_introduct);
        issueDateText = findViewById(R.id.info_tv_issuedate);

        portraitLayout = findViewById(R.id.info_rl_portrait);
        sexLayout = findViewById(R.id.info_rl_sex);
        regionLayout = findViewById(R.id.info_rl_region);
        goodFieldLayout = findViewById(R.id.info_rl_good_field);
        quoteLayout = findViewById(R.id.info_rl_quote);
        introduceLayout = findViewById(R.id.info_rl_introduct);
        issueDateLayout = findViewById(R.id.info_rl_issuedate);
        sampleLayout = findViewById(R.id.info_ll_sample);
        chartersInsideLayout = findViewById(R.id.info_ll_charters_inside);
        chartersInspectLayout = findViewById(R.id.info_ll_charters_inspect);

    }

    /**
     * Reads the cached status for the current user type and applies it to the form. The server is
     * asked again when nothing is cached or when the intent carries msg_system true, and its
     * answer is cached under the same key before being applied. Until that answer arrives
     * authStatus stays "" and no rows are locked.
     */
    private void forceLogout() {

        authStatus = (String) PrefsUtil.get(context, "authenticate_status" + UserSession.getUserType(), "");
        if (authStatus.equals("") || getIntent().getBooleanExtra("msg_system", false)) {//无缓存或从系统消息进入时重新取数据
            Map<String, Object> params = new HashMap<>();
            params.put("uid", UserSession.getUserType());
            ApiClient.request(context, "LawyerAuthStatus", params, false, new JsonStringListener() {
                @Override
                public void onString(String string) {

                }

                @Override
                public void onJsonData(JSONObject response) {

                    try {
                        authStatus = response.getString("authstatus");
                        PrefsUtil.put(context, "authenticate_status" + UserSession.getUserType(), authStatus);

                        // 0:提交申请后未通过审核  1:认证通过后
                        if (authStatus.equals("0")) {
                            lockAuthenticatedFields();
                        } else if (authStatus.equals("1")) {
                            lockApprovedFields();
                        } else if (authStatus.equals("-1")) {
                            setTitleResId(R.string.activity_identity_laywer);
                            hideLawyerOnlyFields();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Same mapping as the network branch: "0" locks all editable rows, "1" locks only
            // identity rows, "-1" retitles the screen and hides practice rows, and any other value
            // leaves the form as laid out.
            if (authStatus.equals("0")) {
                lockAuthenticatedFields();
            } else if (authStatus.equals("1")) {
                lockApprovedFields();
            } else if (authStatus.equals("-1")) {
                setTitleResId(R.string.activity_identity_laywer);
                hideLawyerOnlyFields();
            }
        }
    }

    /**
     * Used while a verification is under review. setKeyListener(null) stops typing in the
     * EditTexts, and every tappable row loses its click, so nothing on the form can change.
     */
    private void lockAuthenticatedFields() {

        // 0:提交申请后未通过审核  1:认证通过后

        portraitLayout.setClickable(false);
        nameEdit.setKeyListener(null);
        sexLayout.setClickable(false);
        regionLayout.setClickable(false);
        goodFieldLayout.setClickable(false);
        quoteLayout.setClickable(false);
        issueDateLayout.setClickable(false);

        firmEdit.setKeyListener(null);
        chartersNoEdit.setKeyListener(null);
        idCardEdit.setKeyListener(null);

        chartersInsideLayout.setClickable(false);
        chartersInspectLayout.setClickable(false);

        introduceLayout.setClickable(false);
    }

    /**
     * Used once verified: identity details and licence images are locked and shown in orange and
     * the sample row is hidden, while the sex, region, good field, quote and introduction rows
     * stay editable.
     */
    private void lockApprovedFields() {

        sampleLayout.setVisibility(View.GONE);

        // 不可修改：上传头像、姓名、执业律所、执业证书、律师执业证号、身份证号、入所时间
        portraitLayout.setClickable(false);
        issueDateLayout.setClickable(false);

        nameEdit.setKeyListener(null);
        firmEdit.setKeyListener(null);
        chartersNoEdit.setKeyListener(null);
        idCardEdit.setKeyListener(null);

        chartersInsideLayout.setClickable(false);
        chartersInspectLayout.setClickable(false);

        nameEdit.setTextColor(context.getResources().getColor(R.color.font_orange));
        firmEdit.setTextColor(context.getResources().getColor(R.color.font_orange));
        chartersNoEdit.setTextColor(context.getResources().getColor(R.color.font_orange));
        issueDateText.setTextColor(context.getResources().getColor(R.color.font_orange));
        idCardEdit.setTextColor(context.getResources().getColor(R.color.font_orange));
    }

    /**
     * For users who have not applied yet: the practice rows are hidden, leaving the identity rows
     * and images that submitAuthInfo checks.
     */
    private void hideLawyerOnlyFields() {

        sexLayout.setVisibility(View.GONE);
        regionLayout.setVisibility(View.GONE);
        goodFieldLayout.setVisibility(View.GONE);
        quoteLayout.setVisibility(View.GONE);
        introduceLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the form from the profile JSON cached under "personal_info" plus the user type, or
     * fetches lawyerInfo when the cache is empty or the screen was opened with msg_system true. A
     * fetched profile is cached before it is shown, and a cached string that fails to parse leaves
     * the form unfilled.
     */
    private void loadPersonalInfo() {

        String personalInfo = (String) PrefsUtil.get(context, "personal_info" + UserSession.getUserType(), "");
        if (personalInfo.equals("") || getIntent().getBooleanExtra("msg_system", false)) {//无缓存或从系统消息进入时重新取数据
            Map<String, Object> params = new HashMap<>();
            params.put("uid", UserSession.getUserType());
            ApiClient.request(context, "lawyerInfo", params, false, new JsonStringListener() {
                @Override
                public void onString(String string) {

                }

                @Override
                public void onJsonData(JSONObject response) {

                    PrefsUtil.put(context, "personal_info" + UserSession.getUserType(), response.toString());
                    fillPersonalInfo(response);
                }
            });
        } else {
            try {
                JSONObject response = new JSONObject(personalInfo);
                fillPersonalInfo(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies profile values into views and fields. The outer try means a missing required key,
     * such as realname or workplace, stops the fill at that point and skips everything after it.
     * Region, case types and the quote flag each have their own try, so their absence does not.
     */
    private void fillPersonalInfo(JSONObject response) {

        try {
            String avatarobject = response.getString("avatarobject");
            // Once the avatar has loaded, its bitmap is written to the portrait temp file, so an
            // unchanged portrait can still be uploaded on submit; until then portraitFile stays
            // null and submit asks for a portrait.
            ApiClient.loadAvatar(portraitImage, avatarobject, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onFinished() {

                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onSuccess(Drawable arg0) {
                    File file = BitmapUtil.saveBitmap(((BitmapDrawable) arg0).getBitmap(), tempDirPath, portraitPhotoName);
                    portraitFile = file;
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {

                }
            });
            nameEdit.setText(response.getString("realname"));

            // Sex codes: "0" shows unknown, "1" male, "2" female; any other code leaves the label
            // as it was.
            sex = response.getString("sex");
            if (sex.equals("0")) {
                sexText.setText("未知");
            } else if (sex.equals("1")) {
                sexText.setText("男");
            } else if (sex.equals("2")) {
                sexText.setText("女");
            }

            try {
                provinceId = response.getString("provinceid");
                cityId = response.getString("cityid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (!provinceId.equals("0")) {
                    provinceName = response.getString("provincename");
                    cityName = response.getString("cityname");
                    regionText.setText(provinceName + "-" + cityName);
                }

                // Case types arrive as an object keyed by id with the name as value, and each pair
                // is appended to the strings, which start empty. Example: {"3":"Civil"} gives ids
                // "3," and names "Civil," before the trim below. Order follows the keys iterator.
                JSONObject caseTypesObject = response.getJSONObject("atcasetypes");
                Iterator<String> iterator = caseTypesObject.keys();
                while (iterator.hasNext()) {// 循环取出数据
                    String k = iterator.next();
                    caseTypeNames += caseTypesObject.getString(k) + ",";
                    caseTypeIds += k + ",";
                }
                // Drops the trailing comma left by the loop, so "Civil,Labor," becomes
                // "Civil,Labor". When atcasetypes has no keys, both strings stay empty and
                // nothing is dropped.
                if (caseTypeNames.length() > 0) {
                    caseTypeNames = caseTypeNames.substring(0, caseTypeNames.length() - 1);
                    caseTypeIds = caseTypeIds.substring(0, caseTypeIds.length() - 1);
                }
                goodFieldText.setText(caseTypeNames);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only whether serviceitemlist is present as a JSON object matters: if so the quote
            // row reads 已选 (selected), and if getJSONObject throws the label is cleared. The same
            // test runs again after the quote screen returns.
            try {
                JSONObject serviceitemlist = response.getJSONObject("serviceitemlist");
                Iterator<String> iterator2 = serviceitemlist.keys();
                quoteText.setText("已选");
            } catch (JSONException e) {
                e.printStackTrace();
                quoteText.setText("");
            }

            firmEdit.setText(response.getString("workplace"));

            chartersNoEdit.setText(response.getString("practicelicenseno"));

            // The date arrives as eight digits and two dashes are inserted for display. Example:
            // "20100315" becomes "2010-0315" after the first insert and "2010-03-15" after the
            // second; submit strips the dashes again.
            String date = response.getString("issuedate");
            StringBuilder builder = new StringBuilder(date);
            builder.insert(4, "-");
            builder.insert(7, "-");
            issueDateText.setText(builder.toString());

            idCardEdit.setText(response.getString("idcardno"));

            // Licence images load like the avatar, and on success each is saved to its own temp
            // file so it can be re-uploaded unchanged.
            String practicelicenseobject1 = response.getString("practicelicenseobject1");
            ApiClient.loadImage(chartersInsideImage, practicelicenseobject1, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                }

                @Override
                public void onSuccess(Drawable arg0) {
                    File file = BitmapUtil.saveBitmap(((BitmapDrawable) arg0).getBitmap(), tempDirPath, chartersInsidePhotoName);
                    chartersInsideFile = file;
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                }
            });

            String practicelicenseobject2 = response.getString("practicelicenseobject2");
            ApiClient.loadImage(chartersInspectImage, practicelicenseobject2, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onFinished() {

                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onSuccess(Drawable arg0) {
                    File file = BitmapUtil.saveBitmap(((BitmapDrawable) arg0).getBitmap(), tempDirPath, chartersInspectPhotoName);
                    chartersInspectFile = file;
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {

                }
            });

            // The three introduction texts live only in fields; they are passed to the
            // introduction screen and sent with a full update.
            profile = response.getString("profile");
            careerAndHonors = response.getString("careerandhonors");
            experience = response.getString("experience");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Target 1 sends the chosen image through the crop step before it becomes the portrait.
     */
    public void onClickPortrait(View view) {

        photoTarget = 1;
        showPhotoChooser();
    }

    /**
     * Serves both popups, which share the two button ids. With photoTarget 4 the first button
     * means male ("1") and the second female ("2"); otherwise the first asks for the camera
     * permission and the second opens the gallery.
     */
    private class ChoiceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.choose_tv_take_photo:

                    if (photoTarget == 4) {////男
                        sexDialog.dismiss();
                        sexText.setText("男");
                        sex = "1";
                    } else {
                        photoDialog.dismiss();

                        // The camera is started only from permissionCallback once CAMERA is
                        // granted; request code 200 here must match the check there.
                        AndPermission.with(context).requestCode(200)
                                .permission(new String[]{Manifest.permission.CAMERA})
                                .callback(permissionCallback)
                                .start();

                    }
                    break;
                case R.id.choose_tv_pick_photo:

                    if (photoTarget == 4) {////女
                        sexDialog.dismiss();
                        sexText.setText("女");
                        sex = "2";
                    } else {
                        photoDialog.dismiss();

                        // The result returns to onActivityResult under pickRequestCode, with the
                        // chosen image's content Uri as the intent data.
                        Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, pickRequestCode);
                    }
                    break;
            }
        }
    }

    /**
     * On grant, makes sure the temp folder exists so the camera can write to tempPhotoPath, then
     * starts the capture. A denial does nothing, leaving the current image in place.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 200) {
                File dir = new File(tempDirPath);
                if (!dir.exists()) {// 如果目录不存在
                    dir.mkdirs();// 创建目录
                }
                // 调用系统相机
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to this file Uri, and onActivityResult reads back the same
                // path rather than any returned data.
                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
                startActivityForResult(takeIntent, cameraRequestCode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

        }
    };

    /**
     * A fresh sex popup is built on every tap, labelled with the two choices, and photoTarget 4
     * tells ChoiceClickListener to treat its buttons as sex choices.
     */
    public void onClickSex(View view) {
        photoTarget = 4;
        sexDialog = new PhotoChoosePopup(PersonalInfoActivity.this, new ChoiceClickListener(), "男", "女");
        sexDialog.showPopupWindow();
    }

    /**
     * Toggles the region popup, anchored at dividerImage; taps before region data has arrived do
     * nothing.
     */
    public void onClickRegion(View view) {

        if (regionPicker != null) {
            if (regionPicker.isShowing()) {
                regionPicker.dismiss();
            } else {
                regionPicker.showPopupWindow(dividerImage);
            }
        }
    }

    /**
     * Does nothing until the case-type list has loaded and handler has built the picker.
     */
    public void onClickGoodField(View view) {

        if (goodFieldPicker != null) {
            goodFieldPicker.showPopupWindow();
        }
    }

    /**
     * Whatever the quote screen returns, the result case reloads the profile to refresh the quote
     * label and the cache.
     */
    public void onClickQuote(View view) {

        Intent quoteIntent = new Intent(this,PersonalInfoQuotActivity.class);
        startActivityForResult(quoteIntent,REQUEST_QUOTE);
    }

    /**
     * Target 2: the chosen image is shown at once and saved as the inside-page file, without
     * cropping.
     */
    public void onClickAddChartersInside(View view) {

        photoTarget = 2;
        showPhotoChooser();
    }

    /**
     * Target 3: the chosen image is shown at once and saved as the inspection-page file, without
     * cropping.
     */
    public void onClickAddChartersInspect(View view) {

        photoTarget = 3;
        showPhotoChooser();
    }

    /**
     * Passes the current texts, which are null until the profile has loaded, and reads all three
     * back from the result.
     */
    public void onClickIntroduce(View view) {
        Intent introduceIntent = new Intent(this,PersonalInfoIntroduceActivity.class);
        introduceIntent.putExtra("introduce_info",profile);
        introduceIntent.putExtra("introduce_honor",careerAndHonors);
        introduceIntent.putExtra("introduce_experence",experience);
        startActivityForResult(introduceIntent,REQUEST_INTRODUCE);
    }

    /**
     * Offers dates from 1 January 1970 up to today, starting on 1 January 2000. The title follows
     * the wheels as they turn, and a confirmed pick is written as year-month-day, the form from
     * which submit strips the dashes.
     */
    public void onClickIssuedate(View view) {

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1; // 得到月，因为从0开始的，所以要加1
        int day = now.get(Calendar.DAY_OF_MONTH); // 得到天

        final DatePicker picker = new DatePicker(this);
        picker.setTopBackgroundColor(context.getResources().getColor(R.color.background_white));
        picker.setTopLineColor(context.getResources().getColor(R.color.line_whitesmoke));
        picker.setTextColor(context.getResources().getColor(R.color.font_orange),context.getResources().getColor(R.color.font_gray_66));
        picker.setCancelTextColor(context.getResources().getColor(R.color.font_gray_99));
        picker.setSubmitTextColor(context.getResources().getColor(R.color.font_orange));
        picker.setTextSize(15);
        picker.setTopHeight(60);
        picker.setShadowColor(context.getResources().getColor(R.color.background_def),40);
        picker.setDividerColor(context.getResources().getColor(R.color.line_whitesmoke));
        picker.setContentPadding(5, 20);
        picker.setCycleDisable(true);
        picker.setCanceledOnTouchOutside(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 10.0F));
        // Months are one-based here, as the 1970, 1, 1 start of the range shows.
        picker.setRangeEnd(year,month,day);
        picker.setRangeStart(1970, 1, 1);
        picker.setSelectedItem(2000, 1, 1);
        picker.setResetWhileWheel(false);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                issueDateText.setText(year + "-" + month + "-" + day);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String item) {
                picker.setTitleText(item + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String item) {
                picker.setTitleText(picker.getSelectedYear() + "-" + item + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String item) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + item);
            }
        });
        picker.show();
    }

    /**
     * 调用系统相机、相册拍照获取图片
     */
    private void showPhotoChooser() {
        // photoDialog is built once and reused; the target set by the caller decides what its
        // buttons do.
        if (photoDialog == null) {
            photoDialog = new PhotoChoosePopup(PersonalInfoActivity.this, new ChoiceClickListener());
        }
        photoDialog.showPopupWindow();
    }

    /**
     * Routes each returned result by request code. Camera and gallery images are decoded and then,
     * by photoTarget, either sent to cropping for the portrait or shown and stored as a licence
     * file. The crop returns the portrait bitmap in extras, and the introduction and quote screens
     * update their rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case cameraRequestCode:

                // Only RESULT_OK continues; a cancelled or other result leaves the current image
                // and file as they were.
                if (resultCode != RESULT_CANCELED) {
                    if (resultCode == RESULT_OK) {
                        try {
                            // Reads the full picture the camera wrote to tempPhotoPath.
                            Bitmap circleBitmap = BitmapUtil.decodeBitmap(tempPhotoPath);
                            // Portrait: the decoded image is saved under the portrait name and its
                            // file Uri goes to cropImage; portraitFile is set only once the crop
                            // returns.
                            if (photoTarget == 1) {
                                File file = BitmapUtil.saveBitmap(circleBitmap, tempDirPath, portraitPhotoName);
                                Uri uri = Uri.fromFile(file);
                                cropImage(uri);
                            } else if (photoTarget == 2) {
                                File file = BitmapUtil.saveBitmap(circleBitmap, tempDirPath, chartersInsidePhotoName);
                                chartersInsideImage.setImageBitmap(circleBitmap);
                                chartersInsideFile = file;
                            } else if (photoTarget == 3) {
                                File file = BitmapUtil.saveBitmap(circleBitmap, tempDirPath, chartersInspectPhotoName);
                                chartersInspectImage.setImageBitmap(circleBitmap);
                                chartersInspectFile = file;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case pickRequestCode:
                try {
                    // A null intent, as when the user backs out of the gallery, changes nothing;
                    // resultCode itself is not checked here.
                    if (data != null) {

                        Uri uri = data.getData();
                        // Turns the content Uri into a file path through BitmapUtil before
                        // decoding; the same target routing as the camera case follows.
                        String picturePath = BitmapUtil.getPathFromUri(context, uri);
                        Bitmap circleBitmap = BitmapUtil.decodeBitmap(picturePath);
                        if (photoTarget == 1) {
                            File file = BitmapUtil.saveBitmap(circleBitmap, tempDirPath, portraitPhotoName);
                            Uri uri2 = Uri.fromFile(file);
                            cropImage(uri2);
                        } else if (photoTarget == 2) {
                            File file = BitmapUtil.saveBitmap(circleBitmap, tempDirPath, chartersInsidePhotoName);
                            chartersInsideImage.setImageBitmap(circleBitmap);
                            chartersInsideFile = file;
                        } else if (photoTarget == 3) {
                            File file = BitmapUtil.saveBitmap(circleBitmap, tempDirPath, chartersInspectPhotoName);
                            chartersInspectImage.setImageBitmap(circleBitmap);
                            chartersInspectFile = file;
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case cropRequestCode:
                // The crop activity returns the bitmap under "data" because cropImage set
                // return-data. The scaled copy is shown, while the unscaled bitmap is saved as the
                // upload file.
                if (data != null) {
                    if (data.getExtras() != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {

                            Bitmap bitmap = (Bitmap) extras.get("data");
                            Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap);
                            portraitImage.setImageBitmap(scaledBitmap);

                            File file = BitmapUtil.saveBitmap(bitmap, tempDirPath, portraitCropPhotoName);
                            portraitFile = file;
                        }
                    }
                }
                break;
            // All three texts are replaced from the result, so an extra the introduction screen
            // leaves out becomes null here.
            case REQUEST_INTRODUCE:
                if (data != null) {
                    profile =  data.getStringExtra("introduce_info");
                    careerAndHonors =  data.getStringExtra("introduce_honor");
                    experience =  data.getStringExtra("introduce_experence");
                    introduceText.setText("已保存");
                }
                break;
            // resultCode and data are ignored; saveOrFinishAfterSubmit with true only refreshes
            // the quote label and the cache, and keeps the screen open.
            case REQUEST_QUOTE:
                saveOrFinishAfterSubmit(true);
                break;
        }
    }

    /**
     * Runs the areas request from a new thread. On success the parsed tree is stored in regionData
     * and message 0 makes handler build the region picker on the main thread; on error the message
     * is shown as a toast and no picker is built.
     */
    private void loadRegions() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                ApiClient2.getInstance().requestWithError("getAreas", null, false, new StringListener() {
                    @Override
                    public void onSuccess(String result) {
                        regionData = RegionParser.parseResultData(result);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(String errorInfo) {
                        ToastUtil.showToast(context, errorInfo);
                    }
                });
            }
        }).start();
    }

    /**
     * Same pattern for case types: the list parsed from the response goes into caseTypes and
     * message 1 builds the good-field picker.
     */
    private void loadCaseTypes() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                ApiClient.request(context, "caseTypes", null, false, new JsonStringListener() {
                    @Override
                    public void onString(String string) {

                    }

                    @Override
                    public void onJsonData(JSONObject response) {

                        caseTypes = RegionParser.getLists(response,false);
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        }).start();
    }

    /**
     * Branches on the status: "-1" sends a verification request, "0" only shows a tip, and any
     * other value, including "" before the status has arrived, validates the full form and submits
     * it.
     */
    @Override
    public void onClickOk(View view) {

        // 0:提交申请后未通过审核  1:认证通过后
        if (authStatus.equals("-1")) {// 未认证用户提交认证信息
            submitAuthInfo();
        } else if (authStatus.equals("0")) {// 认证申请审核中

            ToastUtil.showToast(context, getString(R.string.my_personal_info_authstatus_tips));

        } else {
            // Checks run in form order and stop at the first failure with its toast, so one
            // problem is reported per tap. Sex counts as missing while its label shows 未知
            // (unknown).
            if (portraitFile == null) {
                ToastUtil.showToast(context, getString(R.string.login_tips_choose_portrait));

            } else if (nameEdit.getText().toString().equals("")) {
                ToastUtil.showToast(context, getString(R.string.login_name_imput));

            } else if (sexText.getText().toString().equals("未知")) {
                ToastUtil.showToast(context, getString(R.string.my_personal_info_sex_input_tips));

            } else if (regionText.getText().toString().equals("")) {
                ToastUtil.showToast(context, getString(R.string.my_personal_info_region_input_tips));

            } else if (goodFieldText.getText().toString().equals("")) {
                ToastUtil.showToast(context, getString(R.string.my_personal_info_good_input_tips));

            } else if (firmEdit.getText().toString().equals("")) {
                ToastUtil.showToast(context, getString(R.string.login_firm_imput));

            } else if (chartersNoEdit.getText().toString().equals("")) {
                ToastUtil.showToast(context, getString(R.string.login_charters_num_imput));

            } else if (issueDateText.getText().toString().equals("")) {
                ToastUtil.showToast(context, getString(R.string.login_issuedate_imput));

            } else if (idCardEdit.getText().toString().equals("")) {
                ToastUtil.showToast(context, getString(R.string.login_idcard_imput));

            } else if (chartersInsideFile == null) {
                ToastUtil.showToast(context, getString(R.string.login_tips_choose_charters_inside));

            } else if (chartersInspectFile == null) {
                ToastUtil.showToast(context, getString(R.string.login_tips_choose_charters_inspect));

            } else if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.showToast(context, getString(R.string.login_tips_network_unavailable));
            } else {

                // Region, case types and the three introduction texts come from fields set by the
                // pickers and screens, not from the views. The issue date goes back as eight
                // digits, so "2010-03-15" is sent as "20100315".
                Map<String, Object> params = new HashMap<>();
                params.put("realname", nameEdit.getText().toString());
                params.put("sex", sex);
                params.put("provinceid", provinceId);
                params.put("cityid", cityId);
                params.put("atcasetypes", caseTypeIds);
                params.put("workplace", firmEdit.getText().toString());
                params.put("practicelicenseno", chartersNoEdit.getText().toString());
                params.put("issuedate", issueDateText.getText().toString().replace("-", ""));
                params.put("idcardno", idCardEdit.getText().toString());
                params.put("profile", profile);
                params.put("careerandhonors", careerAndHonors);
                params.put("experience", experience);

                Map<String, File> files = new HashMap<>();
                files.put("avatarobj", portraitFile);
                files.put("practicelicenseobject1", chartersInsideFile);
                files.put("practicelicenseobject2", chartersInspectFile);

                // When JSON data comes back, saveOrFinishAfterSubmit(false) reloads the profile
                // and then leaves the screen.
                ApiClient.request(context, "submitLawyerInfo", params, files, new JsonStringListener() {
                    @Override
                    public void onString(String string) {

                    }

                    @Override
                    public void onJsonData(JSONObject response) {

                        saveOrFinishAfterSubmit(false);
                    }
                });
            }
        }
    }

    /**
     * Verification request for users with status "-1". It checks only the identity fields and the
     * three images, in order, returning at the first gap with its toast, then uploads through
     * ApiClient2 behind a loading dialog.
     */
    private void submitAuthInfo() {

        if (portraitFile == null) {

            ToastUtil.showToast(context, getString(R.string.login_tips_choose_portrait));
            return;
        }

        if (nameEdit.getText().toString().equals("")) {
            ToastUtil.showToast(context, getString(R.string.login_name_imput));
            return;
        }

        if (firmEdit.getText().toString().equals("")) {
            ToastUtil.showToast(context, getString(R.string.login_firm_imput));
            return;
        }

        if (chartersNoEdit.getText().toString().equals("")) {
            ToastUtil.showToast(context, getString(R.string.login_charters_num_imput));
            return;
        }

        if (issueDateText.getText().toString().equals("")) {
            ToastUtil.showToast(context, getString(R.string.login_issuedate_imput));
            return;
        }

        if (idCardEdit.getText().toString().equals("")) {
            ToastUtil.showToast(context, getString(R.string.login_idcard_imput));
            return;
        }

        if (chartersInsideFile == null) {

            ToastUtil.showToast(context, getString(R.string.login_tips_choose_charters_inside));

            return;
        }

        if (chartersInspectFile == null) {

            ToastUtil.showToast(context, getString(R.string.login_tips_choose_charters_inspect));

            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {

            ToastUtil.showToast(context, getString(R.string.login_tips_network_unavailable));

            return;
        }

        // 加载数据前，弹出正在加载的dialog
        final Dialog loadingDialog = LoadingDialog.createLoadingDialog(context);
        loadingDialog.show();

        Map<String, Object> params = new HashMap<>();
        // Name and firm are trimmed before sending, while the licence and ID numbers are sent as
        // typed.
        params.put("realname", nameEdit.getText().toString().trim());
        params.put("workplace", firmEdit.getText().toString().trim());
        params.put("practicelicenseno", chartersNoEdit.getText().toString());
        params.put("issuedate", issueDateText.getText().toString().replace("-", ""));
        params.put("idcardno", idCardEdit.getText().toString());

        Map<String, File> files = new HashMap<>();
        files.put("avatarobj", portraitFile);
        files.put("practicelicenseobject1", chartersInsideFile);
        files.put("practicelicenseobject2", chartersInspectFile);

        ApiClient2.getInstance().uploadFiles("submitAuthInfo", params, files,
                new StringListener() {
                    @Override
                    public void onSuccess(String result) {

                        loadingDialog.dismiss();

                        try {
                            JSONObject responseObject = new JSONObject(result);
                            // The server's result field decides: 1 restarts MainActivity in a
                            // fresh task with the stored token and activity_from 1 and closes this
                            // screen, while any other value shows the server's msg. The dialog is
                            // dismissed first on both success and error.
                            int operResult = responseObject.getInt("result");
                            if (operResult == 1) {
                                Intent toHome = new Intent();
                                toHome.setClass(context, MainActivity.class);
                                toHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                String token = (String) PrefsUtil.get(context, "token", "");
                                toHome.putExtra("token", token);

                                toHome.putExtra("activity_from", 1);
                                startActivity(toHome);
                                finish();
                            } else {
                                String msg = responseObject.getString("msg");
                                ToastUtil.showToast(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorInfo) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(context, errorInfo);
                    }
                });
    }

    /**
     * Fetches the latest profile, then acts by mode. With save true it refreshes the quote label
     * and re-caches the profile, staying on screen. With save false it shows a status toast, then
     * either restarts MainActivity in a new task when opened with msg_system, or caches the
     * profile and finishes with RESULT_OK.
     */
    private void saveOrFinishAfterSubmit(final boolean save) {

        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserSession.getUserType());
        ApiClient.request(context, "lawyerInfo", params, false, new JsonStringListener() {
            @Override
            public void onString(String string) {

            }

            @Override
            public void onJsonData(JSONObject response) {

                try {
                    if(save){
                        try {
                            JSONObject serviceitemlist = response.getJSONObject("serviceitemlist");
                            Iterator<String> iterator2 = serviceitemlist.keys();
                            quoteText.setText("已选");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            quoteText.setText("");
                        }
                        // The cache key here uses the uid from the response, while
                        // loadPersonalInfo reads with UserSession.getUserType(); both must name
                        // the same user for the refreshed cache to be read back.
                        String uid = response.getString("uid");
                        PrefsUtil.put(getApplicationContext(), "personal_info" + uid, response.toString());
                    }else {
                        if (authStatus.equals("-1")) {// 提交认证申请
                            ToastUtil.showToast(context, "认证资料已提交");
                        } else if (authStatus.equals("1")) {// 更新律师个人资料
                            ToastUtil.showToast(context, "个人资料已更新");
                        }

                        if (getIntent().getBooleanExtra("msg_system", false)) {
                            Intent toHome = new Intent();
                            toHome.setClass(context, MainActivity.class);
                            toHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            String token = (String) PrefsUtil.get(context, "token", "");
                            toHome.putExtra("token", token);

                            toHome.putExtra("activity_from", 1);
                            startActivity(toHome);
                            finish();
                        } else {
                            String uid = response.getString("uid");
                            PrefsUtil.put(getApplicationContext(), "personal_info" + uid, response.toString());

                            Intent resultIntent = new Intent(PersonalInfoActivity.this, MainActivity.class);
                            // The caller receives RESULT_OK; the intent only names MainActivity
                            // and carries no extras.
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the system crop activity for a square 150 by 150 crop returned inline as a bitmap. The
     * result arrives under REQUEST_CROP_PHOTO, which equals cropRequestCode in onActivityResult.
     */
    private void cropImage(Uri fileUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * On each finger-down, hides the soft keyboard when KeyboardUtil decides the touch calls for
     * it, then dispatches normally. Other events go to the window first and fall back to
     * onTouchEvent when nothing consumes them, the same order Activity uses by default.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
