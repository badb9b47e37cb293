/*
 * Builds one marquee row per JSON item: a vertical stack of one or two single-line texts, wrapped
 * in a RelativeLayout that centres the stack vertically. generateMarqueeItemView picks the shape
 * from the data. line() gives every text the same look: 13sp dark grey, ellipsized at the end.
 */
package cn.dorredor.lawpa.marquee;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;

import org.json.JSONObject;

/**
 * Marquee items of the home notice bar. An item is either a notice ({content}) or a pair of
 * discussion posts ({"1": post, "2": post}, each shown by its title), one line per notice or post.
 */
public class NoticeMarqueeFactory extends MarqueeFactory<RelativeLayout, JSONObject> {

    public NoticeMarqueeFactory(Context context) {
        super(context);
    }

    @Override
    protected RelativeLayout generateMarqueeItemView(JSONObject data) {
        RelativeLayout item = new RelativeLayout(mContext);
        LinearLayout lines = new LinearLayout(mContext);
        lines.setOrientation(LinearLayout.VERTICAL);
        // Whether key "1" holds an object decides the shape: without it the item is a notice and
        // shows its content; with it, post titles are shown. E.g. {"1":{"title":"A"}} gives one
        // line "A", and adding "2":{"title":"B"} gives a second line "B".
        JSONObject first = data.optJSONObject("1");
        if (first == null) {
            lines.addView(line(data.optString("content")));
        } else {
            lines.addView(line(first.optString("title")));
            JSONObject second = data.optJSONObject("2");
            if (second != null) {
                lines.addView(line(second.optString("title")));
            }
        }
        // Full width with wrapped height plus CENTER_VERTICAL keeps one-line notices and two-line
        // post pairs centred within whatever height the marquee gives the item.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        item.addView(lines, params);
        return item;
    }

    private TextView line(String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return view;
    }
}
