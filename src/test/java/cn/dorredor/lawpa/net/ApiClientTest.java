/*
 * Exercises ApiClient and ApiClient2 against the test server, with one login account created
 * before each test. Every request's callback result is captured, either in a Recorder or in a
 * one-element array, and then polled with Backend.await. A success hands the data object to
 * onJson, and result 0 hands the whole envelope to onJsonError. A refused connection hands text to
 * onText, ApiClient2 passes on the raw body either way, and a multipart upload succeeds with the
 * token stored in preferences.
 */
package cn.dorredor.lawpa.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorredor.lawpa.Backend;
import cn.dorredor.lawpa.BackendTest;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.net.callback.JsonStringListener;
import cn.dorredor.lawpa.net.callback.StringListener;
import cn.dorredor.lawpa.util.PrefsUtil;

/** The request layer against the backend stand-in: the envelope reaches the right callback. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends BackendTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A fresh Recorder per test records whichever callback fires; done() ends the await on the
     * first callback of any kind.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        server.createAccount("13800000001", "secret1", 1, null);
    }

    @Test
    public void successHandsOnTheDataObject() throws Exception {
        ApiClient.request(context, "loginByMob", login("secret1"), recorder);
        Backend.await(recorder::done);

        assertEquals("13800000001", recorder.json.getString("mobile"));
        // getString throws when the key is absent, so this also proves a token came back.
        assertNotNull(recorder.json.getString("token"));
        assertNull(recorder.error);
    }

    @Test
    public void resultZeroHandsOnTheEnvelopeWithItsMessage() throws Exception {
        // A wrong password yields result 0 rather than a transport error.
        ApiClient.request(context, "loginByMob", login("wrong11"), recorder);
        Backend.await(recorder::done);

        assertNull(recorder.json);
        assertEquals(0, recorder.error.getInt("result"));
        assertEquals(false, recorder.error.getString("msg").isEmpty());
    }

    @Test
    public void transportFailureHandsOnText() throws Exception {
        // Points the base URL at loopback port 1, where the connection is refused, so only the
        // transport failure path can fire.
        System.setProperty("lawpa.base_url", "http://127.0.0.1:1/api/?");
        ApiClient.request(context, "loginByMob", login("secret1"), recorder);
        Backend.await(recorder::done);

        assertNotNull(recorder.text);
        assertNull(recorder.json);
    }

    @Test
    public void rawBodyReachesApiClient2WhateverTheResult() throws Exception {
        // The one-element array lets the anonymous listener hand its result out; the await polls
        // it until it is non-null.
        final String[] body = new String[1];
        ApiClient2.getInstance().postData("loginByMob", login("wrong11"), new StringListener() {
            @Override
            public void onSuccess(String string) {
                body[0] = string;
            }

            @Override
            public void onError(String error) {
                // An error is recorded with an "error " prefix, so the await still ends, but
                // parsing it as JSON below then fails the test.
                body[0] = "error " + error;
            }
        });
        Backend.await(() -> body[0] != null);

        assertEquals(0, new JSONObject(body[0]).getInt("result"));
    }

    @Test
    public void uploadSendsFilesWithTheStoredToken() throws Exception {
        // A type-0 account; its token is stored under "token", which is where the upload is
        // expected to take it from.
        String token = server.createAccount("13800000002", "secret2", 0, null);
        PrefsUtil.put(context, "token", token);
        // A three-byte temp file is enough to be sent as the licence image part.
        File photo = File.createTempFile("licence", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        Map<String, Object> params = new HashMap<>();
        params.put("realname", "张三");
        params.put("workplace", "某律师事务所");
        params.put("practicelicenseno", "11101201010000001");
        params.put("issuedate", "2015-01-01");
        params.put("idcardno", "110101199001010011");
        Map<String, File> files = new HashMap<>();
        files.put("practicelicenseobject1", photo);
        final JSONObject[] answer = new JSONObject[1];
        ApiClient.request(context, "submitAuthInfo", params, files, new JsonStringListener() {
            @Override
            public void onJsonData(JSONObject json) {
                answer[0] = json;
            }

            @Override
            public void onString(String text) {
                // The empty object ends the await, but getString("authstatus") then throws, so
                // text instead of JSON fails the test.
                answer[0] = new JSONObject();
            }
        });
        Backend.await(() -> answer[0] != null);

        assertEquals("0", answer[0].getString("authstatus"));
    }

    /**
     * The mobile is always the one created in setUp; only the password changes between the success
     * and the failure cases.
     */
    private static Map<String, Object> login(String pwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13800000001");
        params.put("pwd", pwd);
        return params;
    }

    private static class Recorder implements JsonListener {
        JSONObject json;
        JSONObject error;
        String text;

        boolean done() {
            return json != null || error != null || text != null;
        }

        @Override
        public void onText(String text) {
            this.text = text;
        }

        @Override
        public void onJson(JSONObject json) {
            this.json = json;
        }

        @Override
        public void onJsonError(JSONObject json) {
            this.error = json;
        }
    }
}
