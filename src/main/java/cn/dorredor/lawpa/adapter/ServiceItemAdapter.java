/*
 * Lists a lawyer's services in a RecyclerView as fixed-width cards, one per JSON object, with
 * name, icon and unit price chosen by the object's code field. For a session role of "1", tapping
 * a card asks the server for the consultation process of that service with toUid. Depending on the
 * returned process, the tap then creates a request and opens payment, opens an advice form, opens
 * payment for an existing order, or joins the group chat named by advice_no. currentCode becomes
 * the first item's code after setItems, and each bind of that code's card reports it to the
 * ItemClickListener. Callers set toUid and the lawyer name before any tap, since both go into
 * requests and intents.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.session.UserSession;
import cn.dorredor.lawpa.ui.user.home.PayAdviceActivity;
import cn.dorredor.lawpa.ui.user.home.PayModeActivity;
import cn.dorredor.lawpa.util.KeyboardUtil;
import cn.dorredor.lawpa.util.MoneyUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceItemAdapter.ServiceViewHolder> {

    private Context context;
    private List<JSONObject> items = new ArrayList<>();
    /**
     * Code of the card that is reported to the listener during binding; setItems replaces it with
     * the first item's code.
     */
    private String currentCode = "twcl";
    private ItemClickListener listener;
    private String toUid;
    private String lawyerName;

    public ServiceItemAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<JSONObject> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller refreshes the view; an
     * empty list keeps the previous currentCode.
     */
    public void setItems(List<JSONObject> items) {
        this.items = items;
        if (items.size() > 0) {
            JSONObject json = items.get(0);
            try {
                currentCode = json.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent as touid in both server requests and passed to the advice form.
     */
    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getLawyerName() {
        return lawyerName;
    }

    public void setLawyerName(String lawyerName) {
        this.lawyerName = lawyerName;
    }

    public interface ItemClickListener {
        void onServiceClick(View view, JSONObject json, int position);
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;                          // 布局
        CheckBox checkBox;                              // 复选框
        ImageView icon;                                 // 服务图标
        TextView nameView;                              // 服务名称
        TextView priceView;                             // 服务价格
        /**
         * Captured once from the inflated layout so that each bind can restore it after srls
         * shrinks the name.
         */
        float nameTextSize;                             // 服务名称默认字号(px)

        public ServiceViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.service_ll_layout);
            checkBox = view.findViewById(R.id.service_cb_check);
            icon = view.findViewById(R.id.service_iv_icon);
            nameView = view.findViewById(R.id.service_tv_name);
            priceView = view.findViewById(R.id.service_tv_price);
            nameTextSize = nameView.getTextSize();
            view.setTag(this);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ServiceViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lb_it_my_homepage_service, parent, false);
        // Zero specs mean UNSPECIFIED, so the measured height is the content's natural height,
        // which is then fixed into the layout params.
        view.measure(0, 0);
        // about 4.5 items fit across the screen
        view.getLayoutParams().width = (int) (KeyboardUtil.getScreenWidth(context) / 4.5);
        // Example: on a 1080 px wide screen each card is 1080 / 4.5 = 240 px wide.
        view.getLayoutParams().height = view.getMeasuredHeight();
        ServiceViewHolder holder = new ServiceViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        bindServiceItem(holder, position);
    }

    /**
     * Fills the card from name, code and price. If a field is missing, JSONException skips the
     * rest of the display work, but the tap handler is still installed with whatever code and
     * price were read.
     */
    public void bindServiceItem(final ServiceViewHolder holder, int position) {
        String serviceCode = null;
        String servicePrice = null;
        try {
            final JSONObject item = items.get(position);
            holder.nameView.setText(item.getString("name"));
            serviceCode = item.getString("code");
            servicePrice = item.getString("price");
            // Only the shown text is formatted; taps send the raw price string to the server and
            // into intents.
            String price = MoneyUtil.formatPrice(servicePrice);
            // Reset on every bind so a recycled holder never shows a checkbox, an old
            // background or an old name size.
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.nameTextSize);
            holder.checkBox.setVisibility(View.GONE);
            holder.layout.setBackgroundResource(R.color.background_white);

            // A code with no case keeps the icon and price text a recycled holder already had.
            switch (serviceCode) {
                case "twcl":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_chat);
                    holder.priceView.setText(price + "元/次");
                    break;
                case "dhzx":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_call_new);
                    holder.priceView.setText(price + "元/次");
                    break;
                case "yyls":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_appointment);
                    holder.priceView.setText(price + "元/次");
                    break;
                case "wsdx":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_write);
                    holder.priceView.setText(price + "元/次");
                    break;
                case "ajdl":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_agent);
                    holder.priceView.setText(price + "元/单");
                    break;
                case "lsh":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_letter);
                    holder.priceView.setText(price + "元/份");
                    break;
                case "wssh":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_review);
                    holder.priceView.setText(price + "元/份");
                    break;
                case "srls":
                    holder.icon.setBackgroundResource(R.mipmap.lb_msg_ic_monthly);
                    holder.priceView.setText(price + "元/次");
                    // This size is in sp, while the reset above restores the original size in px
                    // on the next bind.
                    holder.nameView.setTextSize(12);
                    break;
            }
            // Runs on every bind of the current code's card, not only on a tap, so the listener is
            // told each time that card is bound or rebound.
            if (currentCode.equals(serviceCode) && UserSession.getRole().equals("1")) {
                if (listener != null) {
                    listener.onServiceClick(holder.layout, item, position);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(UserSession.getRole().equals("1")) {
            final String clickedCode = serviceCode;
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentCode = clickedCode;
                    ServiceItemAdapter.this.notifyDataSetChanged();
                }
            });
        }

        // Only role "1" gets a tap handler; code and price are captured per bind so the handler
        // uses this card's values.
        if (UserSession.getRole().equals("1")) {
            final String clickedCode = serviceCode;
            final String clickedPrice = servicePrice;
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A bind that failed before reading the code leaves it null, and the tap is
                    // then ignored.
                    if (clickedCode == null) {
                        return;
                    }
                    // Maps the service code to the numeric service item id sent to the server; an
                    // unknown code sends 0.
                    int id;
                    switch (clickedCode) {
                        case "twcl":
                            id = 2;
                            break;
                        case "dhzx":
                            id = 3;
                            break;
                        case "yyls":
                            id = 8;
                            break;
                        case "wsdx":
                            id = 5;
                            break;
                        case "ajdl":
                            id = 4;
                            break;
                        case "lsh":
                            id = 7;
                            break;
                        case "wssh":
                            id = 6;
                            break;
                        case "srls":
                            id = 10;
                            break;
                        default:
                            id = 0;
                            break;
                    }

                    Map<String, Object> params = new HashMap<>();
                    params.put("serviceitemid", id);
                    params.put("touid", toUid);

                    ApiClient.request(context, "getNotBidAdviceProcess", params, false, new JsonListener() {

                        @Override
                        public void onText(String text) {

                        }

                        @Override
                        public void onJson(JSONObject jsonObject) {

                            try {
                                // 0 either requests a new advice and goes to payment or opens the
                                // advice form; 1 does nothing; 2 goes to payment with the returned
                                // object; 3 opens the group chat named by advice_no; any other
                                // value does nothing.
                                int process = jsonObject.getInt("process");
                                if (process == 0) {
                                    // Built for every code but started only for the form-based
                                    // codes; twcl, dhzx and srls go through requestAdvice instead.
                                    Intent intent = new Intent();
                                    intent.setClass(context, PayAdviceActivity.class);
                                    intent.putExtra("touid", toUid);
                                    intent.putExtra("lawyer_name", getLawyerName());
                                    // Switches on the captured code rather than currentCode, so
                                    // the branch always matches the tapped card.
                                    switch (clickedCode) {
                                        case "twcl":
                                            requestAdvice(2, clickedPrice);
                                            break;
                                        case "dhzx":
                                            requestAdvice(3, clickedPrice);
                                            break;
                                        case "yyls":
                                            String adviceType = context.getString(R.string.user_home_yuejianlvshi);
                                            intent.putExtra("advice_type", adviceType);
                                            intent.putExtra("serviceitemid", 8);
                                            intent.putExtra("price", clickedPrice);
                                            context.startActivity(intent);
                                            break;
                                        case "wsdx":
                                            adviceType = context.getString(R.string.user_home_wenshudaixie);
                                            intent.putExtra("advice_type", adviceType);
                                            intent.putExtra("serviceitemid", 5);
                                            intent.putExtra("price", clickedPrice);
                                            context.startActivity(intent);
                                            break;
                                        case "ajdl":
                                            adviceType = context.getString(R.string.user_home_anjiandaili);
                                            intent.putExtra("advice_type", adviceType);
                                            intent.putExtra("serviceitemid", 4);
                                            intent.putExtra("price", clickedPrice);
                                            context.startActivity(intent);
                                            break;
                                        case "lsh":
                                            adviceType = context.getString(R.string.user_home_lvshihan);
                                            intent.putExtra("advice_type", adviceType);
                                            intent.putExtra("serviceitemid", 7);
                                            intent.putExtra("price", clickedPrice);
                                            context.startActivity(intent);
                                            break;
                                        case "wssh":
                                            adviceType = context.getString(R.string.user_home_wenshushenhe);
                                            intent.putExtra("advice_type", adviceType);
                                            intent.putExtra("serviceitemid", 6);
                                            intent.putExtra("price", clickedPrice);
                                            context.startActivity(intent);
                                            break;
                                        case "srls":
                                            requestAdvice(10, clickedPrice);
                                            break;
                                    }
                                }
                                else if (process == 1) {

                                }
                                else if (process == 2) {
                                    // Adds the tapped price and the lawyer name to the server's
                                    // object, which PayModeActivity receives as one JSON string
                                    // extra.
                                    jsonObject.put("amount", clickedPrice);
                                    jsonObject.put("lawyer_name", getLawyerName());
                                    Intent intent = new Intent(context, PayModeActivity.class);
                                    intent.putExtra("result", jsonObject.toString());
                                    context.startActivity(intent);
                                }
                                else if (process == 3) {
                                    String caseNo = jsonObject.getString("advice_no");
                                    // advice_no serves as the group chat id and the lawyer name as
                                    // its title.
                                    RongIM.getInstance().startGroupChat(context, caseNo, getLawyerName());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onJsonError(JSONObject jsonObject) {

                        }

                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Posts a new advice for the service with only id, touid and amount filled and every other
     * field empty. It then opens payment with the server's reply plus the amount and the lawyer
     * name.
     */
    private void requestAdvice(int serviceItemId, final String amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("serviceitemid", serviceItemId);
        params.put("touid", toUid);
        params.put("casetypeid", "");
        params.put("content", "");
        params.put("amount", amount);
        params.put("contactway", "");
        params.put("documentpages", "");
        params.put("meetplace", "");
        params.put("expectedtime", "");

        ApiClient.request(context, "requestNotBidAdvice", params, false, new JsonListener() {

            @Override
            public void onText(String text) {

            }

            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    jsonObject.put("amount", amount);
                    jsonObject.put("lawyer_name", getLawyerName());
                    Intent intent = new Intent(context, PayModeActivity.class);
                    intent.putExtra("result", jsonObject.toString());
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(JSONObject jsonObject) {

            }
        });
    }
}
