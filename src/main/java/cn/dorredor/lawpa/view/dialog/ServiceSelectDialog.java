/*
 * Builds a service form. The constructor fills the kind spinner from KINDS and, when an item is
 * given, pre-fills the fields from it. save() checks the name and price, builds a service JSON and
 * posts its fields; on reply it closes and hands a copy to the listener. contentView is set by
 * onCreatePopupView during super(activity), so the lookups run right after it. The listener is
 * read only when a reply arrives, so it can be set after construction.
 */
package cn.dorredor.lawpa.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.util.MoneyUtil;
import cn.dorredor.lawpa.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an upgrade (custom) service of the lawyer, or edits the one given. The kind picks the
 * service's icon (its icon_code, an index of IconResources.ICONS). Save sends the service with
 * submitCustomizeService and hands the saved service to the listener.
 */
public class ServiceSelectDialog extends BasePopupWindow {

    public interface OnServiceSelectedListener {
        void onServiceSelected(JSONObject service);
    }

    /** Labels of the service kinds, in icon_code order. */
    private static final String[] KINDS = {"图文咨询", "电话咨询", "案件代理", "文书审核", "律师函", "文书代写",
            "预约见面", "包月服务", "包周服务", "视频咨询", "法律顾问"};

    // Set from onCreatePopupView(), which runs inside the super constructor: no initializer here.
    private View contentView;
    /**
     * The service being edited, or null for a new one; save() copies its id and status.
     */
    private JSONObject item;
    private Spinner kindSpinner;
    private EditText nameEdit, priceEdit, daysEdit, descEdit;
    private OnServiceSelectedListener listener;

    /** item is the service to edit, or null for a new one. */
    public ServiceSelectDialog(Activity activity, JSONObject item) {
        super(activity);
        this.item = item;
        // Lets the popup library raise the keyboard when the popup shows.
        setAutoShowInputMethod(true);
        kindSpinner = contentView.findViewById(R.id.service_sp_kind);
        nameEdit = contentView.findViewById(R.id.service_et_name);
        priceEdit = contentView.findViewById(R.id.service_et_price);
        daysEdit = contentView.findViewById(R.id.service_et_days);
        descEdit = contentView.findViewById(R.id.service_et_desc);
        ArrayAdapter<String> kindAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, KINDS);
        kindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kindSpinner.setAdapter(kindAdapter);
        if (item != null) {
            ((TextView) contentView.findViewById(R.id.service_tv_title)).setText("编辑升级服务");
            int iconCode = item.optInt("icon_code");
            // optInt gives 0 for a missing or non-numeric icon_code; an out-of-range code such as
            // 11 or -1 also falls back to the first kind.
            kindSpinner.setSelection(iconCode >= 0 && iconCode < KINDS.length ? iconCode : 0);
            nameEdit.setText(item.optString("name").trim());
            // save() stores the price through MoneyUtil.toCents, so it is formatted back here; a
            // missing price shows as the format of "0".
            priceEdit.setText(MoneyUtil.format(item.optString("price", "0")));
            daysEdit.setText(item.optString("days"));
            descEdit.setText(item.optString("desc"));
        }
        contentView.findViewById(R.id.service_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.service_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return contentView.findViewById(R.id.service_rl_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.lb_po_service_select, null);
        return contentView;
    }

    @Override
    public View initAnimaView() {
        return contentView.findViewById(R.id.service_ll_anima);
    }

    public void setOnServiceSelectedListener(OnServiceSelectedListener listener) {
        this.listener = listener;
    }

    private void save() {
        final Activity activity = getContext();
        String name = nameEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();
        // The name is checked first, so with an empty name and a bad price only the name toast
        // shows.
        if (name.isEmpty()) {
            ToastUtil.show(activity, "请输入服务名称");
            return;
        }
        // Unparseable text such as "" or "12a" becomes 0 and is rejected like "0" or "-5", while
        // "12.5" passes. The parsed value only gates the save; the trimmed text is what toCents
        // converts.
        double amount;
        try {
            amount = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            ToastUtil.show(activity, "请输入服务价格");
            return;
        }
        final JSONObject service = new JSONObject();
        try {
            // Editing keeps the item's id and status (status "1" if it has none); a new service
            // goes with an empty id and status "1".
            if (item != null) {
                service.put("id", item.optString("id"));
                service.put("status", item.optString("status", "1"));
            } else {
                service.put("id", "");
                service.put("status", "1");
            }
            service.put("name", name);
            // The spinner position is the icon_code, since KINDS is in icon_code order.
            service.put("icon_code", kindSpinner.getSelectedItemPosition());
            service.put("price", MoneyUtil.toCents(price));
            service.put("days", daysEdit.getText().toString().trim());
            service.put("desc", descEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Params are read back from the service object, so the request and the local fallback copy
        // carry the same values; days and desc may be empty.
        Map<String, Object> params = new HashMap<>();
        params.put("id", service.optString("id"));
        params.put("name", name);
        params.put("icon_code", service.optInt("icon_code"));
        params.put("price", service.optString("price"));
        params.put("days", service.optString("days"));
        params.put("desc", service.optString("desc"));
        params.put("status", service.optString("status"));
        ApiClient.request(activity, "submitCustomizeService", params, new JsonListener() {
            @Override
            public void onJson(JSONObject saved) {
                // The server's copy carries the id of a new service; a reply without one keeps the
                // local copy.
                JSONObject result = saved.has("id") ? saved : service;
                dismiss();
                if (listener != null) {
                    listener.onServiceSelected(result);
                }
            }

            @Override
            public void onText(String text) {
                // A text reply is shown as a toast and the popup stays open with its input for
                // another try; a JSON error reply does nothing.
                ToastUtil.show(activity, text);
            }

            @Override
            public void onJsonError(JSONObject json) {
            }
        });
    }
}
