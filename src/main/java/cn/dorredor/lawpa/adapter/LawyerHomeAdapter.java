/*
 * Backs the lawyer home list, which has two row layouts: position 0 is a header with an image
 * banner and six tappable navigation areas, and every later position is a ranking row showing a
 * "reply star" lawyer and a "profit star" lawyer. getView picks the layout by position and reuses
 * the holder stored in a recycled view's tag before binding. Binding the header fires a
 * lawyerBanner request, and its callback fills, starts and wires the banner. Binding a rank row
 * reads two nested JSON objects from the item at that position. Taps on the header areas all
 * arrive at this adapter's onClick, which maps the view id to the screen to open.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.loader.GlideImageLoader;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultAnswerActivity;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultBidActivity;
import cn.dorredor.lawpa.ui.lawyer.home.ConsultBidRecommendActivity;
import cn.dorredor.lawpa.ui.lawyer.home.LawyerOrderActivity;
import cn.dorredor.lawpa.ui.lawyer.home.MyBidActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.ui.webview.WebViewActivity;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerHomeAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Backing rows. The header binding never reads the entry at index 0, so ranking data begins at
     * index 1.
     */
    private List<JSONObject> items = new ArrayList<>();//数据集合
    private boolean hasData;
    private JSONObject pendingData;

    /**
     * Scratch references to the holder most recently bound. getView overwrites them before each
     * use, so they carry no state between calls.
     */
    private HomeTopViewHolder topHolder = null;
    private RankViewHolder rankHolder = null;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public LawyerHomeAdapter(Context context, List<JSONObject> items) {
        // Keeps the caller's list object itself, so later changes to that list appear once
        // notifyDataSetChanged runs.
        this.context = context;
        this.items = items;
    }

    /**
     * 设置Items数据集合
     */
    public LawyerHomeAdapter setItems(List<JSONObject> items) {
        // Swaps the list reference without notifying; the caller must refresh the view afterwards.
        // Returns this for chaining.
        this.items = items;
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
        // Two layouts are recycled separately, matching the two values getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header. For example, positions 0, 1 and 2 give types 0, 1
        // and 1.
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
            // A recycled view of the same type already carries its holder in its tag, so
            // findViewById runs only once per inflation.
            if (convertView != null) {
                topHolder = (HomeTopViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_top, viewGroup, false);
                topHolder = new HomeTopViewHolder(convertView);
                convertView.setTag(topHolder);
            }
            // The header is rebound on each getView call for position 0, and each rebind issues a
            // fresh banner request.
            bindTopView(topHolder);

        } else {
            if (convertView != null) {
                rankHolder = (RankViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.lb_it_home_rank, null);
                rankHolder = new RankViewHolder(convertView);
                convertView.setTag(rankHolder);
            }
            bindRankView(i, rankHolder);
        }
        return convertView;
    }

    /**
     * The header binding only loads the banner; the navigation areas got their click listeners
     * when the holder was built.
     */
    private void bindTopView(final HomeTopViewHolder convertViewTop) {
        //轮播图处理
        loadBanner(convertViewTop.banner);
    }

    //榜单列表加载
    private void bindRankView(int i, RankViewHolder holderRank) {
        // The item at the row's own position must hold reply_star and profit_star objects, each
        // with avatar and realname. A missing key throws JSONException, and the binding steps
        // after it are skipped.
        JSONObject jsonObject = items.get(i);
        try {
            //回复律师
            JSONObject replyJson = jsonObject.getJSONObject("reply_star");
            //收益律师
            JSONObject profitJson = jsonObject.getJSONObject("profit_star");

            ApiClient.loadImage(holderRank.replyPortrait, replyJson.getString("avatar"));
            ApiClient.loadImage(holderRank.profitPortrait, profitJson.getString("avatar"));
            holderRank.replyName.setText(replyJson.getString("realname"));
            holderRank.profitName.setText(profitJson.getString("realname"));

            // Positions 1 to 3 are the top three ranks because position 0 is the header. For
            // example, position 2 gets the second-place badge.
            if (i == 1) {
                holderRank.rankBadge.setBackgroundResource(R.mipmap.lb_home_ic_rank1);
            } else if (i == 2) {
                holderRank.rankBadge.setBackgroundResource(R.mipmap.lb_home_ic_rank2);
            } else if (i == 3) {
                holderRank.rankBadge.setBackgroundResource(R.mipmap.lb_home_ic_rank3);
            } else {
                // Resource 0 clears the background, so a recycled row that once showed a badge
                // does not keep it for ranks beyond three.
                holderRank.rankBadge.setBackgroundResource(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Every header area shares this listener, so the view id decides the target. Each branch
        // either builds an intent or returns early.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.home_ll_answer_area://问答模块
                intent = new Intent(context, ConsultAnswerActivity.class);
                break;
            case R.id.home_ll_bid_area://竞价模块
                intent = new Intent(context, ConsultBidActivity.class);
                break;
            case R.id.home_ll_my_answer://我的回答
                // The "my answer" tap returns without opening any screen, so the startActivity
                // call below is not reached.
                return;
            case R.id.home_ll_my_bid://我的竞价
                intent = new Intent(context, MyBidActivity.class);
                break;
            case R.id.home_ll_my_order://我的订单
                intent = new Intent(context, LawyerOrderActivity.class);
                intent.putExtra("order_from", "lawyerOrderList");
                break;
            case R.id.home_ll_bid_recommend://竞价推荐
                intent = new Intent(context, ConsultBidRecommendActivity.class);
                //带入当前城市名称及adcode
                intent.putExtra("current_city_name", "全国");
                intent.putExtra("current_city_adcode", "0");
                break;
        }
        context.startActivity(intent);
    }

    /**
     * Caches the header's banner and its six tappable areas. The constructor registers the outer
     * adapter as their click listener, so their taps reach onClick's switch.
     */
    class HomeTopViewHolder {
        Banner banner;
        LinearLayout answerArea;
        LinearLayout bidArea;
        LinearLayout myAnswerArea;
        LinearLayout myBidArea;
        LinearLayout myOrderArea;
        LinearLayout bidRecommendArea;

        public HomeTopViewHolder(View convertView) {
            banner = convertView.findViewById(R.id.home_ba_banner);
            answerArea = convertView.findViewById(R.id.home_ll_answer_area);
            bidArea = convertView.findViewById(R.id.home_ll_bid_area);
            myAnswerArea = convertView.findViewById(R.id.home_ll_my_answer);
            myBidArea = convertView.findViewById(R.id.home_ll_my_bid);
            myOrderArea = convertView.findViewById(R.id.home_ll_my_order);
            bidRecommendArea = convertView.findViewById(R.id.home_ll_bid_recommend);
            //添加点击事件
            answerArea.setOnClickListener(LawyerHomeAdapter.this);
            bidArea.setOnClickListener(LawyerHomeAdapter.this);
            myAnswerArea.setOnClickListener(LawyerHomeAdapter.this);
            myBidArea.setOnClickListener(LawyerHomeAdapter.this);
            myOrderArea.setOnClickListener(LawyerHomeAdapter.this);
            bidRecommendArea.setOnClickListener(LawyerHomeAdapter.this);

            // Tagging the view here lets getView recover this holder from a recycled header view.
            convertView.setTag(this);
        }
    }

    /**
     * Caches the badge, the two portraits and the two names of one rank row.
     */
    class RankViewHolder {
        ImageView rankBadge;
        ImageView replyPortrait;
        TextView replyName;
        ImageView profitPortrait;
        TextView profitName;

        public RankViewHolder(View convertView) {
            rankBadge = convertView.findViewById(R.id.rank_iv_rank);
            replyPortrait = convertView.findViewById(R.id.rank_iv_portrait_reply);
            replyName = convertView.findViewById(R.id.rank_tv_lawyername_reply);
            profitPortrait = convertView.findViewById(R.id.rank_iv_portrait_profit);
            profitName = convertView.findViewById(R.id.rank_tv_lawyername_profit);
            convertView.setTag(this);
        }
    }

    /**
     * 轮播图处理
     */
    private void loadBanner(final Banner banner) {
        // Requests lawyerBanner with no parameters. onSuccess receives the raw response body, and
        // onError receives a message that is shown as a toast.
        ApiClient2.getInstance().requestWithError("lawyerBanner", null, false, new StringListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    String msg = jsonObject.getString("msg");

                    // A result of 0 toasts the server's msg, 1 fills the banner, and any other
                    // value changes nothing.
                    if (result == 0) {
                        ToastUtil.show(context, msg);
                    } else if (result == 1) {
                        JSONArray jsonArray = null;
                        List<String> images = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        // The three lists are filled in step, so a banner position indexes the
                        // same entry in images, titles and jsonObjects. The click listener relies
                        // on this.
                        final List<JSONObject> jsonObjects = new ArrayList<>();
                        jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            // Each data entry needs url and name. A missing key throws
                            // JSONException before the banner is configured or started.
                            JSONObject j = (JSONObject) jsonArray.get(i);
                            jsonObjects.add(j);
                            images.add(j.getString("url"));
                            titles.add(j.getString("name"));
                        }

                        //设置样式及图片加载器
                        banner.setBannerStyle(1);
                        banner.setImageLoader(new GlideImageLoader());
                        banner.setImages(images);
                        banner.setBannerAnimation(Transformer.Default);
                        banner.setBannerTitles(titles);
                        banner.isAutoPlay(true);
                        banner.setDelayTime(2500);
                        banner.setIndicatorGravity(6);
                        banner.start();

                        //设置监听
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                try {
                                    // position is the clicked slide's index, which maps back to
                                    // the JSON entry that slide was built from.
                                    JSONObject json = jsonObjects.get(position);
                                    //跳转
                                    if (json.getString("code").equals("insidelink")) {
                                        //对应律师详情
                                        String uid = json.getString("extend");
                                        Intent intent = new Intent(context, LawyerDetailActivity.class);
                                        intent.putExtra("uid", uid);
                                        context.startActivity(intent);
                                    } else if (json.getString("code").equals("outsidelink")) {
                                        Intent intent = new Intent(context, WebViewActivity.class);
                                        intent.putExtra("info", json.toString());
                                        context.startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(context, msg);
            }
        });
    }

    /**
     * 字符串中提取第一个数值方法
     */
    public String firstNumber(String str) {
        // Returns the first run of digits in str, or an empty string when there is none. For
        // example, "abc123de45" gives "123". The pattern is compiled again on each call.
        String regEx = "\\d+";
        String numberStr = "";
        Matcher m = Pattern.compile(regEx).matcher(str);
        if (m.find()) {
            numberStr = m.group(0);
        }
        return numberStr;
    }

}
