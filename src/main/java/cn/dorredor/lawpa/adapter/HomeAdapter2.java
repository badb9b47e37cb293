/*
 * A home-screen list adapter in which row 0 is a header (image carousel, service buttons and
 * popularity counts) and every later row is an advice entry taken from items. getView chooses the
 * row layout by view type and reuses views through the holder stored in each view's tag. Each time
 * the header is bound, bindHeader restarts three network requests: the banner, the service price
 * table and the popularity counts. The price table is kept in serviceItems and in preferences, and
 * onClick reads it when a header button opens a paid-advice screen. Prices are only current after
 * that request has answered.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.loader.GlideImageLoader;
import cn.dorredor.lawpa.util.NameFormatter;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.util.TimeFormatter;
import cn.dorredor.lawpa.util.ToastUtil;
import cn.dorredor.lawpa.json.RecordParser;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.ui.user.home.FreeAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.LawyerDetailActivity;
import cn.dorredor.lawpa.ui.user.home.PayAdviceActivity;
import cn.dorredor.lawpa.ui.webview.WebViewActivity;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter2 extends BaseAdapter implements View.OnClickListener{
    /**
     * Backing rows for getCount, getItem and bindAdvice; the constructor and setItems replace this
     * initial empty list with the caller's list rather than copying it.
     */
    private List<JSONObject> items = new ArrayList<>();
    private boolean hasLoaded;
    private Context context;
    /**
     * Price table shared between bindHeader, which fills it from the preference cache and then
     * from the network, and onClick, which reads min_price under the keys "2" to "8".
     */
    private JSONObject serviceItems = new JSONObject();

    /**
     * Each of these fields holds only the holder most recently bound in getView; a later row
     * simply overwrites it.
     */
    private HomeTopHolder topHolder = null;
    private AdviceHolder adviceHolder = null;
    private LawyerListHolder lawyerHolder = null;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public HomeAdapter2(Context context, List<JSONObject> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the list and returns this for chaining; it does not notify observers, so callers must
     * call notifyDataSetChanged themselves.
     */
    public HomeAdapter2 setItems(List<JSONObject> items){
        this.items = items;
        return this;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public JSONObject getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must agree with getItemViewType, which only returns 0 or 1; ListView keeps separate
        // recycling pools per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; for example, positions 1, 2 and 3 are all advice rows
        // of type 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        int type = getItemViewType(position);  // convertView是上次用过的convertView
        if(type == 0) {
            if(convertView != null) {
                // The cast holds because ListView only hands back a recycled view of the same view
                // type, and that view's tag was set to a HomeTopHolder when it was inflated.
                topHolder = (HomeTopHolder) convertView.getTag();
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_top, parent,false);
                topHolder = new HomeTopHolder(convertView);
                convertView.setTag(topHolder);
            }
            // Binding runs on every call, not only when the view is new, so the header's network
            // requests fire again whenever row 0 is redrawn.
            bindHeader(topHolder);
        }else {
            if (convertView != null) {
                adviceHolder = (AdviceHolder) convertView.getTag();
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_advice, null);
                adviceHolder = new AdviceHolder(convertView);
                convertView.setTag(adviceHolder);
            }
            bindAdvice(position, adviceHolder);
        }
        return convertView;
    }

    /**
     * 轮播图、服务价格和热度数字
     */
    private void bindHeader(HomeTopHolder holder){
        loadBanner(holder.banner);

        // The cached table is loaded first so that onClick has prices before the network answer
        // arrives; a malformed cache leaves serviceItems as it was.
        String serviceItemListStr = (String) PrefsUtil.get(context, "lawyer_service_item_list","");
        if(!serviceItemListStr.equals("")){
            try {
                serviceItems = new JSONObject(serviceItemListStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // On success the whole response object is both cached for the next start and made the live
        // table; errors and plain-text replies are ignored, so the cached or previous table stays
        // in use.
        ApiClient.get(context, "lawyerServiceItemList", null, false, new JsonListener() {
            @Override
            public void onText(String json) {}

            @Override
            public void onJson(JSONObject json) {
                PrefsUtil.put(context, "lawyer_service_item_list",json.toString());
                serviceItems = json;
            }

            @Override
            public void onJsonError(JSONObject json) {}
        });

        // Each entry's code picks which popularity label shows its extend text; entries with any
        // other code are skipped. A missing key stops the loop, so labels already set keep their
        // values.
        ApiClient.get(context, "userBlock", null, false, new JsonListener() {
            @Override
            public void onText(String json) {}

            @Override
            public void onJson(JSONObject json) {
                try {
                    JSONArray dataArray = json.getJSONArray("data");
                    int length = dataArray.length();
                    for(int i=0; i<length; ++i){
                        JSONObject item = dataArray.getJSONObject(i);
                        if(item.getString("code").equals("telask")) {
                            holder.callHot.setText(item.getString("extend"));
                        }else if(item.getString("code").equals("imgtext")){
                            holder.chatHot.setText(item.getString("extend"));
                        }else if(item.getString("code").equals("findlawyer")){
                            holder.lawyerHot.setText(item.getString("extend"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject json) {}
        });
    }

    /**
     * Requests the first page of 20 lawyers, with zero area and case-type ids and empty search and
     * ordering, then passes the parsed records to showLawyers together with the same holder.
     */
    private void loadLawyers(final LawyerListHolder holder){
        Map<String, Object> params = new HashMap<>();
        params.put("areaid", 0);
        params.put("casetypeid", 0);
        params.put("search", "");
        params.put("orderby", "");
        params.put("pageNum", 1);
        params.put("pageSize", 20);
        ApiClient.post(context, "lawyerList", params, false, new JsonListener() {
            @Override
            public void onText(String json) {}

            @Override
            public void onJson(JSONObject json) {
                List<JSONObject> lawyers = RecordParser.getLawyers(json);
                HomeAdapter2.this.showLawyers(lawyers, holder);
            }

            @Override
            public void onJsonError(JSONObject json) {}
        });
    }

    /**
     * 横向展示律师列表
     * @param lawyers 律师数据
     */
    private void showLawyers(final List<JSONObject> lawyers, final LawyerListHolder holder){
        // A new horizontal layout manager and a new card adapter are created on every call, so
        // each response fully replaces the previous list.
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(OrientationHelper.HORIZONTAL);
        holder.lawyerList.setLayoutManager(lm);

        LawyerCardAdapter adapter = new LawyerCardAdapter(context, lawyers);
        holder.lawyerList.setAdapter(adapter);

        adapter.setOnItemClickListener(new LawyerCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same list the card adapter was built from, so a tap
                // shows that lawyer's realname in a toast; long presses do nothing.
                JSONObject item = lawyers.get(position);
                try {
                    ToastUtil.show(context, item.getString("realname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    /**
     * 咨询条目
     */
    private void bindAdvice(int position, AdviceHolder holder){
        // Every field is cleared first so that a recycled row never keeps the previous entry's
        // text or image if a key is missing; the JSON reads below stop at the first missing key,
        // leaving the remaining fields blank.
        Log.d("ConsultAnswerAdapter", ""+position);
        holder.avatar.setImageDrawable(null);
        holder.username.setText("");
        holder.time.setText("");
        holder.province.setText("");
        holder.city.setText("");
        holder.content.setText("");
        holder.caseType.setText("");
        holder.replyCount.setText("");
        JSONObject item;
        try {
            item = items.get(position);
            JSONObject userinfo = item.getJSONObject("userinfo");
            String portraitUrl = userinfo.getString("avatarobject");
            // The avatar URL comes from the nested userinfo object, not from the entry itself.
            ApiClient.loadImage(holder.avatar, portraitUrl);

            holder.username.setText(
                    NameFormatter.format(userinfo.getString("username")));
            holder.time.setText(
                    TimeFormatter.format(
                            Long.parseLong(item.getString("ct"))));
            // The state label is hidden for every advice row, whatever the data contains.
            holder.state.setVisibility(View.GONE);

            holder.province.setText(
                    item.getString("provincename"));
            holder.city.setText(
                    item.getString("cityname"));

            holder.content.setText(
                    item.getString("requirement"));
            holder.caseType.setText(
                    item.getString("casetypename"));
            // The count is joined with a localized suffix, so a reply_count of "5" shows as "5"
            // followed by the home_reply text.
            String replyCount = item.getString("reply_count")
                    + context.getResources().getString(R.string.home_reply);
            holder.replyCount.setText(
                    replyCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the advice row's views once so that recycled rows skip repeated findViewById calls;
     * it stores itself as the view's tag, which is how getView finds it again.
     */
    class AdviceHolder{
        ImageView avatar;
        TextView username;
        TextView time;
        TextView state;
        TextView province;
        TextView city;
        TextView content;
        TextView caseType;
        TextView replyCount;

        public AdviceHolder(View layout){
            avatar = layout.findViewById(R.id.advice_iv_portrait);
            username = layout.findViewById(R.id.advice_tv_username);
            time = layout.findViewById(R.id.advice_tv_time);
            state = layout.findViewById(R.id.advice_tv_state);
            province = layout.findViewById(R.id.advice_tv_province);
            city = layout.findViewById(R.id.advice_tv_city);
            content = layout.findViewById(R.id.advice_tv_content);
            caseType = layout.findViewById(R.id.advice_tv_casetype);
            replyCount = layout.findViewById(R.id.advice_tv_number);
            layout.setTag(this);
        }
    }

    /**
     * Holds the horizontal RecyclerView that showLawyers fills; like the other holders it tags its
     * own view.
     */
    class LawyerListHolder{
        RecyclerView lawyerList;

        public LawyerListHolder(View layout){
            lawyerList = layout.findViewById(R.id.gold_lawyer_rv_list);
            layout.setTag(this);
        }
    }

    /**
     * Looks up the header's views once. All ten buttons send their clicks to the adapter's
     * onClick, which tells them apart by view id. Only the three hot TextViews are updated later,
     * by the userBlock response.
     */
    class HomeTopHolder{
        Banner banner;
        LinearLayout askButton, callButton, chatButton, lawyerButton,
                anjianButton, wenshuButton, shenheButton, lvshiButton, yuejianButton, contractButton;
        TextView callHot, chatHot, lawyerHot;

        public HomeTopHolder(View layout){
            banner = layout.findViewById(R.id.home_ba_banner);
            askButton = layout.findViewById(R.id.home_ll_ask);
            callButton = layout.findViewById(R.id.home_ll_call);
            chatButton = layout.findViewById(R.id.home_ll_chat);
            lawyerButton = layout.findViewById(R.id.home_ll_lawyer);
            anjianButton = layout.findViewById(R.id.home_ll_anjiandaili);
            wenshuButton = layout.findViewById(R.id.home_ll_wenshudaixie);
            shenheButton = layout.findViewById(R.id.home_ll_wenshushenhe);
            lvshiButton = layout.findViewById(R.id.home_ll_lvshihan);
            yuejianButton = layout.findViewById(R.id.home_ll_yuejianlvshi);
            contractButton = layout.findViewById(R.id.home_ll_hetongxiazai);
            callHot = layout.findViewById(R.id.home_tv_call_hot);
            chatHot = layout.findViewById(R.id.home_tv_chat_hot);
            lawyerHot = layout.findViewById(R.id.home_tv_lawyer_hot);
            askButton.setOnClickListener(HomeAdapter2.this);
            callButton.setOnClickListener(HomeAdapter2.this);
            chatButton.setOnClickListener(HomeAdapter2.this);
            lawyerButton.setOnClickListener(HomeAdapter2.this);
            anjianButton.setOnClickListener(HomeAdapter2.this);
            wenshuButton.setOnClickListener(HomeAdapter2.this);
            shenheButton.setOnClickListener(HomeAdapter2.this);
            lvshiButton.setOnClickListener(HomeAdapter2.this);
            yuejianButton.setOnClickListener(HomeAdapter2.this);
            contractButton.setOnClickListener(HomeAdapter2.this);
            layout.setTag(this);
        }
    }

    @Override
    public void onClick(View view) {
        // PayAdviceActivity is the default target; the ask and lawyer buttons replace it, and the
        // contract button keeps it without adding extras.
        Intent intent = new Intent();
        intent.setClass(context, PayAdviceActivity.class);
        switch (view.getId()){
            case R.id.home_ll_ask:
                intent.setClass(context, FreeAdviceActivity.class);
                break;
            case R.id.home_ll_call:
                intent.putExtra("advice_type", context.getString(R.string.user_home_call));
                // Each paid service passes a fixed serviceitemid and looks up its price under that
                // id as a string key, for example id 3 reads serviceItems["3"].min_price. If the
                // table has not loaded or lacks the key, the fixed fallback string is used.
                intent.putExtra("serviceitemid", 3);
                try {
                    intent.putExtra("price", serviceItems.getJSONObject("3").getString("min_price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.putExtra("price", "2980");
                }
                break;
            case R.id.home_ll_chat:
                intent.putExtra("advice_type", context.getString(R.string.user_home_chat));
                // Same pattern with id 2, falling back to its own fixed string.
                intent.putExtra("serviceitemid", 2);
                try {
                    intent.putExtra("price", serviceItems.getJSONObject("2").getString("min_price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.putExtra("price", "3980");
                }
                break;
            case R.id.home_ll_anjiandaili:
                intent.putExtra("advice_type", context.getString(R.string.user_home_anjiandaili));
                // Ids 4 to 8 in the following cases follow the same lookup and share one fallback
                // string.
                intent.putExtra("serviceitemid", 4);
                try {
                    intent.putExtra("price", serviceItems.getJSONObject("4").getString("min_price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.putExtra("price", "3980");
                }
                break;
            case R.id.home_ll_wenshudaixie:
                intent.putExtra("advice_type", context.getString(R.string.user_home_wenshudaixie));
                intent.putExtra("serviceitemid", 5);
                try {
                    intent.putExtra("price", serviceItems.getJSONObject("5").getString("min_price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.putExtra("price", "3980");
                }
                break;
            case R.id.home_ll_wenshushenhe:
                intent.putExtra("advice_type", context.getString(R.string.user_home_wenshushenhe));
                intent.putExtra("serviceitemid", 6);
                try {
                    intent.putExtra("price", serviceItems.getJSONObject("6").getString("min_price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.putExtra("price", "3980");
                }
                break;
            case R.id.home_ll_lvshihan:
                intent.putExtra("advice_type", context.getString(R.string.user_home_lvshihan));
                intent.putExtra("serviceitemid", 7);
                try {
                    intent.putExtra("price", serviceItems.getJSONObject("7").getString("min_price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.putExtra("price", "3980");
                }
                break;
            case R.id.home_ll_yuejianlvshi:
                intent.putExtra("advice_type", context.getString(R.string.user_home_yuejianlvshi));
                intent.putExtra("serviceitemid", 8);
                try {
                    intent.putExtra("price", serviceItems.getJSONObject("8").getString("min_price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.putExtra("price", "3980");
                }
                break;
            case R.id.home_ll_lawyer:
                intent.setClass(context, FindLawyerActivity.class);
                break;
            case R.id.home_ll_hetongxiazai:
                break;
        }
        // Every branch, including an id not matched by any case, ends here with an activity start.
        context.startActivity(intent);
    }

    private void loadBanner(final Banner banner){
        // The reply's result field picks the outcome: 0 shows the server message as a toast, 1
        // builds the carousel, and any other value does nothing.
        ApiClient2.getInstance().requestWithError("userBanner", null, false, new StringListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int requestState = obj.getInt("result");
                    String message = obj.getString("msg");
                    if (requestState == 0) {
                        ToastUtil.show(context, message);
                    } else if (requestState == 1) {
                        // The three lists are filled at the same index for each entry, so a
                        // carousel click position can be used to find the matching full record in
                        // datas.
                        List<JSONObject> datas = new ArrayList<>();
                        List<String> imgUrls = new ArrayList<>();
                        List<String> bnTitles = new ArrayList<>();

                        JSONArray dataArray = obj.getJSONArray("data");
                        int length = dataArray.length();
                        for(int i=0; i<length; ++i) {
                            // A missing url or name key stops the loop through the JSON catch
                            // below, so the carousel is then not configured or started for this
                            // reply.
                            JSONObject data = (JSONObject) dataArray.get(i);
                            datas.add(data);
                            imgUrls.add(data.getString("url"));
                            bnTitles.add(data.getString("name"));
                        }
                        banner.setBannerStyle(1);
                        banner.setImageLoader(new GlideImageLoader());
                        banner.setImages(imgUrls);
                        banner.setBannerAnimation(Transformer.Default);
                        banner.setBannerTitles(bnTitles);
                        banner.isAutoPlay(true);
                        // Slides advance automatically every 2500 ms.
                        banner.setDelayTime(2500);
                        banner.setIndicatorGravity(6);
                        // The carousel is started before the click listener is attached; the
                        // listener only reads datas, which is complete by now.
                        banner.start();
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                JSONObject bn = datas.get(position);
                                try {
                                    // An insidelink entry opens the lawyer detail screen with its
                                    // extend value as uid; an outsidelink entry passes the whole
                                    // entry JSON to the web view as info; other codes are ignored.
                                    if(bn.getString("code").equals("insidelink")) {
                                        String uid = bn.getString("extend");
                                        Intent intent = new Intent(context, LawyerDetailActivity.class);
                                        intent.putExtra("uid", uid);
                                        context.startActivity(intent);
                                    }else if(bn.getString("code").equals("outsidelink")){
                                        Intent intent = new Intent(context, WebViewActivity.class);
                                        intent.putExtra("info", bn.toString());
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
            public void onError(String error) {
                // Transport errors are shown to the user unchanged.
                ToastUtil.show(context, error);
            }
        });
    }

    /**
     * Returns the first run of digits in the input, for example "abc123def45" gives "123", or an
     * empty string when the input has no digit.
     */
    public String extractDigits(String in) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(in);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }
}
