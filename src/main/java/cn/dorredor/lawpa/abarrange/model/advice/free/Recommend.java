/*
 * Data holder for one recommended service: display strings such as icon, avatar, tips and
 * duration, the service item's name and id, its case type, and a list of Serviceitem options.
 * Accessors read and write fields directly. serviceitemid is a primitive int defaulting to 0,
 * while casetypeid and the other references stay null until set.
 */
package cn.dorredor.lawpa.abarrange.model.advice.free;

import java.util.List;

public class Recommend {

    private String icon;
    private String tips;
    private String casetypeid;
    private String serviceitemname;
    /**
     * An int, matching Serviceitem.serviceitemid, so the two compare directly without parsing,
     * unlike the String id in Info.
     */
    private int serviceitemid;
    private String service_duration;
    private String avatar;
    private List<Serviceitem> serviceitems;

    public String getAvatar() {
        return avatar;
    }

    public String getCasetypeid() {
        return casetypeid;
    }

    public String getIcon() {
        return icon;
    }

    public String getService_duration() {
        return service_duration;
    }

    public int getServiceitemid() {
        return serviceitemid;
    }

    public String getServiceitemname() {
        return serviceitemname;
    }

    public List<Serviceitem> getServiceitems() {
        return serviceitems;
    }

    public String getTips() {
        return tips;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCasetypeid(String casetypeid) {
        this.casetypeid = casetypeid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setService_duration(String service_duration) {
        this.service_duration = service_duration;
    }

    public void setServiceitemid(int serviceitemid) {
        this.serviceitemid = serviceitemid;
    }

    public void setServiceitemname(String serviceitemname) {
        this.serviceitemname = serviceitemname;
    }

    public void setServiceitems(List<Serviceitem> serviceitems) {
        this.serviceitems = serviceitems;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

}
