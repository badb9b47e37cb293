package cn.dorredor.lawpa.abarrange.model.lawyer;

/**
 * A loaded page of one lawyer detail module: 1 services, 2 service records, 3 evaluations,
 * 4 articles, 5 cases, 6 boutique Q&A.
 */
public interface IInfoModel {
    int TYPE_SERVICE = 1;
    int TYPE_RECORD = 2;
    int TYPE_JUDGEMENT = 3;
    int TYPE_ARTICLE = 4;
    int TYPE_CASE = 5;
    int TYPE_BOUTIQUE_QA = 6;

    int getItemType();
}
