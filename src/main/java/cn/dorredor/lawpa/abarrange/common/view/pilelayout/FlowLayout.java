package cn.dorredor.lawpa.abarrange.common.view.pilelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * A pile of round avatars, each overlapping the one before it by a third of its size.
 */
public class FlowLayout extends LinearLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows one avatar per URL, in the given order. */
    public void setUrls(List<String> urls) {
        removeAllViews();
        int size = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height
                : (int) (28 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.size(); i++) {
            ImageView avatar = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = -size / 3;
            }
            addView(avatar, params);
            Glide.with(getContext()).load(urls.get(i)).apply(RequestOptions.circleCropTransform()).into(avatar);
        }
    }
}
