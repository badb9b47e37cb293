/*
 * Holds one record whose ids, ordering and counter values are ints and whose name, icon, bgimg and
 * desc are text, with public fields and plain accessors. Unlike the String fields of the same
 * names in HomeServiceBean, the ints here default to 0 when unset, so a missing value cannot be
 * told apart from a real 0.
 */
package cn.dorredor.lawpa.abarrange.model.home.service;

public class CaseTypeBean {
    /**
     * id and pid default to 0, so a record whose pid was never set looks the same as one whose pid
     * is 0.
     */
    public int id;
    public int pid;
    public String name;
    public int layer;
    /**
     * pids is a single int here, while HomeServiceBean keeps pids as a String.
     */
    public int pids;
    /**
     * As an int, sort orders numerically, so 9 comes before 10. The String sort fields in the home
     * beans would order "10" first.
     */
    public int sort;
    public String icon;
    public String bgimg;
    public int total;
    public int sublayer;
    public int hot;
    public int status;
    public String desc;
    public String getBgimg() {
        return bgimg;
    }

    public String getDesc() {
        return desc;
    }

    public int getHot() {
        return hot;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getLayer() {
        return layer;
    }

    public String getName() {
        return name;
    }

    public int getPid() {
        return pid;
    }

    public int getPids() {
        return pids;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public int getSublayer() {
        return sublayer;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Setters accept any value, including negative ints and null strings, with no range or null
     * check.
     */
    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPids(int pids) {
        this.pids = pids;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSublayer(int sublayer) {
        this.sublayer = sublayer;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
