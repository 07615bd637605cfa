/*
 * Declares the Retrofit endpoints. Every call takes a complete URL through @Url, so no base path
 * is added, and every call returns the raw ResponseBody for callers to parse themselves.
 */
package com.drabedex.module.common.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Description:Retrofit接口
 */

public interface ApiService {

    /**
     * The map entries are sent as form-encoded body fields.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> executePost(@Url String url, @FieldMap Map<String, String> fileds);

    @GET
    Call<ResponseBody> executeGet(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url, @HeaderMap Map<String, String> paramsMap);

    /**
     * In both upload overloads the map is appended to the URL as query parameters and is not sent
     * in the body.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadFilesWithParts(@Url String url, @Part List<MultipartBody.Part> list, @QueryMap Map<String, String> paramsMap);

    @Multipart
    @POST
    Call<ResponseBody> uploadFilesWithParts(@Url String url, @PartMap Map<String, RequestBody> fileMap, @QueryMap Map<String, String> paramsMap);

    @POST
    Call<ResponseBody> uploadFilesWithBody(@Url String url, @Body MultipartBody file, @QueryMap Map<String, String> paramsMap);

}
