// Stands in for AndroidPicker's County entity (cn.qqtheme.framework.entity.County): a county and its city's id.
package cn.qqtheme.framework.entity;

public class County extends Area {
    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
