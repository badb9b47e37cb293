/*
 * Fills a RecyclerView with lawyer cards built from JSON objects. Each card shows the avatar, the
 * trimmed name with a title suffix, and the profile text, and is sized to a third of the screen
 * width. Cards alternate between two styles by position parity. Even positions get a white panel,
 * gold text and the theme's star tint; odd positions get a gold gradient panel, white text and a
 * yellow star tint. Clicks and long clicks on the info panel go to an optional listener along with
 * the bound position.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.util.KeyboardUtil;

import com.google.android.material.color.MaterialColors;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerCardAdapter extends RecyclerView.Adapter<LawyerCardAdapter.LawyerCardViewHolder> {

    private Context context;
    private List<JSONObject> items;
    /**
     * The listener is read at bind time, so it must be set before rows are bound. Rows that are
     * already bound get no handlers until they are bound again.
     */
    private OnItemClickListener listener;

    public static interface OnItemClickListener  {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        this.listener = li;
    }

    public LawyerCardAdapter(Context context, List<JSONObject> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public LawyerCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the view layout params, which the
        // width and height lines below need.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lb_u_it_home_lawyer_info, parent, false);

        // Each card takes a third of the screen width
        view.measure(0, 0);
        // Example: a 1080 px wide screen gives 360 px per card, and integer division drops any
        // remainder.
        view.getLayoutParams().width = KeyboardUtil.getScreenWidth(context) / 3 ;
        // The height is fixed to what the unconstrained measure produced, independent of the
        // parent's height.
        view.getLayoutParams().height = view.getMeasuredHeight();

        LawyerCardViewHolder holder = new LawyerCardViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LawyerCardViewHolder viewHolder, final int position) {
        Log.d("ConsultAnswerAdapter", position + "");
        try {
            JSONObject object = items.get(position);

            String portraitUrl = object.getString("avatarobject");//头像url
            ApiClient.loadImage(viewHolder.portrait, portraitUrl);


            // trim() removes surrounding spaces from the name before the suffix is added.
            viewHolder.name.setText(object.getString("realname").trim() + "律师");
            viewHolder.introduce.setText(object.getString("profile"));
            // Both branches set every styled property, so a reused holder never keeps the other
            // parity's look. For example, position 3 gets the gradient and position 4 gets the
            // white panel.
            if (position % 2 == 0) {
                System.out.println("偶数");
                viewHolder.portrait.setBackgroundResource(R.drawable.lb_bg_shape_portrait);
                viewHolder.infoLayout.setBackgroundColor(Color.WHITE);
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.font_gold_d2));
                viewHolder.introduce.setTextColor(context.getResources().getColor(R.color.font_gold_d2));
                viewHolder.ratingBar.setProgressTintList(viewHolder.defaultTintList);
            } else {
                System.out.println("奇数");
                // Color 0 is fully transparent, which clears the shaped portrait background used
                // on even positions.
                viewHolder.portrait.setBackgroundColor(0); //透明
                viewHolder.infoLayout.setBackgroundResource(R.drawable.lb_bg_shape_gradient_gold);
                viewHolder.name.setTextColor(context.getResources().getColor(R.color.font_white));
                viewHolder.introduce.setTextColor(context.getResources().getColor(R.color.font_white));
                ColorStateList colorStateList = ColorStateList.valueOf(context.getResources().getColor(R.color.ratingbar_yellow_f8));
                // The tint is set here; even positions restore the card's original tint.
                viewHolder.ratingBar.setProgressTintList(colorStateList);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listeners are replaced on every bind. The captured position is fixed at bind time
        // and does not follow later moves until the row is bound again.
        if (listener != null) {
            viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position);
                }
            });
            viewHolder.infoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(view, position);
                    // Returning true consumes the long press, so no regular click fires after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LawyerCardViewHolder extends RecyclerView.ViewHolder {
        ImageView  portrait;
        TextView name;
        TextView introduce;
        MaterialRatingBar ratingBar;
        RelativeLayout infoLayout;
        /**
         * Captured once per holder, before any bind changes the tint, so even positions can
         * restore it.
         */
        ColorStateList defaultTintList;

        public LawyerCardViewHolder(View view) {
            super(view);
            portrait = view.findViewById(R.id.laywer_iv_portrait);
            ratingBar = view.findViewById(R.id.laywer_rb_evaluate);
            // The stars are drawn in the theme's colorControlActivated; getProgressTintList() is
            // null here, and setting null would leave them untinted.
            defaultTintList = ColorStateList.valueOf(MaterialColors.getColor(ratingBar, R.attr.colorControlActivated));
            name = view.findViewById(R.id.laywer_tv_name);
            introduce = view.findViewById(R.id.laywer_tv_introduce);
            infoLayout = view.findViewById(R.id.laywer_rl_info);
        }
    }
}
