/*
 * Holds a topic home page as delivered, with getters only. The page-level articles and each Topics
 * entry's articles are both ArticlesBean, the same type as the special list's article rows.
 */
package cn.dorredor.lawpa.abarrange.model.topic;

import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesBean;

import java.util.List;

/**
 * Topic home page (Activity/getInfo): title, top image, description, articles and topics.
 */
public class TopicBean {

    private String title;
    private String topimage;
    private String desc;
    private List<ArticlesBean> articles;
    private List<Topics> topics;

    public String getTitle() {
        return title;
    }

    public String getTopimage() {
        return topimage;
    }

    public String getDesc() {
        return desc;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public List<Topics> getTopics() {
        return topics;
    }
}
