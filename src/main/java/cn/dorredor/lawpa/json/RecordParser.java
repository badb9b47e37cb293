/*
 * Turns a parsed response object into lists of JSONObject rows, and many of its methods join each
 * row with a profile taken from a sibling lookup object keyed by user id. The join goes through
 * getNestedObject, which reads container.<listName>.<uid> and yields null instead of throwing when
 * either level is absent; putOpt then leaves the row without the extra key. Rows are the array's
 * own element objects, so keys added to them also appear inside the record that was passed in.
 * Most methods catch JSONException and return the rows gathered before the failure, while the ones
 * declaring throws JSONException pass it to the caller.
 */
package cn.dorredor.lawpa.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 细化json包中根节点的维度
 *
 */
public class RecordParser {
    /**
     * Each element of the named array must carry a "uid", and its profile comes from
     * record.userList.<uid>. If the third element lacks "uid", getString throws and the returned
     * list holds only the first two elements.
     */
    static public List<JSONObject> attachUserInfoToList (
            JSONObject record, String listName) {
        List<JSONObject> items = new ArrayList<JSONObject>();

        try {
            JSONArray array = record.getJSONArray(listName);
            int length = array.length();
            for (int i = 0; i < length; i ++) {
                JSONObject item = (JSONObject)array.get(i);
                String uid = item.getString("uid");
                JSONObject userInfo = getNestedObject(record, "userList", uid);
                // putOpt skips a null value, so a missing profile leaves the row without a
                // "userinfo" key rather than mapping it to null.
                item.putOpt("userinfo", userInfo);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Enriches each entry of "judgementList" with the poster's profile and with the "requirement"
     * text of the advice named by its "advice_no", looked up in record.adviceList.
     */
    static public List<JSONObject> getJudgementsWithUserInfo(
            JSONObject record) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        try {
            JSONArray list = record.getJSONArray("judgementList");
            int length = list.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = (JSONObject)list.get(i);
                String adviceNo = item.getString("advice_no");
                // Unlike the profile lookup, a missing "adviceList" or advice entry throws here
                // and ends the loop, so this judgement and all later ones are dropped.
                JSONObject advice = record.getJSONObject("adviceList").getJSONObject(adviceNo);
                String uid = item.getString("uid");
                JSONObject userInfo = getNestedObject(record, "userList", uid);
                item.putOpt("userinfo", userInfo);
                item.putOpt("requirement", advice.getString("requirement"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Rows come from root.schemes.schemesList, and the profile lookups read inside schemes, not
     * root.
     */
    static public List<JSONObject> getSchemesWithUserInfo(JSONObject root) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        try {
            JSONObject schemes = root.getJSONObject("schemes");
            JSONArray array = schemes.getJSONArray("schemesList");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = (JSONObject)array.get(i);
                String uid = item.getString("uid");
                String userType = item.getString("usertype");
                // Only usertype "1" reads userList; every other value, whether "2" or anything
                // unexpected, reads lawyerList.
                if (userType.equals("1")) {
                    JSONObject userInfo = getNestedObject(schemes, "userList", uid);
                    item.putOpt("userinfo", userInfo);
                    items.add(item);
                } else {
                    JSONObject userInfo = getNestedObject(schemes, "lawyerList", uid);
                    item.putOpt("userinfo", userInfo);
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Takes the same rows as getSchemesWithUserInfo, but every uid is looked up in lawyerList and
     * stored under "lawyerinfo"; usertype is not read.
     */
    static public List<JSONObject> getSchemesWithLawyerInfo(JSONObject root) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        try {
            JSONObject schemes = root.getJSONObject("schemes");
            JSONArray array = schemes.getJSONArray("schemesList");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = (JSONObject)array.get(i);
                String uid = item.getString("uid");
                JSONObject userInfo = getNestedObject(schemes, "lawyerList", uid);
                item.putOpt("lawyerinfo", userInfo);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Returns container.<secondLevelList>.<key>, or null. When the outer lookup fails, list stays
     * null and the inner call throws NullPointerException, which the broad catch below also turns
     * into a null result.
     */
    static private JSONObject getNestedObject(
            JSONObject container, String secondLevelList, String key) {
        JSONObject list = null;
        try {
            list = container.getJSONObject(secondLevelList);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JSONObject item = null;
        try {
            item = list.getJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Reads "total" as a string and parses it; a non-numeric value raises NumberFormatException,
     * which is not a JSONException.
     */
    static public int getTotal(JSONObject record) throws JSONException {
        String result = record.getString("total");
        return Integer.parseInt(result);
    }

    /**
     * Index 0 of the result is root itself as a header row, followed by the enriched schemes; with
     * an empty schemesList the list has just that one element.
     */
    static public List<JSONObject> getSchemesWithUserAndHeader(JSONObject root)
            throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();

        JSONObject schemes = root.getJSONObject("schemes");
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = schemes.getJSONArray("schemesList");
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = (JSONObject)array.get(i);
            String type = item.getString("usertype");
            String uid = item.getString("uid");

            JSONObject userInfo = null;
            // Here usertype "2" selects lawyerList, and any value other than "1" or "2" leaves
            // userInfo null, so no "userinfo" key is added.
            if (type.equals("1")) {
                userInfo = getNestedObject(schemes, "userList", uid);
            } else if (type.equals("2")) {
                userInfo = getNestedObject(schemes, "lawyerList", uid);
            }
            item.putOpt("userinfo", userInfo);
            list.add(item);
        }

        // The header goes first so that schemes start at index 1.
        items.add(root);
        items.addAll(list);
        return items;
    }

    /**
     * Same layout as getSchemesWithUserAndHeader, without any profile join.
     */
    static public List<JSONObject> getSchemesWithHeader(JSONObject root)
            throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();

        JSONObject schemes = root.getJSONObject("schemes");
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = schemes.getJSONArray("schemesList");
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = (JSONObject)array.get(i);
            list.add(item);
        }

        items.add(root);
        items.addAll(list);
        return items;
    }

    /**
     * Copies "toplawyerlist" unchanged; a missing key propagates to the caller as JSONException.
     */
    static public List<JSONObject> getTopLawyers(JSONObject root)
            throws JSONException {
        List<JSONObject> topLawyers = new ArrayList<JSONObject>();
        JSONArray array = root.getJSONArray("toplawyerlist");
        int length = array.length();
        for(int i = 0; i < length; i++) {
            topLawyers.add((JSONObject)array.get(i));
        }
        return topLawyers;
    }

    /**
     * The uid used for the lawyer lookup depends on the order's integer "type".
     */
    static public List<JSONObject> getOrdersWithLawyerInfo(JSONObject root) {
        List<JSONObject> orders = new ArrayList<JSONObject>();
        try {
            JSONArray ordersArray = root.getJSONArray("orderList");
            int length = ordersArray.length();
            for(int i = 0; i < length; i++) {
                JSONObject item = (JSONObject) ordersArray.get(i);
                String uid;
                // Types 0, 1 and 2 use "bid_selectuid", type 3 uses "touid", and any other type
                // looks up key "0". For example, type 5 gets lawyerList.0 if it is present and
                // otherwise gets no "lawyerinfo".
                if (item.getInt("type") == 1 || item.getInt("type") == 2 || item.getInt("type") == 0) {
                    uid = item.getString("bid_selectuid");
                } else if (item.getInt("type") == 3) {
                    uid = item.getString("touid");
                } else {
                    uid = "0";
                }
                JSONObject lawyerInfo = getNestedObject(root, "lawyerList", uid);
                item.putOpt("lawyerinfo", lawyerInfo);
                orders.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orders;
    }

    /**
     * The key here is lowercase "lawyerlist", which is distinct from the "lawyerList" lookup
     * object read elsewhere.
     */
    static public List<JSONObject> getLawyers(JSONObject root) {
        List<JSONObject> lawyers = new ArrayList<JSONObject>();
        try {
            JSONArray lawyersArray = root.getJSONArray("lawyerlist");
            int length = lawyersArray.length();
            for(int i = 0; i < length; i++) {
                lawyers.add((JSONObject)lawyersArray.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lawyers;
    }

    static public List<JSONObject> getFocusList(JSONObject root) {
        List<JSONObject> focusList = new ArrayList<JSONObject>();
        try {
            JSONArray arrayAD = root.getJSONArray("focuslist");
            int length = arrayAD.length();
            for(int i = 0; i < length; i++) {
                focusList.add((JSONObject)arrayAD.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return focusList;
    }

    /**
     * General form of getLawyers and getFocusList for any array name; a missing or non-array key
     * yields an empty list.
     */
    static public List<JSONObject> getArrayItems(JSONObject root, String name) {
        List<JSONObject> notificationList = new ArrayList<JSONObject>();

        try {
            JSONArray array = root.getJSONArray(name);
            int length = array.length();
            for(int i = 0; i < length; i++) {
                notificationList.add((JSONObject)array.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notificationList;
    }

    /**
     * Each pay advice gets two joins on root: the client by "uid" from userList, and the chosen
     * lawyer by "bid_selectuid" from lawyerList.
     */
    static public List<JSONObject> getPayAdvicesWithInfo(JSONObject root) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        try {
            JSONArray array = root.getJSONArray("payAdviceList");
            int length = array.length();
            for(int i = 0; i < length; i ++) {
                JSONObject item = (JSONObject)array.get(i);
                JSONObject userInfo = getNestedObject(root, "userList", item.getString("uid"));
                item.putOpt("userinfo", userInfo);
                // A missing "bid_selectuid" throws after "userinfo" was already put on this
                // element, and the element is then not added to the list.
                JSONObject lawyerInfo = getNestedObject(root, "lawyerList", item.getString("bid_selectuid"));
                item.putOpt("lawyerinfo", lawyerInfo);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
