/*
 * Holds one article or case row exactly as the reply delivers it. There are no setters, so the
 * fields change only when the reply parser writes them.
 */
package cn.dorredor.lawpa.abarrange.model.lawyer;

import cn.dorredor.lawpa.abarrange.model.home.IHomeModel;

import java.util.List;

/**
 * An article or case (articleList rows, topic articles), with its author's name, avatar and
 * introduction. Shown in the special list as TYPE_SPECIAL_ARTICLES.
 */
public class ArticlesBean implements IHomeModel {

    private String id;
    private String subject;
    private String desc;
    private String imgurl;
    /**
     * The keywords list is whatever the reply holds; callers should expect it to be null or empty.
     */
    private List<String> keywords;
    private String case_no;
    private String realname;
    private String avatarobject;
    private String introduce;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgurl() {
        return imgurl;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getCase_no() {
        return case_no;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatarobject() {
        return avatarobject;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * The type is fixed whether the row is an article or a case, so the special list draws both
     * kinds with the same row type.
     */
    @Override
    public int getItemType() {
        return TYPE_SPECIAL_ARTICLES;
    }
}
