/*
 * Binds lawyer profiles, one JSON object per row, into a list card. The card shows the avatar, the
 * name with a title suffix, years in practice, workplace, region, either a rating bar or a star
 * image, and up to four case types. Every bind first blanks the texts and hides the optional
 * views, then fills them from the JSON, so a field that throws leaves the rest of the row empty
 * rather than showing data from the row's previous use. The backing list is shared with the
 * caller: replaceData and appendData edit it in place and notify, while setData swaps it without
 * notifying.
 */
package cn.dorredor.lawpa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

public class LawyerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the holder from the most recent getView call. bindView takes a parameter of the same
     * name, which shadows this field.
     */
    private LawyerViewHolder holder;
    private List<JSONObject> items;

    public LawyerAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    public LawyerAdapter replaceData(List<JSONObject> jsonObjectList) {
        // The list is cleared before copying, so passing this adapter's own list leaves it empty.
        items.clear();
        items.addAll(jsonObjectList);
        notifyDataSetChanged();
        return this;
    }

    public LawyerAdapter appendData(List<JSONObject> jsonObjectList) {
        items.addAll(jsonObjectList);
        notifyDataSetChanged();
        return this;
    }

    public LawyerAdapter setData(List<JSONObject> jsonObjectList) {
        // No notify happens here; call notifyDataSetChanged afterwards so the list shows the new
        // data.
        items = jsonObjectList;
        return this;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view != null) {
            holder = (LawyerViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.user_lb_it_home_findlawyer, null);
            // The holder constructor looks up all child views and also tags the view with itself.
            holder = new LawyerViewHolder(view);
            view.setTag(holder);
        }
        bindView(position, holder);
        return view;
    }

    private void bindView(int position, LawyerViewHolder holder) {
        // These fields are reset before any JSON is read. Otherwise a reused row whose new JSON
        // throws would keep the previous lawyer's text and labels.
        holder.name.setText("");
        holder.practiceYear.setText("");
        holder.lawFirm.setText("");
        holder.province.setText("");
        holder.city.setText("");
        holder.star.setVisibility(View.GONE);
        holder.score.setVisibility(View.GONE);
        holder.case1.setVisibility(View.GONE);
        holder.case2.setVisibility(View.GONE);
        holder.case3.setVisibility(View.GONE);
        holder.case4.setVisibility(View.GONE);
        try {
            final JSONObject object = items.get(position);

            String avatarUrl = object.getString("avatarobject");//url
            ApiClient.loadImage(holder.portrait, avatarUrl);
            // Avatar and name are set first, so a later missing field still leaves them filled.
            holder.name.setText(object.getString("realname") + "律师");
            holder.practiceYear.setText("执业" + object.getString("practiceyear") + "年");
            holder.lawFirm.setText(object.getString("workplace"));
            // 执业地区
            holder.province.setText(object.getString("provincename"));
            holder.city.setText(object.getString("cityname"));
            // 0为分数，其他为星星
            int starType = object.getInt("service_star");
            // A non-numeric "avg" leaves the score at 0 instead of aborting the bind.
            float score = 0;
            try {
                score = Float.parseFloat(object.getString("avg"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A service_star of 0 shows the rating bar with avg; any other value shows the star
            // image and hides the rating bar.
            if (starType == 0) {
                holder.star.setVisibility(View.GONE);
                holder.score.setVisibility(View.VISIBLE);
                holder.score.setRating(score);
            } else {
                holder.star.setVisibility(View.VISIBLE);
                holder.score.setVisibility(View.GONE);
            }
            // 所擅长案件
            List<String> caseList = new ArrayList<String>();
            // This inner catch stops a missing or non-object "atcasetypes" from skipping the rest
            // of the bind. The list then stays empty and no case label is shown.
            try {
                JSONObject caseItem = object.getJSONObject("atcasetypes");
                Iterator<String> caseIterator = caseItem.keys();
                while (caseIterator.hasNext()) {
                    String key = caseIterator.next();
                    // Values are collected in the order keys() returns them, and the keys
                    // themselves are discarded.
                    String item = caseItem.getString(key);
                    caseList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int caseSize = caseList.size();
            holder.case1.setVisibility(View.GONE);
            holder.case2.setVisibility(View.GONE);
            holder.case3.setVisibility(View.GONE);
            holder.case4.setVisibility(View.GONE);

            // Labels show only for counts 1 to 4. A count of 0 or more than 4 leaves all four
            // hidden; for example, five case types show none.
            if (caseSize == 1) {
                holder.case1.setVisibility(View.VISIBLE);
                holder.case1.setText(caseList.get(0));
            } else if (caseSize == 2) {
                holder.case1.setVisibility(View.VISIBLE);
                holder.case2.setVisibility(View.VISIBLE);
                holder.case1.setText(caseList.get(0));
                holder.case2.setText(caseList.get(1));
            } else if (caseSize == 3) {
                holder.case1.setVisibility(View.VISIBLE);
                holder.case2.setVisibility(View.VISIBLE);
                holder.case3.setVisibility(View.VISIBLE);
                holder.case1.setText(caseList.get(0));
                holder.case2.setText(caseList.get(1));
                holder.case3.setText(caseList.get(2));
            } else if (caseSize == 4) {
                holder.case1.setVisibility(View.VISIBLE);
                holder.case2.setVisibility(View.VISIBLE);
                holder.case3.setVisibility(View.VISIBLE);
                holder.case4.setVisibility(View.VISIBLE);
                holder.case1.setText(caseList.get(0));
                holder.case2.setText(caseList.get(1));
                holder.case3.setText(caseList.get(2));
                holder.case4.setText(caseList.get(3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static class LawyerViewHolder {
        ImageView portrait;
        ImageView star;
        TextView name;
        TextView practiceYear;
        TextView lawFirm;
        TextView province;
        TextView city;
        TextView case1;
        TextView case2;
        TextView case3;
        TextView case4;
        MaterialRatingBar score;

        /**
         * Every child view is looked up once here, so later binds only set values.
         */
        public LawyerViewHolder(View view) {
            portrait = view.findViewById(R.id.info_iv_portrait);
            star = view.findViewById(R.id.info_iv_star);
            name = view.findViewById(R.id.info_tv_lawyername);
            practiceYear = view.findViewById(R.id.info_tv_practice_year);
            lawFirm = view.findViewById(R.id.info_tv_lawfirm_name);
            province = view.findViewById(R.id.info_tv_province);
            city = view.findViewById(R.id.info_tv_city);
            case1 = view.findViewById(R.id.info_tv_case1);
            case2 = view.findViewById(R.id.info_tv_case2);
            case3 = view.findViewById(R.id.info_tv_case3);
            case4 = view.findViewById(R.id.info_tv_case4);
            score = view.findViewById(R.id.info_rb_score);
            // Tags the view with this holder so getView can recover it from a reused view.
            view.setTag(this);
        }
    }

}
