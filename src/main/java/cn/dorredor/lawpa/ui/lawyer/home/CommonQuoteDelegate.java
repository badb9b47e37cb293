/*
 * Recognises the basic-service rows of the quote list by their adapter_item_type and builds a
 * CommonQuoteViewHolder for each one. It keeps the activity so that holders and click listeners
 * can reach it later to submit price changes.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import android.view.ViewGroup;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通报价
 */
class CommonQuoteDelegate implements AdapterItemDelegate {
    final MyQuoteActivity activity;
    CommonQuoteDelegate(MyQuoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean matches(int position, Object object) {
        // Only a JSONException is caught here. A row without the adapter_item_type key is logged
        // and reported as not matching.
        try {
            JSONObject item = (JSONObject) object;
            if (item.getInt("adapter_item_type") == MyQuoteActivity.TYPE_COMMON) {
                return true;
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public OneViewHolder createViewHolder(ViewGroup parent) {
        return new CommonQuoteViewHolder(this, parent, R.layout.lb_it_my_quote_common);
    }
}
