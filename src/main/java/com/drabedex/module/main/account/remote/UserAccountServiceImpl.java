/*
 * Implements the UserApi account calls against one HTTP backend, and every method runs the same
 * pipeline. It puts the request fields in a string map, serializes the map to JSON with Gson,
 * encrypts it with StringUtils.encrypt and posts it as the single form parameter "data" to a path
 * under the fixed base URL. Replies come back through a ResultCallback, whose body is decrypted
 * with StringUtils.decrypt and parsed into a GsonResult; only a retcode of exactly "0" counts as
 * success. Transport errors and messages are forwarded to the caller's onError. The class holds no
 * fields, so calls are independent and can run in any order.
 */
package com.drabedex.module.main.account.remote;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpClient;
import com.drabedex.module.common.http.JsonUtils;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.util.AppInfo;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AppUtils2;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.TimeUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.home.UserApi;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户账户服务实现
 */
public class UserAccountServiceImpl implements UserApi {

    /**
     * Sends the mobile plus the MD5 of pwd to "user/login/", so the plain password never goes into
     * the map. On a "0" retcode with a data block, the parsed UserEntity goes to onSuccess; a
     * non-"0" retcode passes the server msg to onError. Any exception while building or submitting
     * the request, including one from md5 or encrypt, is caught and reported through onError.
     */
    @Override
    public void login(final String mobile, String pwd, final LoginCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("password", StringUtils.md5(pwd));
            // A fresh Gson is made on each call. A HashMap serializes to a flat JSON object such
            // as {"mobile":"...","password":"..."}, and the key order is not fixed.
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(params);
            // 内容加密
            String content = StringUtils.encrypt(json);
            // The builder holds the fixed base URL and path, and the encrypted JSON is its only
            // parameter, so every field travels inside "data" and none is sent in clear.
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/login/")
                    .param("data", content);
            HttpClient client = builder.build();
            // execute hands the reply to this callback. onSuccess casts the response to String, so
            // a response of any other type would throw ClassCastException there.
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                // This is not an override, and only onSuccess calls it. The order of checks
                // matters: a present result with a non-"0" retcode reports msg and returns before
                // data is read, so an error reply never reaches onSuccess.
                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    // Writes the whole decrypted reply to the error-level log, so every login
                    // response shows in logcat.
                    Log.e("login====2==", "==2==" + decode);
                    // A null result skips both checks below. It therefore falls through to
                    // callback.onStart(), just as a "0" reply without data does.
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        // Written as "0".equals(...) so that a missing retcode counts as failure
                        // instead of throwing. For example, retcode "1" with msg "bad" sends "bad"
                        // to onError.
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    // Reached only when there is no result or no data block. The caller is
                    // signalled through onStart rather than onSuccess or onError, so it receives
                    // neither a user nor a message.
                    callback.onStart();
                }
                // The transport retcode is dropped; only msg reaches the caller.
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                // onMessage is treated as a failure as well and routed to onError.
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            // Catches failures from map building, hashing, encryption, the builder or execute. It
            // prints the trace and passes the exception message, which can be null, to onError.
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Posts the mobile and code with an "appname" tag to "user/reg2/". The reply is handled
     * exactly as in login: UserEntity on success, server msg on a non-"0" retcode, and onStart
     * when nothing usable comes back.
     */
    @Override
    public void queryRecords(String mobile, String code, final LoginCallback callback) {
        try {
            // Both mobile and code go inside the encrypted JSON as given; unlike the password in
            // login, code is not hashed.
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("code", code);
            // 产品版本
            String channel = AppInfo.getChannel(AppUtils.getAppContext());
            // Without a channel, the tag is the fixed "android_3015" and the version name is never
            // read. With channel "abc" and version "1.0", the tag becomes
            // "abc_1.0_3015_ysx2_android", which is longer than the tag the other registration
            // calls build.
            if (channel == null) {
                channel = "android_3015";
            } else {
                String versionName = AppUtils2.getVersionName(AppUtils.getAppContext());
                channel = "" + channel + "_" + versionName + "_3015_ysx2_android";
            }
            // appname is added after the channel branch, so it is always present in the request,
            // in one of the two forms.
            params.put("appname", channel);
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(params);
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/reg2/")
                    .param("data", content);
            HttpClient client = builder.build();
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    // Logs under the same tag as login, so the two replies cannot be told apart in
                    // logcat by tag alone.
                    Log.e("login====2==", "==2==" + decode);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Posts only the name, under the key "mobile", to "user/reg_check_mobile/". Unlike the other
     * calls, it passes the server retcode and msg straight through on any reply, leaving the
     * caller to judge "0" against other codes. Map building and Gson serialization run before the
     * try, so exceptions there reach the caller directly instead of onError.
     */
    @Override
    public void checkUsername(String name, final UsernameCheckCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", name);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/reg_check_mobile/")
                    .param("data", content);
            HttpClient client = builder.build();
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    // Every retcode is forwarded together with msg. For example, a reply with
                    // retcode "1" and msg "taken" still goes to onSuccess, not onError.
                    callback.onSuccess(result.getRetcode(), result.getMsg());
                }
                @Override
                public void onError(int retcode, String msg) {
                    // Transport failures still use onError, so the caller sees only msg from two
                    // different kinds of failure.
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Sends the mobile to "user/reg_sms/". Success here means a "0" retcode and a non-null data
     * block. The data contents are ignored, and the BalanceCallback receives only retcode and msg.
     */
    @Override
    public void queryBalance(String mobile, final BalanceCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/reg_sms/")
                    .param("data", content);
            // The request goes out the same way as in the other methods: one encrypted "data"
            // parameter posted to this path.
            HttpClient client = builder.build();
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    // Logs the decrypted reply at error level under its own tag before parsing.
                    Log.e("getMobileCore==", "==1==" + decode);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        // Data is only tested for presence. With retcode "0" and no data, the call
                        // ends in onStart instead of onSuccess.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getRetcode(), result.getMsg());
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Same request and reply handling as queryBalance, except the mobile goes to "user/get_code/"
     * and the reply is not logged. Both methods share BalanceCallback, so a caller gets retcode
     * and msg on success and nothing from data.
     */
    @Override
    public void queryAccountStatus(String mobile, final BalanceCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/get_code/")
                    .param("data", content);
            HttpClient client = builder.build();
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        // The data block must exist for success, but none of its fields are read.
                        if (result.getData() != null) {
                            callback.onSuccess(result.getRetcode(), result.getMsg());
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Sends the mobile, the MD5 of pwd and code to "user/change_password/", and on success returns
     * the UserEntity from the reply. The map and hashing run before the try, so an exception from
     * StringUtils.md5 is thrown to the caller instead of reaching onError.
     */
    @Override
    public void loginWithToken(String mobile, String pwd, String code, final LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", StringUtils.md5(pwd));
        params.put("code", code);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/change_password/")
                    .param("data", content);
            HttpClient client = builder.build();
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                // Response handling mirrors login without the log line: error msg on a non-"0"
                // retcode, the user when data is present, onStart otherwise.
                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Registers through "user/reg/" with the mobile, code, age under "baby_birth", gender under
     * "baby_sex", the hashed pwd and the appname tag. All these fields are put even when a value
     * is null. Gson by default leaves null map values out of the JSON, so a null age simply drops
     * "baby_birth".
     */
    @Override
    public void registerAccount(String mobile, String pwd, String code, String age, String gender, final LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("baby_birth", age);
        params.put("baby_sex", gender);
        params.put("password", StringUtils.md5(pwd));
        // 产品版本
        String channel = AppInfo.getChannel(AppUtils.getAppContext());
        // Without a channel, the tag is "android_3015". Otherwise channel "abc" with version "2.3"
        // gives "abc_2.3_3015", without the extra suffix that queryRecords adds.
        if (channel == null) {
            channel = "android_3015";
        } else {
            String versionName = AppUtils2.getVersionName(AppUtils.getAppContext());
            channel = "" + channel + "_" + versionName + "_3015";
        }
        params.put("appname", channel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/reg/")
                    .param("data", content);
            HttpClient client = builder.build();
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                // The outcome reaches the LoginCallback in the same three ways as login: user,
                // server msg or onStart.
                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Posts to "user/update_userinfo/", with the mobile sent under "uid" and pwd sent as given,
     * not hashed as in login. Only the optional fields that are non-empty are added, so null or
     * empty values are left out of the request entirely.
     */
    @Override
    public void updateProfile(String mobile, String pwd, String name, String age, String gender, String expire, String nikename, boolean isFamily, String avatar, String gid, final LoginCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", mobile);
            params.put("password", pwd);
            // Each optional value is put only when it is non-null and non-empty. name goes as
            // "baby_nikename", age as "baby_birth", gender as "baby_sex", expire as "vip_time" and
            // nikename as "vip". For example, name "Tom" with everything else empty sends only
            // uid, password and baby_nikename.
            if (name != null && name.length() > 0) {
                params.put("baby_nikename", name);
            }
            if (age != null && age.length() > 0) {
                params.put("baby_birth", age);
            }
            if (gender != null && gender.length() > 0) {
                params.put("baby_sex", gender);
            }
            if (expire != null && expire.length() > 0) {
                params.put("vip_time", expire);
            }
            if (nikename != null && nikename.length() > 0) {
                params.put("vip", nikename);
            }

            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(params);
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/update_userinfo/")
                    .param("data", content);
            HttpClient client = builder.build();
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                // The checks are combined here. Any reply that is not a "0" retcode with data,
                // including a server error, ends in onStart, so the server msg is never passed on
                // from this handler.
                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null && "0".equals(result.getRetcode())) {
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            // Unlike most of the other calls, the failure is reported without printing the stack
            // trace.
            callback.onError(e.getMessage());
        }
    }

    /**
     * Uploads fileList to "user/upload_avater/", with uid and the raw pwd encrypted in "data" as
     * in updateProfile. On success, it records the update time in preferences and returns the
     * locally stored user with the new avatar set.
     */
    @Override
    public void uploadFiles(String mobile, String pwd, List<File> fileList, boolean isFamily, String avatar, String gid, final LoginCallback callback) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", mobile);
            params.put("password", pwd);
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(params);
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/upload_avater/")
                    .param("data", content);
            HttpClient client = builder.build();
            // Unlike the other calls, this goes through client.upload with fileList. The same
            // builder still supplies the path and the "data" parameter.
            client.upload(fileList, new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                // A non-"0" retcode or missing data goes to onError with msg, and a non-empty
                // avatar goes to onSuccess. A null result, or data whose avatar is null or empty,
                // returns without calling the callback at all, so the caller hears nothing.
                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        if (result.getData() == null) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        String avatar = result.getData().getAvater();
                        if (avatar != null && avatar.length() > 0) {
                            // Stores the current timestamp as a string under "AVATER_UPDATE"
                            // before the user is changed, so this preference moves whenever a new
                            // avatar arrives.
                            PrefsHelper.getInstance().putString("AVATER_UPDATE", "" + TimeUtils.getTimestamp());
                            // The user comes from UserUtils.getUser(), not from the reply. Only
                            // its avatar field is replaced before it is passed to onSuccess.
                            UserEntity updatedUser = UserUtils.getUser();
                            updatedUser.setAvater(avatar);
                            callback.onSuccess(updatedUser);
                        }
                    }
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }

    /**
     * Takes only channelId but posts a registration-style request to "user/bbk_reg/". The mobile
     * is "bbk_" plus channelId, the code is the fixed "1234", the password is the MD5 of a fixed
     * string, and the appname tag is added. The reply reaches the AvatarCallback as a UserEntity,
     * the same way login delivers one.
     */
    @Override
    public void fetchUserProfile(String channelId, final AvatarCallback callback) {
        Map<String, String> params = new HashMap<>();
        // For example, channelId "42" gives mobile "bbk_42". No length limit is applied here,
        // unlike in sendVerifyCode, resetPassword and changePassword.
        params.put("mobile", "bbk_" + channelId);
        params.put("code", "1234");
        // Every request from this group of bbk_reg calls carries this same hashed password and the
        // code "1234", so only the prefixed mobile tells them apart.
        String thisMd5 = StringUtils.md5("YOUR_DEFAULT_PASSWORD");
        params.put("password", thisMd5);
        // 产品版本
        String channel = AppInfo.getChannel(AppUtils.getAppContext());
        if (channel == null) {
            channel = "android_3015";
        } else {
            String versionName = AppUtils2.getVersionName(AppUtils.getAppContext());
            channel = "" + channel + "_" + versionName + "_3015";
        }
        params.put("appname", channel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/bbk_reg/")
                    .param("data", content);
            HttpClient client = builder.build();
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Derives a stable id from token: its MD5 cut to the first 24 characters, prefixed with "hw_".
     * The same token therefore always yields the same mobile, and the raw token is never sent.
     * Apart from this, the method matches fetchUserProfile, posting to "user/bbk_reg/" with the
     * fixed code and password.
     */
    @Override
    public void register(String token, final RegisterCallback callback) {
        Map<String, String> params = new HashMap<>();
        // This runs before the try block, so any exception here, including one from substring when
        // the hash is shorter than 24 characters, is thrown to the caller instead of going to
        // onError.
        String huaweiD = StringUtils.md5(token).substring(0, 24);
        params.put("mobile", "hw_" + huaweiD);
        params.put("code", "1234");
        String thisMd5 = StringUtils.md5("YOUR_DEFAULT_PASSWORD");
        params.put("password", thisMd5);
        // 产品版本
        String channel = AppInfo.getChannel(AppUtils.getAppContext());
        if (channel == null) {
            channel = "android_3015";
        } else {
            String versionName = AppUtils2.getVersionName(AppUtils.getAppContext());
            channel = "" + channel + "_" + versionName + "_3015";
        }
        params.put("appname", channel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/bbk_reg/")
                    .param("data", content);
            HttpClient client = builder.build();

            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    // Logs the decrypted reply at error level before parsing; the other bbk_reg
                    // calls do not.
                    Log.e("====1==", "==1==" + decode);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Posts to "user/bbk_reg/" with mobile "mi_" plus the token, and the same fixed code, password
     * and appname as fetchUserProfile. On success, the VerifyCodeCallback receives the UserEntity.
     */
    @Override
    public void logout(String token, final VerifyCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The token is used in full, with no hashing or truncation, so token "abc" gives "mi_abc".
        params.put("mobile", "mi_" + token);
        params.put("code", "1234");
        String thisMd5 = StringUtils.md5("YOUR_DEFAULT_PASSWORD");
        params.put("password", thisMd5);
        // 产品版本
        String channel = AppInfo.getChannel(AppUtils.getAppContext());
        if (channel == null) {
            channel = "android_3015";
        } else {
            String versionName = AppUtils2.getVersionName(AppUtils.getAppContext());
            channel = "" + channel + "_" + versionName + "_3015";
        }
        params.put("appname", channel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/bbk_reg/")
                    .param("data", content);
            HttpClient client = builder.build();
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    // As in the other bbk_reg calls, a "0" reply without data ends in onStart.
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Another "user/bbk_reg/" request. The mobile is "mz_" plus userId, shortened when long, sent
     * with the fixed code and password and the appname tag. A successful reply hands the
     * UserEntity to the LogoutCallback.
     */
    @Override
    public void sendVerifyCode(String userId, final LogoutCallback callback) {
        String userId_ = userId;
        // Ids of up to 24 characters are sent as they are, so "abc" gives "mz_abc". Longer ids are
        // replaced by the first 24 characters of their MD5, which keeps the mobile at 27
        // characters at most. A null userId throws here, before the try, so the exception reaches
        // the caller.
        if (userId.length() > 24) {
            userId_ = StringUtils.md5(userId).substring(0, 24);
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "mz_" + userId_);
        params.put("code", "1234");
        String thisMd5 = StringUtils.md5("YOUR_DEFAULT_PASSWORD");
        params.put("password", thisMd5);
        // 产品版本
        String channel = AppInfo.getChannel(AppUtils.getAppContext());
        if (channel == null) {
            channel = "android_3015";
        } else {
            String versionName = AppUtils2.getVersionName(AppUtils.getAppContext());
            channel = "" + channel + "_" + versionName + "_3015";
        }
        params.put("appname", channel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/bbk_reg/")
                    .param("data", content);
            HttpClient client = builder.build();

            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Same as sendVerifyCode except that the prefix is "oppo_" and the result goes to a
     * UserInfoCallback. The request is the fixed-password "user/bbk_reg/" call, with no password
     * field taken from the caller.
     */
    @Override
    public void resetPassword(String userId, final UserInfoCallback callback) {
        String userId_ = userId;
        // Same 24-character rule: a 40-character id becomes the first 24 characters of its MD5,
        // giving "oppo_" plus 24 characters, while shorter ids pass unchanged.
        if (userId.length() > 24) {
            userId_ = StringUtils.md5(userId).substring(0, 24);
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "oppo_" + userId_);
        params.put("code", "1234");
        String thisMd5 = StringUtils.md5("YOUR_DEFAULT_PASSWORD");
        params.put("password", thisMd5);
        // 产品版本
        String channel = AppInfo.getChannel(AppUtils.getAppContext());
        if (channel == null) {
            channel = "android_3015";
        } else {
            String versionName = AppUtils2.getVersionName(AppUtils.getAppContext());
            channel = "" + channel + "_" + versionName + "_3015";
        }
        params.put("appname", channel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/bbk_reg/")
                    .param("data", content);
            HttpClient client = builder.build();

            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * The single argument is used as an id, not a password. It becomes mobile "yxp_" plus the
     * value, shortened by the 24-character MD5 rule, and the request is the same bbk_reg one with
     * the fixed code and hashed fixed password. On success, the ProfileCallback receives the
     * UserEntity.
     */
    @Override
    public void changePassword(String originalPassword, final ProfileCallback callback) {
        String originalPassword_ = originalPassword;
        // A value longer than 24 characters is hashed and cut, so the mobile stays within "yxp_"
        // plus 24 characters. A value of exactly 24 characters is kept as it is.
        if (originalPassword.length() > 24) {
            originalPassword_ = StringUtils.md5(originalPassword).substring(0, 24);
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "yxp_" + originalPassword_);
        params.put("code", "1234");
        String thisMd5 = StringUtils.md5("YOUR_DEFAULT_PASSWORD");
        params.put("password", thisMd5);
        // 产品版本
        String channel = AppInfo.getChannel(AppUtils.getAppContext());
        if (channel == null) {
            channel = "android_3015";
        } else {
            String versionName = AppUtils2.getVersionName(AppUtils.getAppContext());
            channel = "" + channel + "_" + versionName + "_3015";
        }
        params.put("appname", channel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(params);
        try {
            // 内容加密
            String content = StringUtils.encrypt(json);
            HttpClient.HttpRequestBuilder builder = new HttpClient.HttpRequestBuilder()
                    .baseUrl("https://api.example/")
                    .path("user/bbk_reg/")
                    .param("data", content);
            HttpClient client = builder.build();

            // The reply is delivered asynchronously or synchronously as HttpClient decides; the
            // outer try only covers exceptions raised while execute itself runs.
            client.execute(new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String responseStr) {
                    String decode = StringUtils.decrypt(responseStr);
                    GsonResult result = JsonUtils.fromJson2(decode, GsonResult.class);
                    if (result != null) {
                        if (!"0".equals(result.getRetcode())) {
                            callback.onError(result.getMsg());
                            return;
                        }
                        DataResult dataResult = result.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            callback.onSuccess(userEntity);
                            return;
                        }
                    }
                    // As in every bbk_reg call, a "0" reply without a data block ends in onStart,
                    // so the caller gets neither a user nor an error.
                    callback.onStart();
                }
                @Override
                public void onError(int retcode, String msg) {
                    callback.onError(msg);
                }
                @Override
                public void onMessage(String msg) {
                    callback.onError(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }
}
