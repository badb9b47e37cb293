/*
 * Extends CodeListener with detailed progress and delivery of a File with a code.
 */
package cn.dorredor.lawpa.net.callback;

import java.io.File;

public interface FileProgressListener extends CodeListener{
    void onProgressDetail(long current, long target, boolean done, int process);

    void onFile(File file, int code);
}
