/*
 * Shows home-screen service entries in a RecyclerView, one cell per JSON object with "name",
 * "extend" and "code" fields, each cell a quarter of the screen width. On construction the adapter
 * loads the service item map cached in preferences, then requests a fresh one from
 * "lawyerServiceItemList" and re-caches it. On tap, the item's code picks the target activity and
 * its extras. Prices come from the service item map by id, or from fixed strings when the lookup
 * fails. The case type from setCaseType is read at click time and passed on for two of the codes.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.AnalyticsUtils;
import cn.dorredor.lawpa.util.DensityUtils;
import cn.dorredor.lawpa.util.PrefsUtil;
import cn.dorredor.lawpa.ui.user.home.FastAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.FindLawyerActivity;
import cn.dorredor.lawpa.ui.user.home.PayAdviceActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<JSONObject> items;
    private Context context;
    private String caseType;
    /**
     * Starts empty, so a lookup made before any cached or fetched data arrives throws
     * JSONException and falls into a fallback price. It is replaced as a whole, never merged, and
     * is keyed by service item id as a string ("3", "4", "10").
     */
    private JSONObject serviceItems = new JSONObject();
    private final String fastAdvicePrice = "2980";
    /**
     * Fallback "price" extras, used when the matching service item or its "system_price" is absent
     * from serviceItems.
     */
    private final String phoneConsultPrice = "4980";
    private final String lawyerSearchPrice = "12000";

    public UserHomeServiceAdapter(Context context, List<JSONObject> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        // The network request fires once per adapter instance; refreshData does not repeat it.
        loadServiceItems();
    }

    private void loadServiceItems() {
        // An empty default means nothing is cached, so the parse is skipped.
        String local_json_str = (String) PrefsUtil.get(context, "lawyer_service_item_list", "");
        if (!local_json_str.equals("")) {
            try {
                serviceItems = new JSONObject(local_json_str);
            } catch (JSONException e) {
                // A malformed cache leaves serviceItems as it was, empty on first load.
                e.printStackTrace();
            }
        }
        ApiClient.request(context, "lawyerServiceItemList", null, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    // The response must hold a "list" object; if it is missing, the map and the
                    // cache both stay unchanged.
                    serviceItems = result.getJSONObject("list");
                    PrefsUtil.put(context, "lawyer_service_item_list", serviceItems.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both error callbacks are empty, so on failure the cached map stays in use.
            @Override
            public void onText(String erroInfo) {

            }

            @Override
            public void onJsonError(JSONObject result) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 gets a holder; getItemViewType is not overridden, so RecyclerView's
        // default of 0 applies to every position.
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.lb_u_it_home_2_top_service, parent, false);
                // Measuring with unspecified specs gives the layout's natural height, which is
                // then fixed while the width is forced to a quarter. For example, a 1080px screen
                // with 10dp at 30px gives (1080 - 30) / 4 = 262px.
                view.measure(0, 0);
                view.getLayoutParams().width = (DensityUtils.getScreenWidth(context)
                        - DensityUtils.dp2px(context, 10.0F)) / 4;
                view.getLayoutParams().height = view.getMeasuredHeight();
                return new UserHomeServiceAdapter.ViewHolderService(view);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderService) {
            final JSONObject item = items.get(position);
            try {
                // A missing key jumps to the catch at the end, so the later fields and the click
                // listener are not set for this position.
                String name = item.getString("name");
                ((ViewHolderService) holder).titleView.setText(name);


                String extend = item.getString("extend");
                // An empty "extend" hides the badge with GONE; any other value shows it as the
                // badge text.
                if (extend.isEmpty()){
                    ((ViewHolderService) holder).hotView.setVisibility(View.GONE);
                }else {
                    ((ViewHolderService) holder).hotView.setVisibility(View.VISIBLE);
                    ((ViewHolderService) holder).hotView.setText(extend);
                }

                final String code = item.getString("code");
                // Codes outside these five, "more" among them, leave the icon background as the
                // layout or an earlier binding set it.
                switch (code) {
                    case "twcl": {
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_chat);
                        break;
                    }
                    case "dhzx": {
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_call);
                        break;
                    }
                    case "quickask": {
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_advice);
                        break;
                    }
                    case "srls": {
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_srls);
                        break;
                    }
                    case "ajdl": {
                        ((ViewHolderService) holder).iconView.setBackgroundResource(R.mipmap.lb_ic_home2_ajdl);
                        break;
                    }
                }

                ((ViewHolderService) holder).iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The display name serves both as the analytics event id and as the
                        // "advice_type" extra.
                        AnalyticsUtils.onEvent(context, name);
                        intent.putExtra("advice_type", name);
                        // PayAdviceActivity is the default target; only "more", "twcl" and
                        // "quickask" replace it. An unrecognised code still opens it, with only
                        // "advice_type" set.
                        intent.setClass(context, PayAdviceActivity.class);
                        switch (code) {
                            case "ajdl": {
                                intent.putExtra("serviceitemid", 4);
                                intent.putExtra("casetypeid", "");
                                intent.putExtra("advice_content", "");
                                try {

                                    // Needs entries "4" and "3". If entry "3" is missing, "result"
                                    // has already been put from entry "4", and "price" falls back
                                    // to the fixed string.
                                    JSONObject item = serviceItems.getJSONObject("4");
                                    intent.putExtra("result", item.toString());
                                    intent.putExtra("price_call",
                                            serviceItems.getJSONObject("3").getString("system_price"));
                                    intent.putExtra("price", item.getString("system_price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    intent.putExtra("price",phoneConsultPrice);
                                }
                                break;
                            }
                            // Adds no service-item extras; FindLawyerActivity gets only
                            // "advice_type".
                            case "more": {
                                intent.setClass(context, FindLawyerActivity.class);
                                break;
                            }
                            case "dhzx": {
                                intent.putExtra("serviceitemid", 3);
                                try {
                                    JSONObject item = serviceItems.getJSONObject("3");
                                    intent.putExtra("result", item.toString());
                                    intent.putExtra("price", item.getString("system_price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    intent.putExtra("price",phoneConsultPrice);
                                }
                                break;
                            }
                            case "srls": {
                                intent.putExtra("serviceitemid", 10);
                                try {
                                    JSONObject item = serviceItems.getJSONObject("10");
                                    intent.putExtra("result", item.toString());
                                    intent.putExtra("price", item.getString("system_price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    intent.putExtra("price",lawyerSearchPrice);
                                }


                                break;
                            }
                            case "twcl": {
                                intent.setClass(context, FastAdviceActivity.class);
                                intent.putExtra("serviceitemid", 3);
                                // The whole service map goes along, not one entry. The case type
                                // is null if setCaseType was never called.
                                intent.putExtra("result", serviceItems.toString());
                                intent.putExtra("case", caseType);
                                break;
                            }
                            case "quickask": {
                                intent.setClass(context, FastAdviceActivity.class);
                                intent.putExtra("serviceitemid", 3);
                                intent.putExtra("result", serviceItems.toString());
                                intent.putExtra("case", caseType);
                                break;
                            }
                        }

                        // Uses the context from the latest constructor or refreshData call.
                        context.startActivity(intent);

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the child views once per holder so that binding does not repeat findViewById.
     */
    public static class ViewHolderService extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView hotView;
        private ImageView iconView;

        public ViewHolderService(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.home_tv_name);
            hotView = itemView.findViewById(R.id.home_tv_hot);
            iconView = itemView.findViewById(R.id.home_iv_icon);
        }

    }

    /**
     * Replaces the list and context but keeps the already loaded serviceItems.
     * notifyDataSetChanged rebinds every visible cell.
     */
    public void refreshData(Context context, List<JSONObject> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next tap without a rebind, since onClick reads the field when it runs.
     */
    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }
}
