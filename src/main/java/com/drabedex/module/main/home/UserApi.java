/*
 * Declares the user account operations, each taking string arguments, and for updateProfile and
 * uploadFiles a boolean, plus a callback interface for its result. The nine callback interfaces
 * all have onStart and onError. Seven deliver one UserEntity to onSuccess and two deliver a pair
 * of strings, so most account calls report results the same way.
 */
package com.drabedex.module.main.home;

import com.drabedex.module.common.bean.UserEntity;

import java.io.File;
import java.util.List;

public interface UserApi {
    /**
     * queryBalance and queryAccountStatus both report through BalanceCallback, which passes two
     * strings to onSuccess.
     */
    void queryBalance(String value, BalanceCallback callback);

    void resetPassword(String value, UserInfoCallback callback);

    /**
     * LoginCallback is shared by six operations: login, loginWithToken, registerAccount,
     * updateProfile, uploadFiles and queryRecords. A change to it affects all six.
     */
    void login(String first, String second, LoginCallback callback);

    void checkUsername(String value, UsernameCheckCallback callback);

    void loginWithToken(String first, String second, String third, LoginCallback callback);

    void changePassword(String value, ProfileCallback callback);

    void logout(String value, VerifyCodeCallback callback);

    void registerAccount(String first, String second, String third, String fourth, String fifth, LoginCallback callback);

    void updateProfile(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, boolean flag, String ninth, String tenth, LoginCallback callback);

    /**
     * The only operation here that takes files, passed as a list of java.io.File together with a
     * boolean and further strings.
     */
    void uploadFiles(String first, String second, List<File> files, boolean flag, String fifth, String sixth, LoginCallback callback);

    void sendVerifyCode(String value, LogoutCallback callback);

    void register(String value, RegisterCallback callback);

    void queryRecords(String first, String second, LoginCallback callback);

    void queryAccountStatus(String value, BalanceCallback callback);

    void fetchUserProfile(String value, AvatarCallback callback);

    public interface UserInfoCallback {
        void onStart();

        void onSuccess(UserEntity user);

        void onError(String message);
    }

    public interface RegisterCallback {
        void onStart();

        void onSuccess(UserEntity user);

        void onError(String message);
    }

    public interface LogoutCallback {
        void onStart();

        void onSuccess(UserEntity user);

        void onError(String message);
    }

    public interface VerifyCodeCallback {
        void onStart();

        void onSuccess(UserEntity user);

        void onError(String message);
    }

    public interface ProfileCallback {
        void onStart();

        void onSuccess(UserEntity user);

        void onError(String message);
    }

    public interface AvatarCallback {
        void onStart();

        void onSuccess(UserEntity user);

        void onError(String message);
    }

    public interface LoginCallback {
        void onStart();

        void onSuccess(UserEntity user);

        void onError(String message);
    }

    /**
     * BalanceCallback and UsernameCheckCallback are the only callbacks here whose onSuccess takes
     * two strings rather than a UserEntity.
     */
    public interface BalanceCallback {
        void onStart();

        void onSuccess(String first, String second);

        void onError(String message);
    }

    public interface UsernameCheckCallback {
        void onStart();

        void onSuccess(String first, String second);

        void onError(String message);
    }
}
