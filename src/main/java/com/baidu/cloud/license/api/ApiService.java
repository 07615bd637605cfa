/*
 * Declares one Retrofit endpoint that posts a map as the request body to the player license check
 * and returns a LicenseModel.
 */
package com.baidu.cloud.license.api;

import com.baidu.cloud.license.license.LicenseModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * These header strings are in name:value form, but the method below does not apply either of
     * them.
     */
    public static final String FIRST_CACHE_AND_NET_HEADER_ENTITY = "cache_need_req:y";
    public static final String ONLY_CAHCE_HEADER_ENTITY = "cache_need_req:n";

    @POST("/v1/sdk/license/player?valid")
    Call<LicenseModel> reqLicenseValid(@Body Map<String, Object> map);
}
