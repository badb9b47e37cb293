package cn.dorredor.lawpa.abarrange.model.lawyer;

/**
 * A row of the lawyer detail list: 0 module (LawyerModuleBean), 1 introduction (LawyerBean),
 * 2 section title (LawyerTitleBean).
 */
public interface ILawyerModel {
    int TYPE_MODULE = 0;
    int TYPE_INTRODUCE = 1;
    int TYPE_TITLE = 2;

    int getItemType();
}
