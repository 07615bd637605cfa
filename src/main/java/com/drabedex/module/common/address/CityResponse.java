/*
 * Response model for the district-list request in DistrictService. It holds a status code, a
 * message, a data version and a result made of nested lists of Region entries. Each Region carries
 * an id and a full name. The toString methods are for logging only and label the classes as
 * CitySuccess and ResultBean.
 */
package com.drabedex.module.common.address;

import java.util.List;

public class CityResponse {

    @Override
    public String toString() {
        return "CitySuccess{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data_version='" + dataVersion + '\'' +
                ", result=" + result +
                '}';
    }

    private int status;
    private String message;
    private String dataVersion;
    /**
     * Outer list holds groups, each inner list holds Region entries; it is null until set or
     * filled from a response.
     */
    private List<List<Region>> result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public List<List<Region>> getResult() {
        return result;
    }

    public void setResult(List<List<Region>> result) {
        this.result = result;
    }

    /**
     * One region entry with a string id and its full name; its fields are only read and written
     * through the accessors.
     */
    public static class Region {

        private String id;
        private String fullname;

        @Override
        public String toString() {
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", fullname='" + fullname + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFullname() {
            return fullname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }
    }
}
