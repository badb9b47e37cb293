/*
 * Defines the item-type codes 101 through 111 and the getItemType method that each home model
 * implements to report one of them.
 */
package cn.dorredor.lawpa.abarrange.model.home;

public interface IHomeModel {
    int TYPE_SERVICE = 101;
    int TYPE_SERVICE_SENIOR = 102;
    int TYPE_BANNER = 103;
    int TYPE_ADVICE_TYPE = 104;
    int TYPE_RECOMMENDED_LAWYER = 105;
    int TYPE_ADVICE_BOUTIQUE = 106;
    int TYPE_TITLE = 107;
    int TYPE_HOT_ADVICE = 108;
    int TYPE_SPECIAL_SERVICE = 109;
    int TYPE_SPECIAL_ARTICLES = 110;
    int TYPE_TIPS = 111;

    int getItemType();
}
