/*
 * Handles the reply to the license check. A non-empty result is saved under the key license in the
 * private account_sp preferences when a context is available, and is then passed to b_2.a. A
 * failure is only logged, along with its stack trace.
 */
package com.baidu.cloud.license.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import b.a.a.a.a.b_2;

import com.baidu.cloud.license.LicenseManager;
import com.baidu.cloud.license.api.ApiCallBack;
import com.baidu.cloud.license.license.LicenseModel;

import retrofit2.Call;
import retrofit2.Response;

public class AuthenticationManager$1 extends ApiCallBack<LicenseModel> {

    @Override
    public void onSuccess(Call<LicenseModel> call, Response<LicenseModel> response) {
        // Retrofit returns a null body for non-2xx replies, so in that case nothing is saved or
        // passed on.
        if (response.body() != null) {
            LicenseModel licenseModel = (LicenseModel) response.body();
            Context appContext = b_2.a;
            String result = licenseModel.getResult();
            if (!TextUtils.isEmpty(result)) {
                Context context = LicenseManager.getContext();
                if (context != null) {
                    context.getSharedPreferences("account_sp", 0).edit().putString("license", result).apply();
                }
                b_2.a(result);
            }
        }
    }

    @Override
    public void onFail(Call<LicenseModel> call, Throwable th) {
        Log.e("AuthenticationManager", "reqLicenseValid failed: " + th.getMessage());
        th.printStackTrace();
    }
}
