package cn.dorredor.lawpa.abarrange.model.lawyer;

/**
 * A service item a lawyer offers. price_str is the display text of the price.
 */
public class ServiceBean {

    private int serviceitemid;
    private String name;
    private String icon;
    private String price_str;
    private String tag;

    public int getServiceitemid() {
        return serviceitemid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice_str() {
        return price_str;
    }

    public String getTag() {
        return tag;
    }
}
