/*
 * Holds two Desc values, desc and introduce, and one Bgimg, as public fields with plain accessors.
 * Each is null until set, so check it before reading into it.
 */
package cn.dorredor.lawpa.abarrange.model.home.service;

public class Introduce {
    public Desc desc;
    public Desc introduce;
    public Bgimg bgimg;

    public Bgimg getBgimg() {
        return bgimg;
    }

    public Desc getDesc() {
        return desc;
    }

    public Desc getIntroduce() {
        return introduce;
    }

    public void setBgimg(Bgimg bgimg) {
        this.bgimg = bgimg;
    }

    public void setDesc(Desc desc) {
        this.desc = desc;
    }

    public void setIntroduce(Desc introduce) {
        this.introduce = introduce;
    }
}
