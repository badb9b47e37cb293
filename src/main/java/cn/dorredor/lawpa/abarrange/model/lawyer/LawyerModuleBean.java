package cn.dorredor.lawpa.abarrange.model.lawyer;

/**
 * One module row of the lawyer detail list. moduleType is the IInfoModel type it shows; data stays
 * null until that module's page is loaded.
 */
public class LawyerModuleBean implements ILawyerModel {

    private int moduleType;
    private IInfoModel data;

    public LawyerModuleBean(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getModuleType() {
        return moduleType;
    }

    public Object getData() {
        return data;
    }

    public void setData(IInfoModel data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return TYPE_MODULE;
    }
}
