package cn.dorredor.lawpa.abarrange.model.advice.notbid;

/**
 * The service item of a not-bid advice. price is in fen, as text. NotbidBean travels as the
 * ARouter "data" extra, which fastjson fills back through the setters.
 */
public class Serviceiteminfo {

    private String id;
    private String name;
    private String icon;
    private String price;
    private String desc;
    private String serviceCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(String serviceCount) {
        this.serviceCount = serviceCount;
    }
}
