package cn.dorredor.lawpa.abarrange.model.home.service;

/**
 * A title and text block of a service introduction. HomeServiceBean travels as the ARouter
 * "data" extra, which fastjson fills back through the setters.
 */
public class Desc {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
