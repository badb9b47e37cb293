package cn.dorredor.lawpa.ui.session;

/**
 * 城市常量.
 */
public class AreaConstants {

    /**
     * 区域ID
     */
    public static final String KEY_AREA_ID ="area_id";

}
