package cn.dorredor.lawpa.abarrange.model.topic;

import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesBean;

import java.util.List;

/**
 * A topic of a topic home page with its articles.
 */
public class Topics {

    private String subject;
    private String desc;
    private List<ArticlesBean> articles;

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }
}
