/*
 * Backs a lawyer profile list: position 0 is a details header, and every other position is a user
 * evaluation. The header always reads the first item. It fills the portrait, name, practice data,
 * up to four case-type labels and counters, plus a three-part introduction with bold headings. It
 * then rebuilds a horizontal service list from the numeric keys of serviceitemlist, in ascending
 * order. Evaluation rows read the item at their own position. addItems appends into the very list
 * handed to the constructor and triggers a refresh.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.lawyer.my.LawyerIntroduceActivity;

import com.text.spans.SpanTextBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerInfoAdapter extends BaseAdapter {
    /**
     * This is the same list object the constructor receives, so appends made here also change the
     * caller's list.
     */
    private List<JSONObject> items = new ArrayList<>();//数据集合
    private Context context;
    private boolean loaded;

    /**
     * Scratch references that getView overwrites before each bind.
     */
    private LawyerInfoViewHolder infoHolder = null;
    private EvaluateViewHolder evaluateHolder = null;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public LawyerInfoAdapter(Context context, List<JSONObject> items) {
        // Stores the caller's list by reference.
        this.context = context;
        this.items = items;
    }

    /**
     * 追加Items数据并刷新
     */
    public LawyerInfoAdapter addItems(List<JSONObject> items) {
        // Appends and refreshes. The first element must stay the lawyer info object, because the
        // header always binds index 0.
        this.items.addAll(items);
        this.notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public JSONObject getItemAt(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts are recycled separately: the info header and the evaluation row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the info layout; every other position is an evaluation.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        if (type == 0) {
            // A recycled view already holds its holder in its tag, so its views are not looked up
            // again.
            if (convertView != null) {
                infoHolder = (LawyerInfoViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_my_homepage_info, viewGroup, false);
                infoHolder = new LawyerInfoViewHolder(convertView);
                convertView.setTag(infoHolder);
            }
            // The header binding ignores i and reads index 0 itself.
            bindInfoView(i, infoHolder);
        } else {
            if (convertView != null) {
                evaluateHolder = (EvaluateViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_my_homepage_evaluate, null);
                evaluateHolder = new EvaluateViewHolder(convertView);
                convertView.setTag(evaluateHolder);
            }
            bindEvaluateView(i, evaluateHolder);
        }
        return convertView;
    }

    private void bindInfoView(int i, LawyerInfoViewHolder holderInfo) {
        // service_list is declared outside the try, so whatever was gathered before a
        // JSONException is still handed to the service adapter at the end.
        List<JSONObject> service_list = new ArrayList<>();
        //律师信息加载
        try {
            final JSONObject jsonObject = this.items.get(0);
            //头像
            String avatar = jsonObject.getString("avatarobject");
            ApiClient.loadImage(holderInfo.portrait, avatar);
            //姓名
            int level_id = jsonObject.getInt("level");
            String lawyer_name = jsonObject.getString("realname");
            // Level 1 appends the trainee-lawyer title, and any other level appends the plain
            // lawyer title. For example, level 2 with realname R gives R followed by 律师.
            String name = level_id == 1 ? lawyer_name + "实习律师" : lawyer_name + "律师";
            holderInfo.nameText.setText(name);
            //执业时长
            holderInfo.practiceYearText.setText("执业" + jsonObject.getString("practiceyear") + "年");
            //执业律所
            holderInfo.lawFirmText.setText(jsonObject.getString("workplace"));
            //所属省份、城市
            holderInfo.provinceText.setText(jsonObject.getString("provincename"));
            holderInfo.cityText.setText(jsonObject.getString("cityname"));
            //头部星标详情是否显示
            if (jsonObject.getInt("service_star") == 0) {
                holderInfo.starDetail.setVisibility(View.INVISIBLE);
            } else {
                holderInfo.starDetail.setVisibility(View.VISIBLE);
            }
            //案件类型
            List<String> case_types = new ArrayList<>();
            // The inner try means a missing or malformed atcasetypes skips only the case labels,
            // and the rest of the header still binds.
            try {
                JSONObject case_type = jsonObject.getJSONObject("atcasetypes");
                // Only the values of atcasetypes are shown; the keys are ignored, and the order
                // follows the JSON object's key iteration.
                Iterator<String> it1 = case_type.keys();
                while (it1.hasNext()) {
                    String next = it1.next();
                    case_types.add(case_type.getString(next));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int case_size = case_types.size();
            //默认先隐藏
            holderInfo.case1Text.setVisibility(View.GONE);
            holderInfo.case2Text.setVisibility(View.GONE);
            holderInfo.case3Text.setVisibility(View.GONE);
            holderInfo.case4Text.setVisibility(View.GONE);
            // A count of 0, or above 4, matches no branch and leaves every label hidden. For
            // example, 3 types fill case1 to case3 and leave case4 hidden.
            if (case_size == 1) {
                holderInfo.case1Text.setVisibility(View.VISIBLE);
                holderInfo.case1Text.setText(case_types.get(0));
            } else if (case_size == 2) {
                holderInfo.case1Text.setVisibility(View.VISIBLE);
                holderInfo.case2Text.setVisibility(View.VISIBLE);
                holderInfo.case1Text.setText(case_types.get(0));
                holderInfo.case2Text.setText(case_types.get(1));
            } else if (case_size == 3) {
                holderInfo.case1Text.setVisibility(View.VISIBLE);
                holderInfo.case2Text.setVisibility(View.VISIBLE);
                holderInfo.case3Text.setVisibility(View.VISIBLE);
                holderInfo.case1Text.setText(case_types.get(0));
                holderInfo.case2Text.setText(case_types.get(1));
                holderInfo.case3Text.setText(case_types.get(2));
            } else if (case_size == 4) {
                holderInfo.case1Text.setVisibility(View.VISIBLE);
                holderInfo.case2Text.setVisibility(View.VISIBLE);
                holderInfo.case3Text.setVisibility(View.VISIBLE);
                holderInfo.case4Text.setVisibility(View.VISIBLE);
                holderInfo.case1Text.setText(case_types.get(0));
                holderInfo.case2Text.setText(case_types.get(1));
                holderInfo.case3Text.setText(case_types.get(2));
                holderInfo.case4Text.setText(case_types.get(3));
            }
            //评分、浏览次数、回答数加载
            holderInfo.followNumText.setText(jsonObject.getString("avg") + "分");
            holderInfo.redPacketNumText.setText(jsonObject.getString("look") + "次");

            // optInt yields 0 for a missing count, so one absent counter does not break the sum.
            // For example, 3 free plus 2 paid answers shows 5.
            int reply_num = jsonObject.optInt("freeadvice_answer_count")
                    + jsonObject.optInt("payadvice_answer_count");
            // Concatenating with "" produces a String. setText(int) would treat the number as a
            // string resource id.
            holderInfo.replyNumText.setText("" + reply_num);

            //个人简介:
            final String profile = jsonObject.getString("profile");
            //职业生涯及荣誉：
            final String careerandhonors = jsonObject.getString("careerandhonors");
            //案件经验：
            final String experience = jsonObject.getString("experience");

            // The profile comes first, then the career-and-honors text and the case-experience
            // text. Blank lines separate the parts, and each part's heading carries a bold
            // StyleSpan.
            SpanTextBuilder content = new SpanTextBuilder(profile)
                    .appendWithSpan("\n\n职业生涯及荣誉", new StyleSpan(Typeface.BOLD))
                    .append("\n" + careerandhonors)
                    .appendWithSpan("\n\n案件经验", new StyleSpan(Typeface.BOLD))
                    .append("\n" + experience);
            holderInfo.introductText.setText(content);

            //资质打开详情点击事件
            holderInfo.openArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LawyerIntroduceActivity.class);
                    intent.putExtra("profile", profile);
                    intent.putExtra("careerandhonors", careerandhonors);
                    intent.putExtra("experience", experience);
                    context.startActivity(intent);
                }
            });

            //律师服务列表
            JSONObject serviceitemList = jsonObject.getJSONObject("serviceitemlist");
            Iterator<String> it = serviceitemList.keys();
            //放入key
            List<Integer> temp = new ArrayList<Integer>();
            while (it.hasNext()) {
                String key = it.next();
                // list, sorted and types beside the numbered services are the v2 profile's
                if (key.matches("\\d+")) {
                    temp.add(Integer.parseInt(key));
                }
            }
            //排序
            Collections.sort(temp);
            //再生成有序的json
            for (int m = 0; m < temp.size(); m++) {
                // Each entry is fetched again by its key, rebuilt as text from the sorted integer.
                service_list.add(serviceitemList.getJSONObject("" + temp.get(m)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even after a JSONException, so the service list always shows this bind's
        // result instead of what a recycled header last held.
        holderInfo.serviceAdapter.setItems(service_list);
        holderInfo.serviceAdapter.notifyDataSetChanged();
    }

    private void bindEvaluateView(int i, EvaluateViewHolder holderEvaluate) {
        try {
            // Each evaluation row reads the item at its own position.
            JSONObject json = this.items.get(i);

            //获取提问人信息
            JSONObject json_userinfo = json.optJSONObject("userinfo");
            // A missing userinfo is replaced by an empty object, so the optString calls below
            // return empty strings instead of throwing.
            if (json_userinfo == null) {
                json_userinfo = new JSONObject();
            }
            //头像
            String avatar_url = json_userinfo.optString("avatarobject");
            ApiClient.loadImage(holderEvaluate.portrait, avatar_url);
            //提问人用户名
            String user_name = json_userinfo.optString("username");
            holderEvaluate.usernameText.setText(user_name);
            //提问时间，用户评论时间
            String timeDiff = json.getString("ct");
            // ct holds a number as text; it is parsed to a long and handed to TimeFormatter for
            // display.
            holderEvaluate.timeText.setText(TimeFormatter.format(Long.parseLong(timeDiff)));
            //星级评分
            float score = Float.parseFloat(json.getString("avg"));
            holderEvaluate.scoreRating.setRating(score);
            //用户问题信息
            String requirement = json.getString("requirement");
            // An empty requirement hides the question line, and so does the literal text null,
            // which getString returns for a JSON null. Visibility is reset on each bind so
            // recycled rows follow the current item.
            if (requirement.isEmpty() || requirement.equals("null")) {
                holderEvaluate.questionText.setVisibility(View.GONE);
            } else {
                holderEvaluate.questionText.setVisibility(View.VISIBLE);
                holderEvaluate.questionText.setText("【问题】" + requirement);
            }
            //评论内容
            String evaluate = json.getString("content");
            // The comment body follows the same empty-or-null rule as the question line.
            if (evaluate.isEmpty() || evaluate.equals("null")) {
                holderEvaluate.evaluateText.setVisibility(View.GONE);
            } else {
                holderEvaluate.evaluateText.setVisibility(View.VISIBLE);
                holderEvaluate.evaluateText.setText(evaluate);
            }
            //咨询的案件类型
            holderEvaluate.caseTypeText.setText(json.getString("serviceitemname"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 律师信息模块实体类
     */
    class LawyerInfoViewHolder {
        ImageView portrait;//头像
        ImageView starPortrait;//星标头像模板
        ImageView starDetail;//详细星级
        TextView nameText;//用户名
        TextView practiceYearText;//执业时间
        TextView lawFirmText; //律所
        TextView provinceText;//省份
        TextView cityText;//城市
        TextView case1Text;//案件类型1
        TextView case2Text;//案件类型2
        TextView case3Text;//案件类型3
        TextView case4Text;//案件类型4
        TextView followNumText; //被关注次数
        TextView redPacketNumText; //被抢红包数
        TextView replyNumText;//答复提问人数
        TextView openText;//打开个人简介
        TextView introductText;//个人经历简介
        RecyclerView serviceList;//律师服务列表
        /**
         * Built once per inflated header and kept across rebinds; bindInfoView replaces its items
         * on each bind.
         */
        ServiceItemAdapter serviceAdapter; //适配器
        LinearLayout openArea;//展开区域
        ImageView openIcon;//展开区域点击Icon

        public LawyerInfoViewHolder(View convertView) {
            portrait = convertView.findViewById(R.id.info_iv_portrait);
            starPortrait = convertView.findViewById(R.id.info_iv_star_portrait);
            starDetail = convertView.findViewById(R.id.info_iv_star_detail);
            nameText = convertView.findViewById(R.id.info_tv_lawyername);
            practiceYearText = convertView.findViewById(R.id.info_tv_practice_year);
            lawFirmText = convertView.findViewById(R.id.info_tv_lawfirm_name);
            provinceText = convertView.findViewById(R.id.info_tv_province);
            cityText = convertView.findViewById(R.id.info_tv_city);
            case1Text = convertView.findViewById(R.id.info_tv_case1);
            case2Text = convertView.findViewById(R.id.info_tv_case2);
            case3Text = convertView.findViewById(R.id.info_tv_case3);
            case4Text = convertView.findViewById(R.id.info_tv_case4);
            followNumText = convertView.findViewById(R.id.info_tv_follow_num);
            redPacketNumText = convertView.findViewById(R.id.info_tv_red_packet_num);
            replyNumText = convertView.findViewById(R.id.info_tv_reply_num);
            introductText = convertView.findViewById(R.id.info_tv_introduct);
            openText = convertView.findViewById(R.id.info_tv_open);
            openArea = convertView.findViewById(R.id.info_ll_open);
            openIcon = convertView.findViewById(R.id.info_iv_open);
            serviceList = convertView.findViewById(R.id.info_rv_lawyer_service);
            // Each header holder owns its own service adapter, which is wired to its RecyclerView
            // only once, here.
            serviceAdapter = new ServiceItemAdapter(context);
            setupServiceList(serviceAdapter, serviceList);

            convertView.setTag(this);
        }
    }

    /**
     * 律师用户评价实体类
     */
    class EvaluateViewHolder {
        TextView questionText; //问题内容
        TextView caseTypeText; //案件类型
        ImageView portrait;//头像
        TextView usernameText;//用户名
        TextView timeText;//提问时间
        TextView provinceText; //省份
        TextView cityText;//城市
        TextView evaluateText;//评论内容
        MaterialRatingBar professionalRating;//专业评分
        MaterialRatingBar scoreRating;//综合评分
        MaterialRatingBar responseRating;//响应评分
        MaterialRatingBar serviceRating;//服务评分


        /**
         * Looks up the evaluation row's views once and tags the row, so getView can reuse them
         * when the view is recycled.
         */
        public EvaluateViewHolder(View convertView) {
            questionText = convertView.findViewById(R.id.evaluate_tv_question);
            caseTypeText = convertView.findViewById(R.id.evaluate_tv_casetype);
            portrait = convertView.findViewById(R.id.evaluate_iv_portrait);
            usernameText = convertView.findViewById(R.id.evaluate_tv_username);
            timeText = convertView.findViewById(R.id.evaluate_tv_time);
            provinceText = convertView.findViewById(R.id.evaluate_tv_province);
            cityText = convertView.findViewById(R.id.evaluate_tv_city);
            evaluateText = convertView.findViewById(R.id.evaluate_tv_evaluate);
            professionalRating = convertView.findViewById(R.id.evaluate_rb_professional);
            scoreRating = convertView.findViewById(R.id.evaluate_rb_score);
            responseRating = convertView.findViewById(R.id.evaluate_rb_response);
            serviceRating = convertView.findViewById(R.id.evaluate_rb_service);

            convertView.setTag(this);
        }
    }

    /**
     * Sets a LinearLayoutManager with orientation 0, which is LinearLayoutManager.HORIZONTAL, so
     * the services scroll sideways, and then attaches the adapter.
     */
    private void setupServiceList(ServiceItemAdapter adapter, RecyclerView recyclerView) {
        //新建律师服务列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(0);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }
}
