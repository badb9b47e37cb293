/*
 * Runs the screen for publishing a new discussion or editing an existing one, with a title,
 * content, a reward, an anonymity flag and up to three photos. initContent builds the views in
 * initView and then fillFromIntent fills them from the "result" JSON extra, branching on the
 * "activity_from" code. Photos go from onClickPicture1–3, which record a slot in pictureIndex,
 * through the choose sheet and TakePhoto to takeSuccess, which stores the file for that slot.
 * Several handlers write the shared rewardAmount, so whichever runs last decides it. onClickOk
 * sends everything to "publishDiscussion" and then opens either the detail screen or the payment
 * screen.
 */
package cn.dorredor.lawpa.ui.discuss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.common.dialog.input.InputDialog;
import cn.dorredor.lawpa.photo.PhotoPicker;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.ui.base.BaseActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.view.ConfirmDialog;
import cn.dorredor.lawpa.view.PhotoChoosePopup;

import com.bumptech.glide.Glide;
import com.imooc.lib_commin_ui.recyclerview.CommonAdapter;
import com.imooc.lib_commin_ui.recyclerview.base.ViewHolder;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own TakePhoto result listener, its permission hook, and the checked-change listener
 * for the reward radios and the anonymity box.
 */
public class DiscussReleaseActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created lazily by getTakePhoto; every lifecycle call below goes through that method, so the
     * instance exists before it is used.
     */
    private TakePhoto takePhoto;
    /**
     * Held only when invoke reports WAIT, so that onRequestPermissionsResult can resume the
     * pending photo action.
     */
    private InvokeParam invokeParam;

    private ConfirmDialog ruleDialog;
    /**
     * Slot (1, 2 or 3) that the next photo result fills; onClickPicture1–3 set it before the sheet
     * opens.
     */
    private int pictureIndex;
    /**
     * Null until a photo is taken for the slot; all three are put into the upload map as they
     * stand.
     */
    private File photoFile1;
    private File photoFile2;
    private File photoFile3;
    private PhotoPicker photoPicker;
    private PhotoChoosePopup actionSheet;
    private ImageView pictureView1;
    private ImageView pictureView2;
    private ImageView pictureView3;
    private final int pictureIndex1 = 1;
    private final int pictureIndex2 = 2;
    private final int pictureIndex3 = 3;

    /**
     * Sent as reward; the fixed choices are 0, 100, 200 or 500, and a custom entry is the typed
     * number times 100.
     */
    private int rewardAmount;//选择的悬赏金额
    private final int rewardAmount0 = 0;
    private final int rewardAmount100 = 100;
    private final int rewardAmount200 = 200;
    private final int rewardAmount500 = 500;
    private RadioGroup rewardGroup;
    private RadioButton rewardRadio0;
    private RadioButton rewardRadio1;
    private RadioButton rewardRadio2;
    private RadioButton rewardRadio5;
    private CheckBox anonymCheck;
    /**
     * 1 when the anonymity box is checked, else 0; sent as is_anonym.
     */
    private int anonymous;
    /**
     * Set when an edited discussion has status 1; it stops grid taps and goes with making the
     * radios unclickable.
     */
    private boolean rewardLocked;

    private Context context = this;
    private EditText titleEdit;
    private EditText contentEdit;
    private int categoryId;
    /**
     * Grid cell drawn as selected; -1 leaves every cell unselected.
     */
    private int selectedRewardIndex = -1;
    private TextView topicView;
    private LinearLayout topicLayout;
    /**
     * Empty for a new post; type 14 fills it, and a successful payment result replaces it.
     */
    private String discussId = "";//创建或者编辑沟通后返回的沟通id
    /**
     * Stays null unless the intent type is 14 or 16.
     */
    private String adviceNo;
    private InputDialog customAmountDialog;
    /**
     * Marks the payment screen's result in onActivityResult.
     */
    private static final int REQUEST_CODE_PAY = 1;
    private static final int REQUEST_CODE_OTHER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it applies when the window is first shown: the keyboard
        // opens and the layout resizes around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        // Passes the saved bundle to TakePhoto so it can restore the state it stored in
        // onSaveInstanceState.
        getTakePhoto().onCreate(savedInstanceState);
    }

    /**
     * 根据来源页面传入的数据填充界面
     */
    private void fillFromIntent() {
        // Any failure, such as a missing extra or key, is only logged; fields set before the
        // failing key keep their new values.
        try {
            JSONObject param = new JSONObject(getIntent().getStringExtra("result"));
            int type = getIntent().getIntExtra("activity_from", 0);

            // Type 16 pre-fills only the content and the advice number.
            if (type == 16) {
                contentEdit.setText(param.getString("requirement"));
                adviceNo = param.getString("advice_no");

            } else if (type == 14) {
                // Type 14 edits an existing discussion: its id, category, texts, anonymity and
                // reward are all restored.
                discussId = param.getString("id");
                categoryId = param.getInt("cid");
                topicView.setText(param.getString("cname"));
                titleEdit.setText(param.getString("title"));
                contentEdit.setText(param.getString("content"));
                adviceNo = param.getString("advice_no");
                anonymous = param.getInt("is_anonym");
                anonymCheck.setChecked(anonymous == 1);
                int status = param.getInt("status");
                int reward = param.getInt("reward");//奖励
                rewardAmount = reward;
                // Only the four fixed amounts map to a radio. Checking one fires onCheckedChanged,
                // which sets the same rewardAmount; any other value checks nothing.
                if (reward == rewardAmount0) {
                    rewardRadio0.setChecked(true);
                } else if (reward == rewardAmount100) {
                    rewardRadio1.setChecked(true);
                } else if (reward == rewardAmount200) {
                    rewardRadio2.setChecked(true);
                } else if (reward == rewardAmount500) {
                    rewardRadio5.setChecked(true);
                }

                // Status 1 freezes the reward: the radios stop taking clicks and the grid ignores
                // taps through rewardLocked.
                if (status == 1) {
                    rewardLocked = true;
                    rewardRadio0.setClickable(false);
                    rewardRadio1.setClickable(false);
                    rewardRadio2.setClickable(false);
                    rewardRadio5.setClickable(false);
                }

            } else {
                // Any other type joins a topic: the topic row is shown and the JSON id becomes the
                // category.
                topicLayout.setVisibility(View.VISIBLE);
                topicView.setText(param.getString("subject"));
                categoryId = param.getInt("id");
                setTitleText("参与话题");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRewardRules() {
        // Built once on first use and reused later; only the confirm button is kept.
        if (ruleDialog == null) {
            ruleDialog = new ConfirmDialog(this);
            ruleDialog.setTitleText("悬赏金额规则");
            ruleDialog.setContentText("1.悬赏金是激励大家踊跃发言必备神器\n" +
                    "2.悬赏金将全额发送给您“采纳”的回答者，平台承诺不从中抽取一分钱\n" +
                    "3.如果您在三天之内未指定“采纳”答案，悬赏金将平均分配给最早的两位答题者\n" +
                    "4.如果您在三天之内没有用户解答，悬赏金将原路返回");
            ruleDialog.getCancelButton().setVisibility(View.GONE);
            ruleDialog.setConfirmText("知道了");
            ruleDialog.showPopupWindow();
        } else {
            ruleDialog.showPopupWindow();
        }
    }

    /**
     * Handles the two rows of the photo sheet. Each dismisses the sheet and hands the shared
     * takePhoto to a new PhotoPicker; results come back to takeSuccess because takePhoto was built
     * with this activity as its listener.
     */
    private class PhotoChooseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.choose_tv_pick_photo://从相册中选择
                    actionSheet.dismiss();
                    photoPicker = PhotoPicker.of(v, DiscussReleaseActivity.this);
                    photoPicker.pick(v, takePhoto, "pickFromGallery");
                    break;

                case R.id.choose_tv_take_photo://从相机中获取
                    actionSheet.dismiss();
                    photoPicker = PhotoPicker.of(v, DiscussReleaseActivity.this);
                    photoPicker.pick(v, takePhoto, "pickFromCapture");
                    break;
            }
        }
    }

    private void showPhotoSheet() {
        KeyboardUtil.hideKeyboard(this);//收起键盘
        // The sheet is created once and reused on later taps.
        if (actionSheet == null) {
            actionSheet = new PhotoChoosePopup(this, new PhotoChooseListener());
        }
        actionSheet.showPopupWindow();
    }

    /**
     * Binds the views and listeners; fillFromIntent relies on these fields, so it must run after
     * this method.
     */
    private void initView() {
        topicLayout = findViewById(R.id.discuss_ll_topic);
        topicView = findViewById(R.id.discuss_tv_topic);
        titleEdit = findViewById(R.id.discuss_et_title);
        contentEdit = findViewById(R.id.discuss_et_content);

        pictureView1 = findViewById(R.id.discuss_iv_picture1);
        pictureView2 = findViewById(R.id.discuss_iv_picture2);
        pictureView3 = findViewById(R.id.discuss_iv_picture3);

        rewardGroup = findViewById(R.id.discuss_rg_1);
        rewardRadio0 = findViewById(R.id.discuss_rb_rmb_0);
        rewardRadio1 = findViewById(R.id.discuss_rb_rmb_1);
        rewardRadio2 = findViewById(R.id.discuss_rb_rmb_2);
        rewardRadio5 = findViewById(R.id.discuss_rb_rmb_5);

        rewardRadio0.setOnCheckedChangeListener(this);
        rewardRadio1.setOnCheckedChangeListener(this);
        rewardRadio2.setOnCheckedChangeListener(this);
        rewardRadio5.setOnCheckedChangeListener(this);

        anonymCheck = findViewById(R.id.discuss_cb_anonym);
        anonymCheck.setOnCheckedChangeListener(this);

        //自定义悬赏金额
        RecyclerView rewardList = findViewById(R.id.discuss_rv_reward);
        // Six reward cells, laid out three per row.
        rewardList.setLayoutManager(new GridLayoutManager(this, 3));
        List<Integer> amounts = new ArrayList<>();
        amounts.add(100);
        amounts.add(200);
        amounts.add(500);
        amounts.add(800);
        amounts.add(1200);
        // -1 is the sentinel for the custom cell, which is the last of the six.
        amounts.add(-1);
        rewardList.setAdapter(new CommonAdapter<Integer>(this, R.layout.lb_u_it_msg_customize_reward_amount, amounts) {
            @Override
            protected void convert(ViewHolder holder, Integer data, int position) {
                TextView view = holder.getView(R.id.msg_tv_reward_amount);
                // The sentinel shows the custom label; any other value, including a custom amount
                // stored back into the list, is shown formatted after a ¥ sign.
                if (data == -1) {
                    view.setText("自定义");
                } else {
                    view.setText("\u00A5" + MoneyUtil.format(data));
                }

                // The highlight follows selectedRewardIndex, so notifyDataSetChanged is what moves
                // it from one cell to another.
                if (selectedRewardIndex == position) {
                    view.setBackgroundResource(R.drawable.lb_bg_fillet_oranger_ff_4dp);
                    view.setTextColor(ContextCompat.getColor(DiscussReleaseActivity.this, R.color.white));
                } else {
                    view.setBackgroundResource(R.drawable.lb_bg_broder_gray99_4dp);
                    view.setTextColor(ContextCompat.getColor(DiscussReleaseActivity.this, R.color.font_gray_33));
                }
                view.setOnClickListener(v -> {
                    // While the reward is locked, taps leave both the highlight and rewardAmount
                    // unchanged.
                    if (rewardLocked) {
                        return;
                    }
                    selectedRewardIndex = position;
                    // Index 5 is checked as well as -1 because, once a custom amount is entered,
                    // the last cell no longer holds -1 but must still reopen the dialog.
                    if (data == -1 || selectedRewardIndex == 5) {
                        // The dialog is built once and reused on later taps.
                        if (customAmountDialog == null) {
                            customAmountDialog = new InputDialog
                                    .Builder((Activity) mContext)
                                    .setHint("请输入自定义金额（元）")
                                    .setInputType(2)
                                    .setMaxLength(3)
                                    .setOnConfirmListener((dialog, comment) -> {
                                        int customAmount = 0;
                                        try {
                                            // Digits only, at most three, then times 100: typing 8
                                            // gives 800, and the three-digit limit keeps the
                                            // largest result at 99900.
                                            customAmount = Integer.parseInt(comment) * 100;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A zero or unparsable entry leaves customAmount at 0, so
                                        // the dialog stays open and nothing is stored.
                                        if (customAmount > 0) {
                                            customAmountDialog.dismiss();
                                            // Writing the amount into the list makes this cell
                                            // show the formatted value on the redraw instead of
                                            // the custom label.
                                            amounts.set(position, customAmount);
                                            rewardAmount = customAmount;
                                            notifyDataSetChanged();
                                            view.setText(comment);
                                        }
                                    })
                                    .build();
                        }
                        customAmountDialog.showPopupWindow();

                    } else {
                        // A fixed cell sets the reward directly and resets the last cell to -1, so
                        // a custom amount entered earlier is no longer shown. The radios are not
                        // touched; whichever of the radios or the grid was used last decides
                        // rewardAmount.
                        rewardAmount = data;
                        amounts.set(amounts.size() - 1, -1);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_discuss_release);

        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        setTitleText("创建");
        setOkText("发布");
        // initView must come before fillFromIntent, which writes into the views; the default
        // branch there also replaces the title set above.
        initView();
        fillFromIntent();
    }

    public void onClickPicture1(View view) {
        // Each picture handler records its slot first, because takeSuccess reads pictureIndex to
        // choose which view and file to fill.
        pictureIndex = pictureIndex1;
        showPhotoSheet();
    }


    public void onClickPicture2(View view) {
        pictureIndex = pictureIndex2;
        showPhotoSheet();
    }


    public void onClickPicture3(View view) {
        pictureIndex = pictureIndex3;
        showPhotoSheet();
    }

    public void onClickRule(View view) {
        showRewardRules();
    }

    public void onClickLawyer(View view) {
        Intent intent = new Intent(context, FindLawyerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClickOk(View v) {
        // Only the title is required; empty content is sent as it is.
        final String title = titleEdit.getText().toString();
        if (title.equals("")) {
            ToastUtil.show(context, getString(R.string.discuss_list_release_title_hint));
            return;
        }

        final String content = contentEdit.getText().toString();

        Map<String, Object> params = new HashMap<>();
        params.put("id", discussId);
        params.put("title", title);
        params.put("content", content);
        params.put("reward", rewardAmount);
        params.put("cid", categoryId);
        params.put("is_anonym", anonymous);
        params.put("advice_no", adviceNo);

        // Slots without a photo add a null file under their key.
        Map<String, File> files = new HashMap<>();
        files.put("file1", photoFile1);
        files.put("file2", photoFile2);
        files.put("file3", photoFile3);
        ApiClient.request(context, "publishDiscussion", params, files, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject result) {
                // The same intent is reused for the payment screen by switching its class.
                Intent intent = new Intent(context, DiscussDetailActivity.class);
                try {
                    String order_no = result.getString("order_no");
                    // The award value is copied under amount before the response is forwarded.
                    result.put("amount", result.getString("award"));
                    // Order number "0" goes straight to the detail screen with the whole response
                    // as couponInfo and closes this screen; any other number opens payment for a
                    // result and keeps this screen open.
                    if (order_no.equals("0")) {//无需订单
                        intent.putExtra("discuss_id", result.getString("discuss_id"));
                        intent.putExtra("couponInfo", result.toString());
                        context.startActivity(intent);
                        finish();
                    } else {
                        intent.setClass(context, PayModeActivity.class);
                        intent.putExtra("result", result.toString());
                        startActivityForResult(intent, REQUEST_CODE_PAY);
                    }
                } catch (JSONException e) {
                    // A missing key is only logged, and no screen opens.
                    e.printStackTrace();
                }
            }

            // Plain text responses are ignored.
            @Override
            public void onString(String message) {
            }
        });
    }

    /**
     * When a radio is checked it gets the highlighted style and sets its fixed amount; when
     * unchecked it is only restyled, so rewardAmount keeps whatever was last set. Checking radios
     * in fillFromIntent also runs through here. The anonymity box maps to 1 or 0.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.discuss_rb_rmb_0:
                if (isChecked) {
                    rewardRadio0.setTextColor(context.getResources().getColor(R.color.font_white));
                    rewardRadio0.setBackgroundResource(R.drawable.lb_bg_discuss_help_check);
                    rewardAmount = 0;
                } else {
                    rewardRadio0.setTextColor(context.getResources().getColor(R.color.font_gray_80));
                    rewardRadio0.setBackgroundResource(R.drawable.lb_bg_discuss_help_uncheck);
                }
                break;
            case R.id.discuss_rb_rmb_1:
                if (isChecked) {
                    rewardRadio1.setTextColor(context.getResources().getColor(R.color.font_white));
                    rewardRadio1.setBackgroundResource(R.drawable.lb_bg_discuss_help_check);
                    rewardAmount = 100;
                } else {
                    rewardRadio1.setTextColor(context.getResources().getColor(R.color.font_gray_80));
                    rewardRadio1.setBackgroundResource(R.drawable.lb_bg_discuss_help_uncheck);
                }
                break;
            case R.id.discuss_rb_rmb_2:
                if (isChecked) {
                    rewardRadio2.setTextColor(context.getResources().getColor(R.color.font_white));
                    rewardRadio2.setBackgroundResource(R.drawable.lb_bg_discuss_help_check);
                    rewardAmount = 200;
                } else {
                    rewardRadio2.setTextColor(context.getResources().getColor(R.color.font_gray_80));
                    rewardRadio2.setBackgroundResource(R.drawable.lb_bg_discuss_help_uncheck);
                }
                break;
            case R.id.discuss_rb_rmb_5:
                if (isChecked) {
                    rewardRadio5.setTextColor(context.getResources().getColor(R.color.font_white));
                    rewardRadio5.setBackgroundResource(R.drawable.lb_bg_discuss_help_check);
                    rewardAmount = 500;
                } else {
                    rewardRadio5.setTextColor(context.getResources().getColor(R.color.font_gray_80));
                    rewardRadio5.setBackgroundResource(R.drawable.lb_bg_discuss_help_uncheck);
                }
                break;
            case R.id.discuss_cb_anonym:
                if (isChecked) {
                    anonymous = 1;
                } else {
                    anonymous = 0;
                }
                break;
            default:
        }
    }

    /**
     * Wraps TakePhotoImpl in a TakePhotoInvocationHandler proxy so each action first passes
     * through invoke for a permission check; built once and cached.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed image path is used, not the original.
        File file = new File(result.getImage().getCompressPath());
        if (pictureIndex == pictureIndex1) {
            photoFile1 = file;
            Glide.with(this)
                    .load(file)
                    .into(pictureView1);
            // Filling slot 1 reveals the slot 2 view, and slot 2 reveals slot 3, so photos are
            // added one slot after another.
            pictureView2.setVisibility(View.VISIBLE);

        } else if (pictureIndex == pictureIndex2) {
            photoFile2 = file;
            pictureView3.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(file)
                    .into(pictureView2);

        } else if (pictureIndex == pictureIndex3) {
            photoFile3 = file;
            Glide.with(this)
                    .load(file)
                    .into(pictureView3);
        }
    }

    /**
     * Failure and cancel do nothing, so the slot keeps its earlier photo, if any.
     */
    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks permissions for the method about to run; on WAIT the request is parked in
        // invokeParam, and the returned type tells TakePhoto to hold off.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;

        }
        return type;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both save overloads pass the bundle to TakePhoto so that onCreate can restore it.
        super.onSaveInstanceState(outState);
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first, so it can handle gallery and camera returns.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        // A completed payment returns the discussion id, so a later publish from this screen sends
        // it as id.
        if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
            discussId = data.getStringExtra("discuss_id");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant results into a type, then resumes or drops the invokeParam saved in
        // invoke.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }
}
