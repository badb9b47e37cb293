package cn.dorredor.lawpa.abarrange.model.lawyer;

/**
 * Introduction row of the lawyer detail list, from the lawyer record (lawyerInfo). Fields stay
 * null until set.
 */
public class LawyerBean implements ILawyerModel {

    private String uid;
    private String practicelicenseno;
    private String profile;
    private String careerandhonors;
    private String experience;

    public String getUid() {
        return uid;
    }

    public String getPracticelicenseno() {
        return practicelicenseno;
    }

    public String getProfile() {
        return profile;
    }

    public String getCareerandhonors() {
        return careerandhonors;
    }

    public String getExperience() {
        return experience;
    }

    @Override
    public int getItemType() {
        return TYPE_INTRODUCE;
    }
}
