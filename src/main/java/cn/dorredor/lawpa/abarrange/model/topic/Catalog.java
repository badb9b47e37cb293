package cn.dorredor.lawpa.abarrange.model.topic;

import java.io.Serializable;

/**
 * A catalog entry of a topic (icon, name, paragraph code). Before opening TopicContentActivity the
 * client writes the topic id and subject into topic_id and title; the bean travels as the "data"
 * extra; fastjson fills it back through the setters.
 */
public class Catalog implements Serializable {

    private String code;
    private String name;
    private String icon;
    private String title;
    private String topic_id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }
}
