package cn.dorredor.lawpa.abarrange.model.areas;

/**
 * One region level of a getRegion reply (province, city or district): id and name.
 */
public class ProvinceDataBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
