/*
 * Reads a region dictionary from a server envelope and builds ordered lists of region nodes.
 * parseResultData unwraps the envelope to the "lists" object, a map from id strings to nodes whose
 * "__childs" object names their child ids as keys; the tree methods take that map and walk it by
 * id. Child ids are sorted as integers before lookup, so the order follows numeric id rather than
 * key order in the JSON. Fixed nodes parsed from the string constants stand for "全部" and "全国" and
 * go at the front of a list or in place of real children. A JSONException is printed, and the list
 * built so far, or null from parseResultData, is returned.
 */
package cn.dorredor.lawpa.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析地区数据
 *
 */
public class RegionParser {

    /**
     * Template for the "全部" entry that getLists can prepend: id "100" with one child of id "0". It
     * is parsed afresh on each use, so every caller gets its own object.
     */
    static private String allRegionNode = "{\n" +
            "\"id\": \"100\",\n" +
            "\"pid\": \"0\",\n" +
            "\"__childs\": [\n" +
            "{\n" +
            "\"id\": \"0\",\n" +
            "\"pid\": \"100\",\n" +
            "\"name\": \"全部\"\n" +
            "}\n" +
            "],\n" +
            "\"name\": \"全部\"\n" +
            "}";

    /**
     * Template for the "全国" entry placed first by getTopLevelRegionsWithAll. Its id "100000" is
     * the value getChildRegionsWithAll checks in order to return rootNode instead of doing a
     * lookup.
     */
    static private String nationwideNode = "{\n" +
            "    \"id\": \"100000\",\n" +
            "    \"pid\": \"0\",\n" +
            "    \"sort\": \"0\",\n" +
            "    \"status\": \"1\",\n" +
            "    \"__sk\": \"全国\",\n" +
            "    \"__childs\": {\n" +
            "        \"100000\": 0\n" +
            "    },\n" +
            "    \"name\": \"全国\"\n" +
            "}";

    /**
     * 选择“全国”时返回的唯一子节点，id 为 "0"
     */
    static private String rootNode = "{\n" +
            "    \"id\": \"0\",\n" +
            "    \"pid\": \"0\",\n" +
            "    \"sort\": \"0\",\n" +
            "    \"status\": \"1\",\n" +
            "    \"__sk\": \"全国\",\n" +
            "    \"__childs\": {\n" +
            "        \"0\": 0\n" +
            "    },\n" +
            "    \"name\": \"全国\"\n" +
            "}";

    /**
     * Expects {"result","msg","data":{"version","lists"}}. The msg and version reads discard their
     * values but throw when the keys are absent, so an envelope missing either one returns null,
     * just as a result other than 1 does.
     */
    static public JSONObject parseResultData(String data) {
        try {
            JSONObject resultData = new JSONObject(data);
            int resultCode = resultData.getInt("result");
            resultData.getString("msg");
            if (resultCode == 1) {
                resultData = resultData.getJSONObject("data");
                resultData.getString("version");
                return resultData.getJSONObject("lists");
            }
        } catch(JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Node "0" is the tree root, and its "__childs" keys are the ids of the top-level regions; the
     * values under those keys are not read.
     */
    static public List<JSONObject> getTopLevelRegions(JSONObject parsedData) {
        List<JSONObject> topLevelRegions = new ArrayList<JSONObject>();
        try {
            JSONObject root = (JSONObject)parsedData.get("0");
            JSONObject childNodes = root.getJSONObject("__childs");
            Iterator<String> keys = childNodes.keys();
            List<Integer> sortedIDs = new ArrayList<Integer>();
            while (keys.hasNext()) {
                String key = keys.next();
                int value = Integer.parseInt(key);
                sortedIDs.add(value);
            }
            // Sorting is numeric: keys "9" and "10" come out as 9 then 10, whereas a string sort
            // would put "10" first. Every key must parse as an int.
            Collections.sort(sortedIDs);
            for (int key : sortedIDs) {
                // key + "" turns the id back into the string used as a map key; a child id missing
                // from the map throws and ends the list early.
                JSONObject item = parsedData.getJSONObject(key + "");
                topLevelRegions.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topLevelRegions;
    }

    /**
     * Same as getTopLevelRegions but with the nationwide node at index 0, so real regions start at
     * index 1.
     */
    static public List<JSONObject> getTopLevelRegionsWithAll(JSONObject parsedData) {
        List<JSONObject> topLevelRegions = new ArrayList<JSONObject>();
        try {
            JSONObject root = (JSONObject)parsedData.get("0");
            JSONObject childNodes = root.getJSONObject("__childs");
            Iterator<String> keys = childNodes.keys();
            List<Integer> sortedIDs = new ArrayList<Integer>();
            while (keys.hasNext()) {
                String key = keys.next();
                int value = Integer.parseInt(key);
                sortedIDs.add(value);
            }
            Collections.sort(sortedIDs);
            JSONObject all = new JSONObject(nationwideNode);
            topLevelRegions.add(all);
            for (int key : sortedIDs) {
                JSONObject item = parsedData.getJSONObject(key + "");
                topLevelRegions.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topLevelRegions;
    }

    /**
     * Returns sorted children but collapses thin levels. A single child is replaced by that
     * child's own children. Exactly two children are replaced by the children of both, in that
     * order.
     */
    static public List<JSONObject> getChildRegions(JSONObject parsedResult, String parentID) {
        List<JSONObject> childRegions = new ArrayList<JSONObject>();
        try {
            // The cast assumes parentID names an object in the map; an absent id throws
            // JSONException and an empty list is returned.
            JSONObject node = (JSONObject)parsedResult.get(parentID);
            JSONObject childNodes = node.getJSONObject("__childs");
            Iterator<String> keys = childNodes.keys();
            List<Integer> sortedIDs = new ArrayList<Integer>();
            while (keys.hasNext()) {
                String key = keys.next();
                int value = Integer.parseInt(key);
                sortedIDs.add(value);
            }
            Collections.sort(sortedIDs);
            for (int key : sortedIDs) {
                JSONObject item = (JSONObject) parsedResult.get(key + "");
                childRegions.add(item);
            }
            // Collapsing goes one level only. Three or more children are kept as they are, and
            // zero children give an empty list. For example, a parent with children 110100 and
            // 110200 returns the sorted children of 110100 followed by those of 110200.
            if (childRegions.size() == 1) {
                childRegions = getSortedChildren(parsedResult, childRegions.get(0).getString("id"));
            } else if (childRegions.size() == 2) {
                // The second node is saved before childRegions is reassigned, because the
                // reassignment replaces the list it was read from.
                JSONObject second = childRegions.get(1);
                childRegions = getSortedChildren(parsedResult, childRegions.get(0).getString("id"));
                childRegions.addAll(getSortedChildren(parsedResult, second.getString("id")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childRegions;
    }

    /**
     * Same as getChildRegions except for the nationwide id, which returns just rootNode and skips
     * both the lookup and the collapsing.
     */
    static public List<JSONObject> getChildRegionsWithAll(JSONObject parsedResult, String parentID) {
        List<JSONObject> childRegions = new ArrayList<JSONObject>();
        try {
            if (parentID.equals("100000")) { // 100000 为“全国”节点
                JSONObject node = new JSONObject(rootNode);
                childRegions.add(node);
            } else {
                JSONObject node = (JSONObject) parsedResult.get(parentID);
                JSONObject childNodes = node.getJSONObject("__childs");
                Iterator<String> keys = childNodes.keys();
                List<Integer> sortedIDs = new ArrayList<Integer>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    int value = Integer.parseInt(key);
                    sortedIDs.add(value);
                }
                Collections.sort(sortedIDs);
                for (int key : sortedIDs) {
                    JSONObject item = (JSONObject) parsedResult.get(key + "");
                    childRegions.add(item);
                }
                if (childRegions.size() == 1) {
                    childRegions = getSortedChildren(parsedResult, childRegions.get(0).getString("id"));
                } else if (childRegions.size() == 2) {
                    JSONObject second = childRegions.get(1);
                    childRegions = getSortedChildren(parsedResult, childRegions.get(0).getString("id"));
                    childRegions.addAll(getSortedChildren(parsedResult, second.getString("id")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childRegions;
    }

    /**
     * Returns the sorted children of one node without collapsing, for use in the collapse steps.
     * It catches its own exceptions, so a failed inner lookup gives the caller an empty or partial
     * list instead of aborting it.
     */
    static private List<JSONObject> getSortedChildren(JSONObject parsedResult, String parentID) {
        List<JSONObject> childRegions = new ArrayList<JSONObject>();
        try {
            JSONObject node = (JSONObject)parsedResult.get(parentID);
            JSONObject childNodes = node.getJSONObject("__childs");
            Iterator<String> keys = childNodes.keys();
            List<Integer> sortedIDs = new ArrayList<Integer>();
            while (keys.hasNext()) {
                String key = keys.next();
                int value = Integer.parseInt(key);
                sortedIDs.add(value);
            }
            Collections.sort(sortedIDs);
            for (int key : sortedIDs) {
                JSONObject item = (JSONObject) parsedResult.get(key + "");
                childRegions.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childRegions;
    }

    /**
     * Unlike the id-keyed map above, this reads "lists" as an array in stored order, with the
     * optional "全部" node placed first.
     */
    static public List<JSONObject> getLists(JSONObject resultContent, boolean addAllRegionItem) {
        List<JSONObject> lists = new ArrayList<JSONObject>();
        try {
            if (addAllRegionItem) {
                lists.add(new JSONObject(allRegionNode));
            }
            JSONArray listsArray = resultContent.getJSONArray("lists");
            int length = listsArray.length();
            for(int i = 0; i < length; i++) {
                JSONObject item = (JSONObject)listsArray.get(i);
                lists.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Copies the "data" array in its stored order; the list is empty when the key is missing or is
     * not an array.
     */
    static public List<JSONObject> getData(JSONObject resultContent) {
        List<JSONObject> data = new ArrayList<JSONObject>();
        try {
            JSONArray dataArray = resultContent.getJSONArray("data");
            int length = dataArray.length();
            for(int i = 0; i < length; i++) {
                JSONObject item = (JSONObject) dataArray.get(i);
                data.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Here "__childs" must be an array, not the id-keyed object that the tree methods read; an
     * object-shaped "__childs" throws and gives an empty list.
     */
    static public List<JSONObject> getChildren(JSONObject holiday) {
        List<JSONObject> children = new ArrayList<JSONObject>();
        try {
            JSONArray childrenArray = holiday.getJSONArray("__childs");
            int length = childrenArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject child = (JSONObject) childrenArray.get(i);
                children.add(child);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return children;
    }
}
