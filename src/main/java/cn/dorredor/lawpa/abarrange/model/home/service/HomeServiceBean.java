/*
 * Holds one home-list service entry: the same thirty-two text fields as ServiceBean, plus an
 * Introduce object, an int caseTypeId with its name, a bgimg text and a list of Serviceitem
 * entries. All fields are public, and each has a plain getter and setter with no checks.
 * getItemType returns 101, the same constant as ServiceBean, so the view number does not
 * distinguish the two classes.
 */
package cn.dorredor.lawpa.abarrange.model.home.service;

import cn.dorredor.lawpa.abarrange.model.home.IHomeModel;
import cn.dorredor.lawpa.abarrange.model.advice.free.Serviceitem;

import java.util.List;

public class HomeServiceBean implements IHomeModel{
    /**
     * Ids are text here, so comparing them needs equals rather than ==, and a null id fails on
     * id.equals(...).
     */
    public String id;
    public String pid;
    public String siteid;
    public String code;
    public String name;
    public String title;
    public String params;
    /**
     * pids is a String here but an int in CaseTypeBean, so moving a value between the two needs a
     * conversion such as Integer.parseInt. That call throws NumberFormatException on non-numeric
     * text.
     */
    public String pids;
    public String type;
    public String layer;
    public String sublayer;
    /**
     * sort is text, so a String comparison puts "10" before "9". Parse it before ordering
     * numerically.
     */
    public String sort;
    public String itemcount;
    public String url;
    public String desc;
    public String tip;
    public String status;
    public String uptime;
    public String downtime;
    public String extend;
    public String idlevel;
    public String data;
    public String ctype;
    public String ctypes;
    public String simgobject;
    public String simgfileid;
    public String bimgobject;
    public String bimgfileid;
    public String si_width;
    public String si_height	;
    public String bi_width;
    public String bi_height;
    /**
     * introduce is null until set. getIntroduce().getDesc() would then throw NullPointerException,
     * so check each level before going deeper.
     */
    public Introduce introduce;
    /**
     * caseTypeId is an int like CaseTypeBean.id, so == compares it directly. It is 0 when unset,
     * which looks the same as an id of 0.
     */
    public int caseTypeId;
    public String caseTypeName;
    /**
     * This bgimg is plain text and separate from the Bgimg-typed bgimg inside Introduce. Setting
     * one does not change the other.
     */
    public String bgimg;

    /**
     * The list is null until set, and setServiceitems replaces the whole reference rather than
     * merging entries.
     */
    public List<Serviceitem> serviceitems;


    /**
     * Getters return the stored value or reference unchanged, with no defaults for null.
     */
    public String getBgimg() {
        return bgimg;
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

    public int getCaseTypeId() {
        return caseTypeId;
    }

    public String getCaseTypeName() {
        return caseTypeName;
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

    public String getExtend() {
        return extend;
    }

    public String getId() {
        return id;
    }

    public String getIdlevel() {
        return idlevel;
    }

    public Introduce getIntroduce() {
        return introduce;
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

    /**
     * The returned list is the bean's own list, not a copy, so adding or removing items through it
     * changes this bean.
     */
    public List<Serviceitem> getServiceitems() {
        return serviceitems;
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
     * Setters store arguments unchanged, with no null or format checks.
     */
    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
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

    /**
     * Accepts any int, including 0 or negatives. Nothing ties caseTypeId to caseTypeName, so
     * setting one leaves the other as it was.
     */
    public void setCaseTypeId(int caseTypeId) {
        this.caseTypeId = caseTypeId;
    }

    public void setCaseTypeName(String caseTypeName) {
        this.caseTypeName = caseTypeName;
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

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdlevel(String idlevel) {
        this.idlevel = idlevel;
    }

    public void setIntroduce(Introduce introduce) {
        this.introduce = introduce;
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

    public void setServiceitems(List<Serviceitem> serviceitems) {
        this.serviceitems = serviceitems;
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
     * The constant ignores every field, so even an empty bean reports 101.
     */
    @Override
    public int getItemType() {
        // view type of a service item on the home list
        return 101;
    }
}
