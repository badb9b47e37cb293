/*
 * Supplies the values sent with API requests: a map with a single "device" entry of device and app
 * values, the base address, and the stored token. getDeviceParams builds that map from
 * NetworkUtils and the application context on its first call, then returns the same map. Values
 * such as the network type therefore keep what they were at that first call.
 */
package cn.dorredor.lawpa.api;

import android.content.Context;

import cn.dorredor.lawpa.application.LawpaApplication;
import cn.dorredor.lawpa.util.NetworkUtils;
import cn.dorredor.lawpa.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceParams {
    public static final String BASE_URL = "http://api.legal-service.example/api/?";
    public static final String API_VERSION = "2";
    /**
     * Null until getDeviceParams first runs; after that, its single key "device" maps to the inner
     * value map.
     */
    private static Map<String, Map<String, Object>> deviceParams = null;

    public static Map<String, Map<String, Object>> getDeviceParams() {
        if(deviceParams == null) {
            Context context = LawpaApplication.getAppContext();
            Map<String, Object> device = new HashMap<>();
            device.put("wtp", NetworkUtils.getNetworkType(context));
            device.put("dnm", NetworkUtils.getDeviceName());
            device.put("did", NetworkUtils.getDeviceId(context));
            device.put("src", "tencent");
            device.put("ver", NetworkUtils.getVersionName(context));
            device.put("dtp", "android");
            device.put("dver", NetworkUtils.getOsVersion());
            device.put("lang", "zh");

            deviceParams = new HashMap<>();
            deviceParams.put("device", device);
        }
        return deviceParams;
    }

    /**
     * The one place the API address is read: the system property "lawpa.base_url" (for example
     * http://127.0.0.1:18080/api/?), else BASE_URL. Read on every request.
     */
    public static String getBaseUrl() {
        return System.getProperty("lawpa.base_url", BASE_URL);
    }

    public static String getToken() {
        // Reads the "token" preference; the default argument gives an empty string when none is
        // saved, and the cast expects the stored value to be a String.
        return (String)PrefsUtil.get(LawpaApplication.getAppContext(),"token","");
    }
}
