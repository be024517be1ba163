/*
 * Models one province for a cascading picker: a name plus a list of cities, each city holding a
 * list of area name strings, giving three levels of selection. getPickerViewText supplies the text
 * the picker library shows for a province.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.model.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ProviceInfo implements IPickerViewData {
    /**
     * name : 北京
     * city : [北京]
     */

    public String name;
    public List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }

    /**
     * Cities are plain data without picker text of their own. The area level is a list of bare
     * strings, so it needs no wrapper type.
     */
    public static class CityBean {
        /**
         * name : 北京
         * area : []
         */

        public String name;
        public List<String> area;

        public List<String> getArea() {
            return area;
        }

        public String getName() {
            return name;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
