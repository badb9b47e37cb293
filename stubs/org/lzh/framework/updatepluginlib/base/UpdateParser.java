// Stand-in for UpdatePlugin's UpdateParser (org.lzh.framework.updatepluginlib.base.UpdateParser): turns
// the update-check response into an Update.
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateParser {
    Update parse(String response) throws Exception;
}
