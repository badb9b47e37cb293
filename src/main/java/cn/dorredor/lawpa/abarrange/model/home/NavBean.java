/*
 * Holds one record of thirty-two text fields, each with a getter and a setter, and no logic,
 * validation or interface. Every field starts as null and stays null until its setter runs, so any
 * getter may return null. ServiceBean has the same field names, but here they are private. This
 * class does not implement IHomeModel, so it has no getItemType view number of its own.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class NavBean {

	/**
	 * Every field is a String, including the width, height, count and sort values. Nothing here
	 * parses them, so numeric use needs a parse that copes with null and non-numeric text.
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
	private String extend;
	/**
	 * id and pid are text, so comparing them must use equals; == compares references and can be
	 * false for equal ids such as two separate "12" strings.
	 */
	private String id;
	private String idlevel;
	/**
	 * itemcount is stored exactly as given, so an empty or null value stays that way and is not
	 * turned into zero.
	 */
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
	/**
	 * If sort is compared as a String, it orders lexicographically: "10".compareTo("9") is
	 * negative, so "10" comes before "9".
	 */
	private String sort;
	private String status;
	private String sublayer;
	private String tip;
	private String title;
	private String type;
	private String uptime;
	private String url;

	/**
	 * Getters return the stored reference as it is, null included, with no default or fallback
	 * value.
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
	 * Setters store the argument unchanged, with no trimming or null check. A later call simply
	 * replaces the earlier value.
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

}
