/*
 * Holds three location levels, province, city and district, each typed as ProvinceDataBean, with
 * plain getters and setters. Each level is independent and stays null until its setter runs, so a
 * caller reading city or district must allow for null.
 */
package cn.dorredor.lawpa.abarrange.model.areas;

public class LocationBean {
    /**
     * province_data :
     * city_data :
     * district_data :
     */

    private ProvinceDataBean province_data;
    private ProvinceDataBean city_data;
    private ProvinceDataBean district_data;

    public ProvinceDataBean getProvince_data() {
        return province_data;
    }

    public ProvinceDataBean getCity_data() {
        return city_data;
    }

    public ProvinceDataBean getDistrict_data() {
        return district_data;
    }

    public void setProvince_data(ProvinceDataBean province_data) {
        this.province_data = province_data;
    }

    public void setCity_data(ProvinceDataBean city_data) {
        this.city_data = city_data;
    }

    public void setDistrict_data(ProvinceDataBean district_data) {
        this.district_data = district_data;
    }
}
