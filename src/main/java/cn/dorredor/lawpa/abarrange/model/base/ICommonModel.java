/*
 * Declares getItemType and a shared item type constant, TYPE_TITLE, of 101.
 */
package cn.dorredor.lawpa.abarrange.model.base;

public interface ICommonModel {
    int TYPE_TITLE = 101;

    int getItemType();
}
