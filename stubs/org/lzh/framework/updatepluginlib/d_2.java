// Stand-in for UpdatePlugin's global UpdateConfig (obfuscated org.lzh.framework.updatepluginlib.d_2):
// a() = getConfig, a(String) = setUrl (the update-check address), a(l) = setUpdateParser.
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.a.l;

public class d_2 {
    private static final d_2 CONFIG = new d_2();

    String url;
    l parser;

    public static d_2 a() {
        return CONFIG;
    }

    public d_2 a(String url) {
        this.url = url;
        return this;
    }

    public d_2 a(l parser) {
        this.parser = parser;
        return this;
    }
}
