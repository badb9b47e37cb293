package cn.dorredor.lawpa.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tags a JSON row for the multi-type adapters: "adapter_item_name" and "adapter_item_type" are put
 * into the row itself, which is returned.
 */
public class AdapterItems {

    public static JSONObject create(JSONObject item, String name, int type) {
        try {
            item.put("adapter_item_name", name);
            item.put("adapter_item_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public static JSONObject build(JSONObject item, String name, int type) { return create(item, name, type); }

    public static JSONObject withItemType(JSONObject item, String name, int type) { return create(item, name, type); }

    public static JSONObject createItem(JSONObject item, String name, int type) { return create(item, name, type); }
}
