package cn.dorredor.lawpa.abarrange.model.lawyer;

import java.util.List;

/**
 * One page of Articles/getList: {total, articles}. The same reply carries a lawyer's articles
 * (module 4) or cases (module 5); whoever loads it sets which with setItemType, 4 by default.
 */
public class ArticlesModel implements IInfoModel {

    private int total;
    private List<ArticlesBean> articles;
    private transient int itemType = TYPE_ARTICLE;

    public int getTotal() {
        return total;
    }

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
