/*
 * Holds one banner record for the home list and reports itself as TYPE_BANNER (103) through
 * getItemType. Every field is private and reached only through getters and setters, which is how a
 * bean-based JSON mapper fills it. Apart from the nested BannerExtend, each value is kept as raw
 * text. toParamsString gives a short printable view of just two of the fields.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class BannerBean implements IHomeModel {
    /**
     * Every field from here down except extend is a String with no initializer, so a key missing
     * from the input stays null and any numeric meaning must be parsed by the caller.
     */
    private String bi_height;

    private String bi_width;

    private String bimgfileid;

    private String bimgobject;

    private String code;

    private String ctype;

    private String ctypes;

    private String data;

    private String desc;

    private String downtime;

    /**
     * The only nested object in the bean; it is read through getBannerExtend and written by both
     * setBannerExtend and setExtend.
     */
    private BannerExtend extend;

    private String id;

    private String idlevel;

    private String itemcount;

    private String layer;

    private String name;

    private String params;

    private String pid;

    private String pids;

    private String si_height;

    private String si_width;

    private String simgfileid;

    private String simgobject;

    private String siteid;

    private String sort;

    private String status;

    private String sublayer;

    private String tip;

    private String title;

    private String type;

    private String uptime;

    private String url;

    /**
     * Under JavaBean naming this getter exposes a property called bannerExtend, while setExtend
     * below accepts a property called extend, though both touch the same field.
     */
    public BannerExtend getBannerExtend() {
        return extend;
    }

    public String getBi_height() {
        return bi_height;
    }

    public String getBi_width() {
        return bi_width;
    }

    public String getBimgfileid() {
        return bimgfileid;
    }

    public String getBimgobject() {
        return bimgobject;
    }

    public String getCode() {
        return code;
    }

    public String getCtype() {
        return ctype;
    }

    public String getCtypes() {
        return ctypes;
    }

    public String getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getDowntime() {
        return downtime;
    }

    public String getId() {
        return id;
    }

    public String getIdlevel() {
        return idlevel;
    }

    public String getItemcount() {
        return itemcount;
    }

    public String getLayer() {
        return layer;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public String getPid() {
        return pid;
    }

    public String getPids() {
        return pids;
    }

    public String getSi_height() {
        return si_height;
    }

    public String getSi_width() {
        return si_width;
    }

    public String getSimgfileid() {
        return simgfileid;
    }

    public String getSimgobject() {
        return simgobject;
    }

    public String getSiteid() {
        return siteid;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getSublayer() {
        return sublayer;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUptime() {
        return uptime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Writes the same extend field as setExtend, so whichever of the two runs last decides the
     * value.
     */
    public void setBannerExtend(BannerExtend extend) {
        this.extend = extend;
    }

    public void setBi_height(String bi_height) {
        this.bi_height = bi_height;
    }

    public void setBi_width(String bi_width) {
        this.bi_width = bi_width;
    }

    public void setBimgfileid(String bimgfileid) {
        this.bimgfileid = bimgfileid;
    }

    public void setBimgobject(String bimgobject) {
        this.bimgobject = bimgobject;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setCtypes(String ctypes) {
        this.ctypes = ctypes;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDowntime(String downtime) {
        this.downtime = downtime;
    }

    /**
     * Matches an input key named extend under JavaBean naming and stores it in the field that
     * getBannerExtend returns.
     */
    public void setExtend(BannerExtend extend) {
        this.extend = extend;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdlevel(String idlevel) {
        this.idlevel = idlevel;
    }

    public void setItemcount(String itemcount) {
        this.itemcount = itemcount;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPids(String pids) {
        this.pids = pids;
    }

    public void setSi_height(String si_height) {
        this.si_height = si_height;
    }

    public void setSi_width(String si_width) {
        this.si_width = si_width;
    }

    public void setSimgfileid(String simgfileid) {
        this.simgfileid = simgfileid;
    }

    public void setSimgobject(String simgobject) {
        this.simgobject = simgobject;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSublayer(String sublayer) {
        this.sublayer = sublayer;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the constant 103 regardless of field values, so every banner gets the same item
     * type.
     */
    @Override
    public int getItemType() {
        return TYPE_BANNER;
    }

    /**
     * Concatenates only params and name, so a null field prints as the text null. With params
     * "a=1" and name "X", the result is " {", a newline, then "params='a=1', name='X'    }".
     */
    public String toParamsString() {
        return " {\n" +
                "params='" + params + '\'' +
                ", name='" + name + '\'' +
                "    }";
    }
}
