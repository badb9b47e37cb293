/*
 * Data holder for one service option with name, price, description, tag, introduction and a
 * selected value; accessors just read and write fields.
 */
package cn.dorredor.lawpa.abarrange.model.advice.free;

public class Serviceitem {

    private String name;
    /**
     * Price is text, so totals or comparisons need parsing and a plan for null or non-numeric
     * values.
     */
    private String price;
    private int serviceitemid;
    private String desc;
    private String tag;
    /**
     * Selection is a String, not a boolean, so callers compare its text to tell which items are
     * chosen.
     */
    private String selected;
    private String introduce;

    public String getDesc() {
        return desc;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSelected() {
        return selected;
    }

    public int getServiceitemid() {
        return serviceitemid;
    }

    public String getTag() {
        return tag;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setServiceitemid(int serviceitemid) {
        this.serviceitemid = serviceitemid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
