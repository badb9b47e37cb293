/*
 * Plain data holder pairing an image string with a list of Serviceitem entries; both fields have
 * no defaults, so each getter returns null until set.
 */
package cn.dorredor.lawpa.abarrange.model.advice.free;

import java.util.List;

public class BottomRecommend {

    private String img;
    private List<Serviceitem> serviceitems;

    public String getImg() {
        return img;
    }

    public List<Serviceitem> getServiceitems() {
        return serviceitems;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setServiceitems(List<Serviceitem> serviceitems) {
        this.serviceitems = serviceitems;
    }

}
