/*
 * Turns each article JSON object into one marquee row: a single line showing its subject, cut with
 * an ellipsis at the end when too long, in 13sp dark grey text centred vertically.
 */
package cn.dorredor.lawpa.marquee;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;

import org.json.JSONObject;

/**
 * Marquee items of the latest articles: one line with the article's subject.
 */
public class ArticleMarqueeFactory extends MarqueeFactory<TextView, JSONObject> {

    public ArticleMarqueeFactory(Context context) {
        super(context);
    }

    @Override
    protected TextView generateMarqueeItemView(JSONObject data) {
        TextView view = new TextView(mContext);
        // optString gives an empty string when subject is missing, so such an article shows a
        // blank line rather than failing.
        view.setText(data.optString("subject"));
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return view;
    }
}
