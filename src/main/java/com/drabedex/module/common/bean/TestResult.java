/*
 * Wraps the parsed list in its single field data. data stays null when the source has no such key,
 * so check it before looping.
 */
package com.drabedex.module.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The placement test's questions, read from the bundled test file under the key data.
 */
public class TestResult implements Serializable {

    List<TestEntity> data;

    public List<TestEntity> getData() {
        return data;
    }

    public void setData(List<TestEntity> data) {
        this.data = data;
    }
}
