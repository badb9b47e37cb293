// Stand-in for UpdatePlugin's UpdateParser (obfuscated org.lzh.framework.updatepluginlib.a.l): turns
// the update-check response into an Update.
package org.lzh.framework.updatepluginlib.a;

import org.lzh.framework.updatepluginlib.d.b_2;

public interface l {
    b_2 a(String response) throws Exception;
}
