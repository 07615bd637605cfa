/*
 * Serializable city entry holding an index id, a name and the names of its districts.
 * CityPickerDialog sets the id to the city's position and shows the area names in its third
 * picker.
 */
package com.drabedex.module.common.address;

import java.io.Serializable;

public class District implements Serializable {
    private int id;
    private String name;
    /**
     * District names in display order; the picker indexes this array by its selected value.
     */
    private String[] area;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getArea() {
        return area;
    }

    public void setArea(String[] area) {
        this.area = area;
    }
}
