/*
 * Shows a two-column region picker that slides down from above. The left list holds the top-level
 * regions from RegionParser, and the right list holds the children of the highlighted one. The
 * constructor works out which parent and child to highlight from the did code by following "pid"
 * links in the regions map. Both click handlers then share the child list, the two adapters and
 * selectedParentIndex. A parent click refills the child column in place, and a child click reports
 * the pick through OnAreaSelectListener and dismisses the popup.
 */
package cn.dorredor.lawpa.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import razerdp.basepopup.BasePopupWindow;
import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.adapter.CenterNameAdapter;
import cn.dorredor.lawpa.adapter.JsonNameAdapter;
import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.util.DensityUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaPickerPopup extends BasePopupWindow {

    /**
     * Callback for picks; each method receives the region's JSONObject exactly as it sits in the
     * picker's lists.
     */
    public interface OnAreaSelectListener {
        void onParentSelected(JSONObject object);

        void onChildSelected(JSONObject object);
    }

    private View popupView;

    /**
     * Index of the highlighted top-level entry; set in the constructor and on every parent click,
     * and read by the child click handler.
     */
    private int selectedParentIndex;

    /**
     * did is the current region code, or "0" for none; regions maps each id to an object holding
     * at least "id" and "pid". Any JSONException stops the rest of setup, so list views wired
     * after the failing lookup keep no adapter or click handler.
     */
    public AreaPickerPopup(Activity activity, JSONObject regions, String did,
                           OnAreaSelectListener listener) {
        super(activity);

        try {
            setNeedPopupFade(false);
            setDismissWhenTouchOuside(true);

            List<JSONObject> items = RegionParser
                    .getTopLevelRegionsWithAll(regions);

            // Both indexes stay 0 when no match is found, so an unknown did falls back to the
            // first row of each list.
            int parentIndex = 0;

            List<JSONObject> childList;

            int selectedIndex = 0;

            // With "0" nothing is looked up: the first top-level entry and its children are shown,
            // with the first child highlighted.
            if (!did.equals("0")) {
                String id = "";

                // For codes with these four prefixes, id becomes the grandparent of did, and did
                // itself is the child row to highlight.
                if (did.startsWith("110") || did.startsWith("120")
                        || did.startsWith("310") || did.startsWith("500")) {
                    id = regions.getJSONObject(did).getString("pid");
                    id = regions.getJSONObject(id).getString("pid");
                } else {
                    // outside the municipalities the parent of did is the entry to select
                    did = regions.getJSONObject(did).getString("pid");
                    // In either branch, id ends up two pid steps above the original did.
                    id = regions.getJSONObject(did).getString("pid");
                }

                int itemCount = items.size();

                // Linear search by string id; the first match wins.
                for (int i = 0; i < itemCount; i++) {
                    if (items.get(i).getString("id").equals(id)) {
                        parentIndex = i;
                        break;
                    }
                }

                // The child column is built from whichever parent matched, so the highlighted
                // child is searched only among that parent's children.
                childList = RegionParser.getChildRegionsWithAll(regions,
                        items.get(parentIndex).getString("id") + "");

                itemCount = childList.size();

                for (int i = 0; i < itemCount; i++) {
                    if (childList.get(i).getString("id").equals(did)) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else {
                childList = RegionParser.getChildRegionsWithAll(regions,
                        items.get(0).getString("id") + "");
            }

            this.selectedParentIndex = parentIndex;

            ListView parentLV = (ListView) findViewById(R.id.area_lv_areas);

            final JsonNameAdapter parentAdapter = new JsonNameAdapter(activity, items);
            parentLV.setAdapter(parentAdapter);
            // The adapter marks the highlighted row, and setSelection scrolls the list so that row
            // is in view.
            parentAdapter.setSelectedPosition(parentIndex);
            parentLV.setSelection(parentIndex);

            ListView childLV = (ListView) findViewById(R.id.area_lv_areas_sub);
            final CenterNameAdapter childAdapter = new CenterNameAdapter(activity, childList);
            childLV.setAdapter(childAdapter);
            childAdapter.setSelectedPosition(selectedIndex);
            childLV.setSelection(selectedIndex);

            // Final copies let the anonymous listeners capture these values; childItems is the
            // same list object that was given to childAdapter.
            final List<JSONObject> childItems = childList;
            final List<JSONObject> parentItems = items;
            final JSONObject jsonRegions = regions;

            parentLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // Recorded first so that a later child click knows which parent is
                        // current.
                        selectedParentIndex = position;

                        parentAdapter.setSelectedPosition(position);

                        // The child list is emptied and refilled in place rather than replaced,
                        // because childAdapter and the child handler both hold this list object;
                        // notifyDataSetChanged then redraws it.
                        childItems.clear();

                        JSONObject obj = parentItems.get(position);
                        List<JSONObject> regions = RegionParser
                                .getChildRegionsWithAll(jsonRegions, obj.getInt("id") + "");

                        // The listener hears about the parent before the children are refilled,
                        // while childItems is still empty.
                        listener.onParentSelected(obj);

                        childItems.addAll(regions);

                        childAdapter.notifyDataSetChanged();
                        // Each new parent resets the child highlight to the first row.
                        childAdapter.setSelectedPosition(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            childLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // While the first top-level entry is current, onParentSelected is sent for it
                    // before onChildSelected, so the listener gets a parent event at that index
                    // even when no parent row was clicked.
                    if (selectedParentIndex == 0) {
                        listener.onParentSelected(items.get(0));
                    }

                    JSONObject obj = childItems.get(position);
                    childAdapter.setSelectedPosition(position);
                    listener.onChildSelected(obj);

                    // Choosing a child closes the picker.
                    dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Animation initShowAnimation() {
        // Slides the content from 350dp above its place down to rest over 500 ms; the overshoot
        // interpolator with tension 1.0 lets it pass slightly beyond rest and settle back.
        TranslateAnimation anima = new TranslateAnimation(0f,
                0f,
                -DensityUtils.dp2px(getContext(), 350f), 0f);

        anima.setDuration(500);
        anima.setInterpolator(new OvershootInterpolator(1.0f));

        return anima;
    }

    @Override
    protected Animation initExitAnimation() {
        // The reverse of the show slide, from rest to 350dp above over 500 ms, using an overshoot
        // interpolator with negative tension.
        TranslateAnimation anima = new TranslateAnimation(0f, 0f, 0f, -DensityUtils.dp2px(getContext(),
                350f));

        anima.setDuration(500);
        anima.setInterpolator(new OvershootInterpolator(-4.0f));

        return anima;
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.area_rl_popup);
    }

    @Override
    public View onCreatePopupView() {
        // Kept so that getClickToDismissView and initAnimaView can look up their child views
        // later.
        popupView = createPopupById(R.layout.lb_po_drop_areas);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.area_rl_popup_anima);
    }
}
