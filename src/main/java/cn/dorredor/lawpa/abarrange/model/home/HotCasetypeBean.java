/*
 * Holds one case-type record as a plain bean with getters and setters. Unlike the neighbouring
 * home models, it does not implement IHomeModel, so it has no item type and is not tagged for the
 * home list. Every field is text except id, which is an int.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class HotCasetypeBean {

    private String bgimg;
    private String desc;
    private String hot;
    private String icon;
    /**
     * A primitive int, so it reads 0 when the input never sets it, and callers comparing ids
     * cannot tell a missing value from a real zero.
     */
    private int id;
    private String layer;
    private String name;
    private String pid;
    private String pids;
    private String services;
    private String sort;
    private String status;
    private String sublayer;
    /**
     * Kept as text even though it is named like a count, so callers must parse it before doing
     * arithmetic.
     */
    private String total;

    public String getBgimg() {
        return bgimg;
    }

    public String getDesc() {
        return desc;
    }

    public String getHot() {
        return hot;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getLayer() {
        return layer;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public String getPids() {
        return pids;
    }

    public String getServices() {
        return services;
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

    public String getTotal() {
        return total;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPids(String pids) {
        this.pids = pids;
    }

    public void setServices(String services) {
        this.services = services;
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

    public void setTotal(String total) {
        this.total = total;
    }
}
