/*
 * Carries no data; it only marks a home item with TYPE_HOT_ADVICE (108).
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class HotAdviceBean implements IHomeModel {

    public HotAdviceBean() {

    }

    @Override
    public int getItemType() {
        return IHomeModel.TYPE_HOT_ADVICE;
    }
}
