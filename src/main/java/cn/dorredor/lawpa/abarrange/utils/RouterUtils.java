package cn.dorredor.lawpa.abarrange.utils;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter navigation to the "/lawpa/..." screens. Extras, as the @Autowired receivers read them:
 * a bean goes under "data" as JSON text (withObject, through the app's SerializationService); a
 * key and value go under that key; an id or text for a screen that takes one value goes under
 * "param".
 */
public class RouterUtils {

    public static final String KEY_DATA = "data";
    public static final String KEY_PARAM = "param";

    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public static void navigate(String path, Object bean) {
        ARouter.getInstance().build(path).withObject(KEY_DATA, bean).navigation();
    }

    public static void navigate(String path, String key, String value) {
        ARouter.getInstance().build(path).withString(key, value).navigation();
    }

    public static void navigateWithParam(String path, String key, int value) {
        ARouter.getInstance().build(path).withInt(key, value).navigation();
    }

    public static void navigateWithParam(String path, String key, String value) { navigate(path, key, value); }

    public static void navigateWithString(String path, String key, String value) { navigate(path, key, value); }

    public static void navigateWithBean(String path, Object bean) { navigate(path, bean); }

    public static void navigateWithData(String path, Object bean) { navigate(path, bean); }

    public static void navigateWithId(String path, String id) {
        ARouter.getInstance().build(path).withString(KEY_PARAM, id).navigation();
    }

    public static void openForResult(Activity activity, String path, String value, int requestCode) {
        ARouter.getInstance().build(path).withString(KEY_PARAM, value).navigation(activity, requestCode);
    }
}
