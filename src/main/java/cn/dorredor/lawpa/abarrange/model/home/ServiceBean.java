/*
 * Carries the same thirty-two text fields as NavBean, but as public fields that code can reach
 * directly as well as through the accessors. It implements IHomeModel, and getItemType returns the
 * fixed value 101 for every instance, whatever the fields hold. HomeServiceBean returns the same
 * 101, so the view number alone cannot tell the two classes apart.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class ServiceBean implements IHomeModel{
	/**
	 * Because the fields are public, bean.title and getTitle/setTitle read and write the same
	 * storage. Neither path checks anything, and every field is null until assigned.
	 */
	public String bi_height;
	public String bi_width;
	public String bimgfileid;
	public String bimgobject;
	public String code;
	public String ctype;
	public String ctypes;
	public String data;
	public String desc;
	public String downtime;
	public String extend;
	/**
	 * Ids are text here, so equality between id and pid values needs equals, not ==. A null id
	 * makes id.equals(...) throw NullPointerException.
	 */
	public String id;
	public String idlevel;
	/**
	 * itemcount is kept as text, so a count of 3 arrives as "3" and must be parsed before any
	 * arithmetic.
	 */
	public String itemcount;
	public String layer;
	public String name;
	public String params;
	public String pid;
	public String pids;
	public String si_height;
	public String si_width;
	public String simgfileid;
	public String simgobject;
	public String siteid;
	/**
	 * sort is a String, so a String comparison puts "10" before "9". Numeric ordering needs
	 * parsing first.
	 */
	public String sort;
	public String status;
	public String sublayer;
	public String tip;
	public String title;
	public String type;
	public String uptime;
	public String url;
	/**
	 * Getters only return the current field value, which may be null or may have been assigned
	 * directly through the public field.
	 */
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
	public String getExtend() {
		return extend;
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
	 * Setters assign without checks or copying; writing the public field directly has exactly the
	 * same effect.
	 */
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
	public void setExtend(String extend) {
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
	 * The constant does not depend on any field, so a ServiceBean whose fields are all null still
	 * reports 101.
	 */
	@Override
	public int getItemType() {
		// view type of a service item on the home list
		return 101;
	}
	
}
