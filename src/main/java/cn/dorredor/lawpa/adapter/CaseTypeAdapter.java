/*
 * Shows a list of JSON case-type entries, one row per object, with each row's text taken from its
 * "name" field. Rows reuse inflated views through a holder kept in the view tag. When built with
 * showSelection true, the row whose index equals the stored selected position is drawn in gold
 * with a check icon, and every other row is drawn in gray without one. With showSelection false,
 * colors stay as the layout sets them. A static map is shared by all instances, and each
 * constructor resets it to empty.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseTypeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private List<JSONObject> items;
    /**
     * Static, so one map serves every instance; each constructor swaps in a fresh empty map,
     * discarding entries put there through getCheckedMap earlier.
     */
    private static HashMap<Integer,Boolean> selectionCache;
    private boolean showSelection;
    private Map<Integer,Boolean> checkedMap;
    /**
     * -1 matches no row index, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public CaseTypeAdapter(Context context, List<JSONObject> data, Map<Integer, Boolean> selectedPositions) {
        this.context = context;
        items = data;
        this.checkedMap=selectedPositions;
        inflater=LayoutInflater.from(context);
        selectionCache=new HashMap<>();
    }

    public CaseTypeAdapter(Context context, List<JSONObject> data, Map<Integer, Boolean> selectedPositions,boolean showSelection) {
        this.context = context;
        items = data;
        this.checkedMap=selectedPositions;
        inflater=LayoutInflater.from(context);
        selectionCache=new HashMap<>();
        this.showSelection=showSelection;
    }

    //Sets the currentPosition to adapter to highlight
    public void setSelectedPosition(int position) {
        // Only stores the index and does not redraw; the highlight moves on the next getView, so
        // call notifyDataSetChanged to see it.
        selectedPosition = position;
    }

    //Sets the currentPosition to adapter to highlight
    public void setCurrentPosition(int position) {
        selectedPosition = position;
    }

    //传入的是个新的对象，只要更新就OK了，而非局部添加
    public CaseTypeAdapter updateData(List<JSONObject> data,Map<Integer, Boolean> selectedPositions) {
        // Refills the list object the adapter already holds instead of keeping the passed one,
        // then redraws; returns this for chaining.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
        this.checkedMap=selectedPositions;
        return this;
    }

    /**
     * 初始化map集合，为每一项设置状态，初始为false，即都是未选中状态
     */
    private void initCheckedMap() {
        for (int i = 0; i < items.size(); i++) {
            getCheckedMap().put(i, false);
        }
        if (null != checkedMap) {
            try{
                for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
                    Integer key= entry.getKey();
                    boolean value=entry.getValue();
                    getCheckedMap().put(key, value);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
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
        // The row index doubles as the id, so an id follows the position, not the entry, when data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CaseTypeHolder caseTypeHolder = null;
        if(convertView==null) {
            caseTypeHolder= new CaseTypeHolder();
            // Inflated with no parent; the holder stored in the tag lets recycled rows skip the
            // findViewById lookups.
            convertView=inflater.inflate(R.layout.lb_it_popup_casetype,null);
            caseTypeHolder.icon = convertView.findViewById(R.id.casetype_iv_select);
            caseTypeHolder.name = convertView.findViewById(R.id.casetype_tv_name);
            convertView.setTag(caseTypeHolder);
        }
        else {
            caseTypeHolder =(CaseTypeHolder)convertView.getTag();
        }

        try {
            // A missing "name" throws before any styling, so a recycled row keeps its previous
            // text and colors.
            caseTypeHolder.name.setText(items.get(position).getString("name"));
            if(showSelection){
                if (selectedPosition == position) {
                    caseTypeHolder.name.setTextColor(context.getResources().getColor(R.color.font_gold_da));
                    caseTypeHolder.icon.setBackgroundResource(R.mipmap.lb_ic_select);
                } else{
                    caseTypeHolder.name.setTextColor(context.getResources().getColor(R.color.font_gray_80));
                    // Resource 0 removes the icon background, clearing the mark a recycled
                    // highlighted row may still carry.
                    caseTypeHolder.icon.setBackgroundResource(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public static class CaseTypeHolder {
        ImageView icon;
        TextView name;
    }

    public static HashMap<Integer,Boolean> getCheckedMap() {
        return selectionCache;
    }

    public static void setCheckedMap(HashMap<Integer,Boolean> s) {
        selectionCache = s;
    }
}
