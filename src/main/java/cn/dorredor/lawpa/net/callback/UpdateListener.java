/*
 * Adds to CodeListener an update report: size, a mustUpdate flag and an int finish value.
 */
package cn.dorredor.lawpa.net.callback;

public interface UpdateListener extends CodeListener{
    void onUpdate(long size, boolean mustUpdate, int finish);
}
