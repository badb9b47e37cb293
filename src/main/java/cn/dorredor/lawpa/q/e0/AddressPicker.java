/*
 * Builds a three-level region picker from a server response and shows it as linked wheels. execute
 * requests the region data and buildProvinces turns the flat, id-keyed JSON into Province, City
 * and County objects. select then sets the three starting indexes. makeWheels reads those indexes
 * when the wheels are built. The same indexes are changed by the wheel listeners and read by
 * onSubmit, which passes the chosen objects to the callback.
 */
package cn.dorredor.lawpa.q.e0;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.dorredor.lawpa.json.RegionParser;
import cn.dorredor.lawpa.net.ApiClient2;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Province / city / county picker over the server's region tree (getAreas): execute loads the
 * tree, then shows three linked wheels starting at the named places. Submit hands the picked
 * places to the callback; a tree that cannot be loaded is reported as an init failure.
 */
public class AddressPicker extends WheelPicker {

    /**
     * Both methods are called on the listener set by setCallback, and neither call path checks it
     * for null, so it must be set before execute.
     */
    public interface OnAddressPickListener {
        /** county is null when the county wheel is hidden. */
        void onAddressPicked(Province province, City city, County county);

        void onAddressInitFailed();
    }

    /**
     * When true the province wheel is not added to the row, but provinceIndex still chooses the
     * province whose cities are shown.
     */
    private boolean hideProvince;
    /**
     * When true the county wheel is left out of the row and onSubmit passes a null county.
     */
    private boolean hideCounty;
    private OnAddressPickListener callback;
    private final List<Province> provinces = new ArrayList<>();
    /**
     * Positions in provinces, in the current province's cities and in the current city's counties;
     * set by select, reset by the wheel listeners, read by makeWheels and onSubmit.
     */
    private int provinceIndex, cityIndex, countyIndex;
    private WheelView provinceWheel, cityWheel, countyWheel;

    public AddressPicker(Activity activity) {
        super(activity);
    }

    /** Hides the province wheel (the first province's cities are offered). */
    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(OnAddressPickListener callback) {
        this.callback = callback;
    }

    /** Loads the regions and shows the picker at the places named (province, city, county). */
    public void execute(final String... selected) {
        // Both outcomes reach the callback: a usable tree shows the picker, while an error string
        // or an empty tree calls onAddressInitFailed.
        ApiClient2.getInstance().requestWithError("getAreas", null, true, new StringListener() {
            @Override
            public void onSuccess(String result) {
                // When parsing gives null, buildProvinces is skipped and provinces keeps what it
                // already held, which is empty on a first call.
                JSONObject lists = RegionParser.parseResultData(result);
                if (lists != null) {
                    buildProvinces(lists);
                }
                // An empty list must stop here, because select would otherwise call
                // provinces.get(0) and throw.
                if (provinces.isEmpty()) {
                    callback.onAddressInitFailed();
                    return;
                }
                // select runs before show so that the wheels open at the named places.
                select(selected);
                show();
            }

            @Override
            public void onError(String error) {
                callback.onAddressInitFailed();
            }
        });
    }

    /**
     * The tree is flat: each node is keyed by its id and lists its children under __childs, with
     * node "0" as the root. Provinces without cities are dropped, so every kept province has at
     * least one city; a city may still have no counties.
     */
    private void buildProvinces(JSONObject lists) {
        provinces.clear();
        for (JSONObject p : children(lists, "0")) {
            Province province = new Province();
            province.setAreaId(p.optString("id"));
            province.setAreaName(p.optString("name"));
            List<City> cities = new ArrayList<>();
            for (JSONObject c : children(lists, province.getAreaId())) {
                City city = new City();
                city.setAreaId(c.optString("id"));
                city.setAreaName(c.optString("name"));
                city.setProvinceId(province.getAreaId());
                List<County> counties = new ArrayList<>();
                for (JSONObject d : children(lists, city.getAreaId())) {
                    County county = new County();
                    county.setAreaId(d.optString("id"));
                    county.setAreaName(d.optString("name"));
                    county.setCityId(city.getAreaId());
                    counties.add(county);
                }
                city.setCounties(counties);
                cities.add(city);
            }
            if (!cities.isEmpty()) {
                province.setCities(cities);
                provinces.add(province);
            }
        }
    }

    /** The child nodes of a node of the tree, in id order. */
    private static List<JSONObject> children(JSONObject lists, String id) {
        List<JSONObject> result = new ArrayList<>();
        JSONObject node = lists.optJSONObject(id);
        // Only the keys of __childs are used; their values are ignored.
        JSONObject childIds = node == null ? null : node.optJSONObject("__childs");
        if (childIds == null) {
            return result;
        }
        List<Integer> ids = new ArrayList<>();
        Iterator<String> keys = childIds.keys();
        while (keys.hasNext()) {
            // Keys must be integer strings; any other key throws NumberFormatException out of the
            // parse.
            ids.add(Integer.parseInt(keys.next()));
        }
        // Sorting as integers puts "9" before "10", which string order would not.
        Collections.sort(ids);
        for (int childId : ids) {
            JSONObject child = lists.optJSONObject(String.valueOf(childId));
            // A child id with no node of its own is skipped.
            if (child != null) {
                result.add(child);
            }
        }
        return result;
    }

    /** Starts at the places whose names begin with the given ones (e.g. "北京" for "北京市"). */
    private void select(String... names) {
        // Each level is looked up in the list chosen by the level above, and a missing or
        // unmatched name falls back to index 0. A city always exists here because empty provinces
        // were dropped; a city without counties still gets countyIndex 0.
        provinceIndex = indexOf(provinces, names.length > 0 ? names[0] : null);
        Province province = provinces.get(provinceIndex);
        cityIndex = indexOf(province.getCities(), names.length > 1 ? names[1] : null);
        City city = province.getCities().get(cityIndex);
        countyIndex = indexOf(city.getCounties(), names.length > 2 ? names[2] : null);
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        if (name != null) {
            for (int i = 0; i < areas.size(); i++) {
                String areaName = areas.get(i).getAreaName();
                // The prefix match works both ways: "北京" matches "北京市", and "北京市朝阳" matches "北京市".
                // The first match in list order wins.
                if (areaName.startsWith(name) || name.startsWith(areaName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }

    @Override
    protected View makeWheels() {
        LinearLayout row = new LinearLayout(activity);
        provinceWheel = newWheel();
        cityWheel = newWheel();
        countyWheel = newWheel();
        // The second argument sets the item shown as selected, taken from the indexes set by
        // select.
        provinceWheel.setItems(names(provinces), provinceIndex);
        cityWheel.setItems(names(provinces.get(provinceIndex).getCities()), cityIndex);
        countyWheel.setItems(names(currentCity().getCounties()), countyIndex);
        provinceWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                // A province change resets both lower levels to 0 and reloads their items, so
                // cityIndex and countyIndex stay inside the new lists.
                provinceIndex = index;
                cityIndex = 0;
                countyIndex = 0;
                cityWheel.setItems(names(provinces.get(provinceIndex).getCities()), 0);
                countyWheel.setItems(names(currentCity().getCounties()), 0);
            }
        });
        cityWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                // A city change resets only the county level.
                cityIndex = index;
                countyIndex = 0;
                countyWheel.setItems(names(currentCity().getCounties()), 0);
            }
        });
        countyWheel.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                countyIndex = index;
            }
        });
        // Width 0 with weight 1 splits the row evenly among the wheels that are added; the later
        // wheels get their own copies of these params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        if (!hideProvince) {
            row.addView(provinceWheel, params);
        }
        row.addView(cityWheel, new LinearLayout.LayoutParams(params));
        if (!hideCounty) {
            row.addView(countyWheel, new LinearLayout.LayoutParams(params));
        }
        return row;
    }

    private City currentCity() {
        return provinces.get(provinceIndex).getCities().get(cityIndex);
    }

    @Override
    protected void onSubmit() {
        City city = currentCity();
        County county = null;
        // countyIndex is read only when the city has counties, because get(0) on an empty list
        // would throw.
        if (!hideCounty && !city.getCounties().isEmpty()) {
            county = city.getCounties().get(countyIndex);
        }
        callback.onAddressPicked(provinces.get(provinceIndex), city, county);
    }
}
