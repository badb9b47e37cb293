/*
 * Marks which rows of the discussion page's main adapter are answers and creates their holders.
 * matches accepts a JSONObject row whose int adapter_item_type equals
 * DiscussDetailActivity.TYPE_ANSWER; a row without that key prints the JSONException and does not
 * match. createViewHolder builds an AnswerViewHolder that keeps this delegate so it can reach the
 * activity's shared fields.
 */
package cn.dorredor.lawpa.ui.discuss;

import android.view.ViewGroup;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.base.AdapterItemDelegate;
import cn.dorredor.lawpa.adapter.base.OneViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

class AnswerItemDelegate implements AdapterItemDelegate {

    DiscussDetailActivity activity;


    AnswerItemDelegate(DiscussDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean matches(int position, Object item) {
        try {
            int type = ((JSONObject) item).getInt("adapter_item_type");
            if (type== DiscussDetailActivity.TYPE_ANSWER)return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public OneViewHolder createViewHolder(final ViewGroup parent) {
        return new AnswerViewHolder(this,parent,R.layout.lb_u_it_discuss_detail_answer);
    }
}
