/*
 * Holds a topic article together with its catalog, the recommended lawyers, similar Q&A and
 * similar articles. These reuse the Catalog, LawyerRecommendBean, BoutiqueQaBean and ArticlesBean
 * types of the other screens, so those beans can be handed on unchanged.
 */
package cn.dorredor.lawpa.abarrange.model.topic;

import cn.dorredor.lawpa.abarrange.model.home.BoutiqueQaBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.ArticlesBean;
import cn.dorredor.lawpa.abarrange.model.lawyer.LawyerRecommendBean;

import java.util.List;

/**
 * A topic article (Activity/topicArticle). ut is epoch milliseconds; author.uid is 0 for an
 * article without a lawyer author.
 */
public class TopicDetailBean {

    /**
     * This top-level uid is text, while Author.uid is an int; the two are read through separate
     * getters.
     */
    private String uid;
    private String subject;
    private String desc;
    /**
     * The value is epoch milliseconds held as text, so it must be parsed to a long before it is
     * formatted as a date.
     */
    private String ut;
    private Author author;
    private List<Catalog> catalog;
    private List<LawyerRecommendBean> recommend_lawyer;
    private List<BoutiqueQaBean> similar_wenda;
    private List<ArticlesBean> similar_articles;

    public String getUid() {
        return uid;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public String getUt() {
        return ut;
    }

    public Author getAuthor() {
        return author;
    }

    public List<Catalog> getCatalog() {
        return catalog;
    }

    public List<LawyerRecommendBean> getRecommend_lawyer() {
        return recommend_lawyer;
    }

    public List<BoutiqueQaBean> getSimilar_wenda() {
        return similar_wenda;
    }

    public List<ArticlesBean> getSimilar_articles() {
        return similar_articles;
    }

    /**
     * Author is static, so the parser can create it without an enclosing TopicDetailBean instance.
     */
    public static class Author {

        /**
         * An author uid of 0 means the article has no lawyer author; check it before opening a
         * lawyer page.
         */
        private int uid;
        private String title;
        private String realname;
        private String avatarobject;

        public int getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatarobject() {
            return avatarobject;
        }
    }
}
