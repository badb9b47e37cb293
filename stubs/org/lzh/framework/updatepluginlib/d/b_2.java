// Stand-in for UpdatePlugin's Update model (obfuscated org.lzh.framework.updatepluginlib.d.b_2):
// b(boolean) = setForced, a(boolean) = setIgnore, a(String) = setUpdateContent,
// b(String) = setUpdateUrl, a(int) = setVersionCode, c(String) = setVersionName.
package org.lzh.framework.updatepluginlib.d;

public class b_2 {
    boolean forced;
    boolean ignore;
    String updateContent;
    String updateUrl;
    int versionCode;
    String versionName;

    public void b(boolean forced) {
        this.forced = forced;
    }

    public void a(boolean ignore) {
        this.ignore = ignore;
    }

    public void a(String updateContent) {
        this.updateContent = updateContent;
    }

    public void b(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void a(int versionCode) {
        this.versionCode = versionCode;
    }

    public void c(String versionName) {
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
