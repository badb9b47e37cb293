package cn.dorredor.lawpa.abarrange.model.lawyer;

/**
 * Section title row of the lawyer detail list.
 */
public class LawyerTitleBean implements ILawyerModel {

    private String titleName;

    public LawyerTitleBean(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleName() {
        return titleName;
    }

    @Override
    public int getItemType() {
        return TYPE_TITLE;
    }
}
