/*
 * Gives each licensed feature a fixed two-digit code string, from 00 to 07 in declaration order.
 */
package com.baidu.cloud.license.auth;

public enum AuthCode {
    BASIC_PLAYER("00"),
    WANOS("01"),
    HDR("02"),
    RTCPLAYER("03"),
    VIS_ENHANCE("04"),
    VRPLAYER("05"),
    UNITY("06"),
    SMART_DANMU_AND_CAST("07");
    
    private String authCode;

    private AuthCode(String str) {
        this.authCode = str;
    }

    public String getAuthCode() {
        return this.authCode;
    }
}
