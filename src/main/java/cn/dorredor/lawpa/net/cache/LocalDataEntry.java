/*
 * Maps a row of the "localdata" table through xUtils annotations, keyed by an md5 string that the
 * caller supplies. A row carries an mca string, model, controller and method names, a stored
 * respose text, its saveTime, an object type, cache and clear durations and a version, with the
 * objtype and duration columns named as in ApiEntry. Values arrive either through the full
 * constructor or through the no-argument constructor and the setters.
 */
package cn.dorredor.lawpa.net.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "localdata")
public class LocalDataEntry {
    /**
     * autoGen is false, so the database never assigns this key; md5 must be set before the row is
     * saved.
     */
    @Column(name = "md5",isId = true,autoGen = false)
    private String md5;
    @Column(name = "mca")
    private String mca;
    @Column(name = "model")
    private String model;
    @Column(name = "controller")
    private String controller;
    @Column(name = "method")
    private String method;
    /**
     * The field, the accessors and the column all use the spelling respose, so lookups by column
     * name need that spelling too.
     */
    @Column(name = "respose")
    private String respose;
    /**
     * The column name is camel case saveTime, unlike the snake case duration columns.
     */
    @Column(name = "saveTime")
    private long saveTime;
    @Column(name = "objtype")
    private String objType;
    @Column(name = "cache_duration")
    private long cacheDuration;
    @Column(name = "clear_duration")
    private long clearDuration;
    @Column(name = "version")
    private String version;

    /**
     * Needed once the full constructor exists, because Java then stops providing an implicit
     * no-argument constructor.
     */
    public LocalDataEntry() {
    }

    /**
     * Eleven parameters, eight of them Strings; swapping two String arguments still compiles, so
     * keep the order md5, mca, model, controller, method, respose, saveTime, objType,
     * cacheDuration, clearDuration, version.
     */
    public LocalDataEntry(String md5, String mca, String model, String controller, String method, String respose, long saveTime, String objType, long cacheDuration, long clearDuration, String version) {
        this.md5 = md5;
        this.mca = mca;
        this.model = model;
        this.controller = controller;
        this.method = method;
        this.respose = respose;
        this.saveTime = saveTime;
        this.objType = objType;
        this.cacheDuration = cacheDuration;
        this.clearDuration = clearDuration;
        this.version = version;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMca() {
        return this.mca;
    }

    public void setMca(String mca) {
        this.mca = mca;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getController() {
        return this.controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getMethod() {
        return this.method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRespose() {
        return this.respose;
    }

    public void setRespose(String respose) {
        this.respose = respose;
    }

    public long getSaveTime() {
        return this.saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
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

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "LocalData{md5=\'" + this.md5 + '\'' + ", mca=\'" + this.mca + '\'' + ", model=\'" + this.model + '\'' + ", controller=\'" + this.controller + '\'' + ", method=\'" + this.method + '\'' + ", respose=\'" + this.respose + '\'' + ", saveTime=" + this.saveTime + ", objtype=\'" + this.objType + '\'' + ", cache_duration=" + this.cacheDuration + ", clear_duration=" + this.clearDuration + ", version=\'" + this.version + '\'' + '}';
    }
}
