package cn.dorredor.lawpa.abarrange.model.home;

/**
 * The case-service row of the special list; id is the case type whose services it loads.
 */
public class SpecialServiceBean implements IHomeModel {

    private int id;

    public SpecialServiceBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return TYPE_SPECIAL_SERVICE;
    }
}
