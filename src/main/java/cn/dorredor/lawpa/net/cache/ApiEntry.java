/*
 * Maps one row of the "apis" table through xUtils annotations: the library's database layer reads
 * and writes each @Column field, and the getters and setters only pass values through without
 * checks. A row describes a call by code, name, module, controller and action, together with a
 * cache mode, object type, cache and clear durations, three rel ints, a version string, update
 * time, sort order, status and description. The class has no logic of its own, so all meaning of
 * these values lives in the code that reads them.
 */
package cn.dorredor.lawpa.net.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "apis")
public class ApiEntry {
    /**
     * Primary key; autoGen is left at its default here, whereas LocalDataEntry sets it to false
     * explicitly.
     */
    @Column(name = "id",isId = true)
    private int id;
    @Column(name = "code")
    private String code;
    @Column(name = "name")
    private String name;
    @Column(name = "module")
    private String module;
    @Column(name = "controller")
    private String controller;
    @Column(name = "action")
    private String action;
    /**
     * Column names differ from field names here and below (cache_mode, objtype, ver, update_time);
     * renaming a Java field leaves the table unchanged, but changing a name attribute changes
     * which column is used.
     */
    @Column(name = "cache_mode")
    private int cacheMode;
    /**
     * objtype, cache_duration and clear_duration are the same column names that LocalDataEntry
     * uses.
     */
    @Column(name = "objtype")
    private String objType;
    @Column(name = "cache_duration")
    private long cacheDuration;
    @Column(name = "clear_duration")
    private long clearDuration;
    @Column(name = "rel_device")
    private int relDevice;
    @Column(name = "rel_user")
    private int relUser;
    @Column(name = "rel_para")
    private int relPara;
    /**
     * Stored in the column "ver", while the Java field and accessors call it version.
     */
    @Column(name = "ver")
    private String version;
    @Column(name = "update_time")
    private long updateTime;
    @Column(name = "sort")
    private int sort;
    @Column(name = "status")
    private int status;
    @Column(name = "desc")
    private String desc;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModule() {
        return this.module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getController() {
        return this.controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getCacheMode() {
        return this.cacheMode;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public String getObjType() {
        return this.objType;
    }

    public void setObjType(String objtype) {
        this.objType = objtype;
    }

    public long getCacheDuration() {
        return this.cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public long getClearDuration() {
        return this.clearDuration;
    }

    public void setClearDuration(long clearDuration) {
        this.clearDuration = clearDuration;
    }

    public int getRelDevice() {
        return this.relDevice;
    }

    public void setRelDevice(int relDevice) {
        this.relDevice = relDevice;
    }

    public int getRelUser() {
        return this.relUser;
    }

    public void setRelUser(int relUser) {
        this.relUser = relUser;
    }

    public int getRelPara() {
        return this.relPara;
    }

    public void setRelPara(int relPara) {
        this.relPara = relPara;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Labels each value with its column name rather than its field name and quotes the String
        // values; a null field prints as null.
        return "apis{id=" + this.id + ", code=\'" + this.code + '\'' + ", name=\'" + this.name + '\'' + ", module=\'" + this.module + '\'' + ", controller=\'" + this.controller + '\'' + ", action=\'" + this.action + '\'' + ", cache_mode=" + this.cacheMode + ", objtype=\'" + this.objType + '\'' + ", cache_duration=" + this.cacheDuration + ", clear_duration=" + this.clearDuration + ", rel_device=" + this.relDevice + ", rel_user=" + this.relUser + ", rel_para=" + this.relPara + ", ver=\'" + this.version + '\'' + ", update_time=" + this.updateTime + ", sort=" + this.sort + ", status=" + this.status + ", desc=\'" + this.desc + '\'' + '}';
    }
}
