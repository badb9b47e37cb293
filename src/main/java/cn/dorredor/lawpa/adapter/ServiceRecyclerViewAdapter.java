/*
 * Shows a lawyer's priced services as fixed-width cards and, on tap, asks the server how to
 * proceed for that service, then opens a request form, a payment screen or a group chat. setItems
 * supplies the JSON rows and preselects the first row's code. onBindViewHolder fills each card
 * from its name, code and price, and calls the registered ServiceItemClickListener for the card
 * whose code matches that selection. A tap maps the card's code to a numeric service id and sends
 * it with the target user id to getNotBidAdviceProcess, then branches on the returned process
 * value; some codes go on through requestAdvice. setToUserId and setLawyerName should be called
 * before any tap, because both values are read only when requests and intents are built.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.ui.common.LawyerInfoActivity;
import cn.dorredor.lawpa.application.ActivityStack;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;
import cn.dorredor.lawpa.ui.pay.PayModeActivity;
import cn.dorredor.lawpa.ui.user.home.LeaveAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.PayAdviceActivity;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.DensityUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRecyclerViewAdapter extends RecyclerView.Adapter<ServiceRecyclerViewAdapter.ServiceViewHolder> {

    /**
     * Used for the screen-width lookup, for both API requests and for starting every activity, so
     * it must be able to start activities.
     */
    private Context context;
    /**
     * Each row is expected to carry name, code and price strings; setItems swaps in the caller's
     * list reference.
     */
    private List<JSONObject> items = new ArrayList<>();

    /**
     * Sent as touid in both requests and as an intent extra; it stays null until setToUserId is
     * called.
     */
    private String toUserId;
    private String lawyerName;

    /**
     * Optional callback that fires during binding, not on tap, for the row whose code equals
     * selectedCode.
     */
    private ServiceItemClickListener itemClickListener;

    public ServiceRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public String getLawyerName() {
        return lawyerName;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lb_it_my_homepage_service, parent, false);
        // measure(0, 0) measures with unspecified specs, so getMeasuredHeight below gives the
        // card's natural content height, which is then fixed as its height.
        view.measure(0, 0);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Width is a fraction of the screen: on a 1080 px wide screen, 1080 / 4.5 = 240 px per
        // card, so about four and a half cards fit across.
        layoutParams.width = (int) (DensityUtils.getScreenWidth(context) / 4.5);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = view.getMeasuredHeight();
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        // Declared outside the try so the click listeners can capture whatever was read before a
        // JSONException; if "name" or "code" is missing, both stay null and the tap handler
        // returns early.
        String code = null;
        String rawPrice = null;
        try {
            final JSONObject item = items.get(position);
            holder.nameView.setText(item.getString("name"));

            code = item.getString("code");
            rawPrice = item.getString("price");
            final String finalPrice = MoneyUtil.format(rawPrice);

            // Every bind resets the checkbox, background and name size, because a recycled holder
            // may still have the smaller text set for "srls".
            holder.checkBox.setVisibility(View.GONE);
            holder.layout.setBackgroundResource(R.color.background_white);
            // nameTextSize was read in pixels, so it is restored in pixels to get exactly the
            // layout's original size.
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.nameTextSize);
            holder.priceView.setText(finalPrice + "元/次");

            // A code not listed here sets no icon, so the holder keeps whatever background it had
            // from its previous row.
            switch (code) {
                case "dhzx":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_call_new);
                    break;
                case "yyls":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_appointment);
                    break;
                case "twcl":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_chat);
                    break;
                case "ajdl":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_agent);
                    break;
                case "wsdx":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_write);
                    break;
                case "wssh":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_review);
                    break;
                case "lsh":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_letter);
                    break;
                case "srls":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_monthly);
                    // This overload uses sp units, unlike the pixel-based reset above.
                    holder.nameView.setTextSize(12);
                    break;
            }

            // Because this runs in binding, the callback fires again each time the matching row is
            // rebound, for example after scrolling or notifyDataSetChanged.
            if (selectedCode.equals(code) && itemClickListener != null) {
                itemClickListener.onItemClick(holder.layout, item, position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Final copies let the anonymous listeners and the request callback capture this row's
        // values.
        final String selected = code;
        final String price = rawPrice;

        // Replaced right below by the request listener
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCode = selected;
                notifyDataSetChanged();
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == null) {
                    return;
                }
                // A code not in this switch leaves serviceitemid at 0, and 0 is what gets sent.
                int serviceitemid = 0;
                switch (selected) {
                    case "twcl":
                        // 图文咨询
                        serviceitemid = 2;
                        break;
                    case "dhzx":
                        // 电话咨询
                        serviceitemid = 3;
                        break;
                    case "ajdl":
                        // 案件代理
                        serviceitemid = 4;
                        break;
                    case "wsdx":
                        // 文书代写
                        serviceitemid = 5;
                        break;
                    case "wssh":
                        // 文书审核
                        serviceitemid = 6;
                        break;
                    case "lsh":
                        // 律师函
                        serviceitemid = 7;
                        break;
                    case "yyls":
                        // 预约律师
                        serviceitemid = 8;
                        break;
                    case "srls":
                        // 包月律师
                        serviceitemid = 10;
                        break;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("serviceitemid", serviceitemid);
                params.put("touid", toUserId);

                // Only a JSON reply is acted on; onText and onJsonError below do nothing.
                ApiClient.request(context, "getNotBidAdviceProcess", params, false, new JsonListener() {
                    @Override
                    public void onJson(JSONObject result) {
                        try {
                            // getInt throws if "process" is absent, which the catch below
                            // swallows.
                            int process = result.getInt("process");
                            // For process 0, "twcl", "dhzx" and "srls" create the request at once
                            // through requestAdvice with ids 2, 3 and 10. The other codes open
                            // PayAdviceActivity with a title string, the id and the unformatted
                            // price. The intent is built before the switch but started only in the
                            // branches that fill it.
                            if (process == 0) {
                                Intent intent = new Intent();
                                intent.setClass(context, PayAdviceActivity.class);
                                intent.putExtra("touid", toUserId);
                                intent.putExtra("lawyer_name", getLawyerName());

                                switch (selected) {
                                    case "twcl":
                                        // 图文咨询
                                        requestAdvice(2, price);
                                        break;
                                    case "dhzx":
                                        // 电话咨询
                                        requestAdvice(3, price);
                                        break;
                                    case "yyls":
                                        // 预约律师
                                        intent.putExtra("advice_type", context.getString(R.string.user_home_yuyuelvshi));
                                        intent.putExtra("serviceitemid", 8);
                                        intent.putExtra("price", price);
                                        context.startActivity(intent);
                                        break;
                                    case "lsh":
                                        // 律师函
                                        intent.putExtra("advice_type", context.getString(R.string.user_home_lvshihan));
                                        intent.putExtra("serviceitemid", 7);
                                        intent.putExtra("price", price);
                                        context.startActivity(intent);
                                        break;
                                    case "srls":
                                        // 包月律师
                                        requestAdvice(10, price);
                                        break;
                                    case "ajdl":
                                        // 案件代理
                                        intent.putExtra("advice_type", context.getString(R.string.user_home_anjiandaili));
                                        intent.putExtra("serviceitemid", 4);
                                        intent.putExtra("price", price);
                                        context.startActivity(intent);
                                        break;
                                    case "wsdx":
                                        // 文书代写
                                        intent.putExtra("advice_type", context.getString(R.string.user_home_wenshudaixie));
                                        intent.putExtra("serviceitemid", 5);
                                        intent.putExtra("price", price);
                                        context.startActivity(intent);
                                        break;
                                    case "wssh":
                                        // 文书审核
                                        intent.putExtra("advice_type", context.getString(R.string.user_home_wenshushenhe));
                                        intent.putExtra("serviceitemid", 6);
                                        intent.putExtra("price", price);
                                        context.startActivity(intent);
                                        break;
                                    case "lsf":
                                        break;
                                    default:
                                        break;
                                }
                            } else if (process == 1) {

                            } else if (process == 2) {
                                // The server's reply is passed on as a JSON string after amount
                                // and lawyer_name are added, the same shape requestAdvice hands to
                                // PayModeActivity.
                                result.put("amount", price);
                                result.put("lawyer_name", getLawyerName());
                                // 支付流程
                                Intent intent = new Intent(context, PayModeActivity.class);
                                intent.putExtra("result", result.toString());
                                context.startActivity(intent);
                            } else if (process == 3) {
                                // Asks ActivityStack to finish these three screens, then opens a
                                // group chat whose id is the reply's advice_no and whose title is
                                // the lawyer name.
                                ActivityStack.getInstance().finishActivity(ConversationActivity.class);
                                ActivityStack.getInstance().finishActivity(LawyerInfoActivity.class);
                                ActivityStack.getInstance().finishActivity(LeaveAdviceActivity.class);

                                String advice_no = result.getString("advice_no");
                                RongIM.getInstance().startGroupChat(context, advice_no, getLawyerName());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onText(String msg) {

                    }

                    @Override
                    public void onJsonError(JSONObject result) {

                    }
                });
            }
        });
    }

    /**
     * Creates a request with only service id, target user and amount filled and the remaining
     * fields sent empty. On a JSON reply it adds amount and lawyer_name and opens PayModeActivity
     * with the whole object as a string.
     */
    private void requestAdvice(int serviceitemId, final String amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("serviceitemid", serviceitemId);
        params.put("touid", toUserId);
        params.put("casetypeid", "");
        params.put("content", "");
        params.put("amount", amount);
        params.put("contactway", "");
        params.put("documentpages", "");
        params.put("meetplace", "");
        params.put("expectedtime", "");
        ApiClient.request(context, "requestNotBidAdvice", params, false, new JsonListener() {
            @Override
            public void onJson(JSONObject result) {
                try {
                    // amount is the raw price string from the row, not the MoneyUtil-formatted
                    // text shown on the card.
                    result.put("amount", amount);
                    result.put("lawyer_name", getLawyerName());
                    // 支付流程
                    Intent intent = new Intent(context, PayModeActivity.class);
                    intent.putExtra("result", result.toString());
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject result) {

            }

            @Override
            public void onText(String msg) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever rows shift.
        return position;
    }

    public List<JSONObject> getItems() {
        // Returns the live list; changes made through it appear only after the caller notifies the
        // adapter.
        return items;
    }

    public void setLawyerName(String lawyerName) {
        this.lawyerName = lawyerName;
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        CheckBox checkBox;
        ImageView icon;
        TextView nameView;
        TextView priceView;
        /**
         * Captured in pixels from the freshly inflated layout, before any bind changes it, so
         * onBindViewHolder can restore it.
         */
        float nameTextSize;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.service_ll_layout);
            checkBox = itemView.findViewById(R.id.service_cb_check);
            icon = itemView.findViewById(R.id.service_iv_icon);
            nameView = itemView.findViewById(R.id.service_tv_name);
            priceView = itemView.findViewById(R.id.service_tv_price);
            nameTextSize = nameView.getTextSize();

            itemView.setTag(this);

        }
    }

    public void setItemClickListener(ServiceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * Replaces the list and preselects the first row's code; an empty list keeps the previous
     * selectedCode. No notify call is made here, so refreshing the view is left to the caller.
     */
    public void setItems(List<JSONObject> items) {
        this.items = items;

        if (items.size() > 0) {
            try {
                JSONObject object = items.get(0);
                selectedCode = object.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts as "twcl" and is overwritten by setItems; during binding, the row whose code equals
     * it triggers itemClickListener.
     */
    private String selectedCode = "twcl";

    /**
     * Receives the row's layout, its JSON object and its position when that row is bound while
     * matching selectedCode.
     */
    public interface ServiceItemClickListener {
        void onItemClick(View view, JSONObject item, int position);
    }
}
