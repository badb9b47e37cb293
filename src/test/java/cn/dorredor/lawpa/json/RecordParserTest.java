/*
 * Checks that RecordParser.attachUserInfoToList returns every item of the named array and copies
 * the entry of "userList" keyed by the item's uid into it as "userinfo".
 */
package cn.dorredor.lawpa.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordParserTest {

    @Test
    public void attachUserInfoToListKeysUsersByUid() throws Exception {
        // Two items, but only uid "7" has an entry in userList.
        JSONObject record = new JSONObject("{\"list\":[{\"uid\":\"7\"},{\"uid\":\"9\"}],"
                + "\"userList\":{\"7\":{\"nickname\":\"Li\"}}}");

        List<JSONObject> items = RecordParser.attachUserInfoToList(record, "list");

        // Items whose uid has no user are still returned, not dropped.
        assertEquals(2, items.size());
        assertEquals("Li", items.get(0).getJSONObject("userinfo").getString("nickname"));
        // a uid with no user gets no "userinfo" key at all
        assertFalse(items.get(1).has("userinfo"));
    }
}
