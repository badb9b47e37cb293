/*
 * Pairs a version string with lists, which is a single String rather than a collection, so any
 * structure inside it is left for the reader to parse.
 */
package cn.dorredor.lawpa.abarrange.model.areas;

public class AreasBean {

    /**
     * version :
     * lists :
     */

    private String version;
    private String lists;

    public String getLists() {
        return lists;
    }

    public String getVersion() {
        return version;
    }

    public void setLists(String lists) {
        this.lists = lists;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
