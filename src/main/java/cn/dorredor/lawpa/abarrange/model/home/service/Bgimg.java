package cn.dorredor.lawpa.abarrange.model.home.service;

/**
 * Background image of a service introduction (set back by fastjson, see Desc).
 */
public class Bgimg {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
