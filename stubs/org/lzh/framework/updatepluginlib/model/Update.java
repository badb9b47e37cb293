// Stand-in for UpdatePlugin's Update model (org.lzh.framework.updatepluginlib.model.Update):
// setForced, setIgnore, setUpdateContent, setUpdateUrl, setVersionCode, setVersionName.
package org.lzh.framework.updatepluginlib.model;

public class Update {
    boolean forced;
    boolean ignore;
    String updateContent;
    String updateUrl;
    int versionCode;
    String versionName;

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /** What the check reports: a release with a download address, or no update. */
    @Override
    public String toString() {
        if (updateUrl == null || updateUrl.isEmpty()) {
            return "no update";
        }
        return "update " + versionName + " (" + versionCode + (forced ? ", forced" : "") + "): " + updateContent
                + " at " + updateUrl + " (not downloaded: this build does not install updates)";
    }
}
