/*
 * Holds the nested extend object of a banner: a controller string and an integer id that stays 0
 * when never set.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public class BannerExtend {

    private String controller;
    private int id;

    public String getController() {
        return controller;
    }

    public int getId() {
        return id;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public void setId(int id) {
        this.id = id;
    }
}
