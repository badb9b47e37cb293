// Stand-in for UpdatePlugin's UpdateBuilder (org.lzh.framework.updatepluginlib.UpdateBuilder):
// create, check. The check fetches the configured URL on a background thread, runs the
// app's parser on the main thread and reports "no update" or the parsed update to the log. It never
// downloads or installs anything.
package org.lzh.framework.updatepluginlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.lzh.framework.updatepluginlib.model.Update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateBuilder {
    private static final String TAG = "UpdatePlugin";

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public void check() {
        final UpdateConfig config = UpdateConfig.getConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response;
                try {
                    response = fetch(config.url);
                } catch (Exception e) {
                    Log.w(TAG, "update check failed for \"" + config.url + "\": " + e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Update update = config.parser == null ? null : config.parser.parse(response);
                            // The update is only written to the log, whereas UpdatePlugin's check
                            // goes on to offer a found update to the user and download and install
                            // it.
                            Log.i(TAG, update == null ? "no update" : update.toString());
                        } catch (Exception e) {
                            Log.w(TAG, "update response could not be parsed: " + e);
                        }
                    }
                });
            }
        }).start();
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
