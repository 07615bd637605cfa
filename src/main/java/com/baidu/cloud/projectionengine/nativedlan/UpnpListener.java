/*
 * Callbacks signalling start, failure, each newly found device, and a final set of devices.
 */
package com.baidu.cloud.projectionengine.nativedlan;

import app.dlna.DeviceInfo;

import java.util.HashSet;

public interface UpnpListener {
    void OnStart();

    void OnError(Exception exception);

    void OnFinish(HashSet<DeviceInfo> deviceInfo);

    void OnFoundNewDevice(DeviceInfo info);
}
