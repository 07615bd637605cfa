/*
 * Wrapper whose data field receives the province array after CityPickerDialog wraps the asset JSON
 * as {"data": ...}.
 */
package com.drabedex.module.common.address;

import java.io.Serializable;
import java.util.List;

public class ProvinceList implements Serializable {
    List<Province> data;

    public List<Province> getData() {
        return data;
    }

    public void setData(List<Province> data) {
        this.data = data;
    }
}
