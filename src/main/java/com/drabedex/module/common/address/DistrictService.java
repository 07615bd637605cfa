/*
 * Retrofit interface sending a GET to the map district-list endpoint with the key as a query
 * parameter, mapped to CityResponse.
 */
package com.drabedex.module.common.address;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DistrictService {

    //执行的请求方式
    @GET("https://apis.map.qq.com/ws/district/v1/list")
    Call<CityResponse> fetchDistricts(@Query("key") String key);

}
