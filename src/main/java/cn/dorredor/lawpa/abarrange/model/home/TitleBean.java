/*
 * Holds a title text and a second text for one home-list heading row. getItemType always returns
 * 107, and both strings stay null until their setters run.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class TitleBean implements IHomeModel {
    private String titleName;
    private String moreName;

    public String getMoreName() {
        return moreName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setMoreName(String moreName) {
        this.moreName = moreName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public int getItemType() {
        // view type of a title item on the home list
        return 107;
    }

}
