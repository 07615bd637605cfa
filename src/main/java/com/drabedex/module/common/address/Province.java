/*
 * Serializable province entry holding an index id, a name and its list of cities. It is filled
 * from JSON by Gson field names, and the picker dialog assigns the id from the province's list
 * position.
 */
package com.drabedex.module.common.address;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable {
    private int id;
    private String name;
    /**
     * Named city to match the JSON key; each District holds one city's name and its district
     * names.
     */
    private List<District> city;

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

    public List<District> getCity() {
        return city;
    }

    public void setCity(List<District> city) {
        this.city = city;
    }
}
