/*
 * Contract for account screens. The presenter covers login, loading a user, checking a username,
 * registration, phone binding, sending an SMS code, changing a password and uploading an avatar.
 * The view's result methods also take back some of the inputs, such as the password and device for
 * login, the old and new passwords, and the original username and phone. The view exposes
 * showLoading, hideLoading and an isLoggedIn query.
 */
package com.drabedex.module.main.presenter;

import com.drabedex.module.common.base.Action;
import com.drabedex.module.common.base.ValueConsumer;
import com.drabedex.module.common.bean.UserEntity;

import java.io.File;
import java.util.List;

public interface UserContract {
    public interface View2 extends ValueConsumer<UserContract.Presenter> {

        void showUser(UserEntity result);

        /**
         * password and device are the values given to login, returned alongside the user.
         */
        void showLogin(UserEntity result, String password,String device);

        /**
         * Delivers a user together with an int code, for results that carry a status beyond the
         * user itself.
         */
        void showUserWithCode(UserEntity result,int code);

        void showRegister(UserEntity result);

        /**
         * originUsername and originPhone are the values before the bind, passed next to the
         * updated user.
         */
        void showBind(UserEntity result, String originUsername, String originPhone);

        void showUpdate(UserEntity result);

        void showChange(UserEntity result, String oldPass, String newPass);

        void showError(String message);

        void showLoading();

        void hideLoading();

        /**
         * The only view method that returns a value, so a presenter can ask about login state
         * before acting.
         */
        boolean isLoggedIn();
    }

    public interface Presenter extends Action {
        /**
         * 用户登录
         * @param username
         * @param password
         * @param device
         */
        void login(String username, String password,String device);

        /**
         * 获取用户信息
         * @param uid
         */
        void loadUser(String uid);

        /**
         * 验证用户名是否可用
         * @param username
         */
        void checkUsername(String username);

        /**
         * 用户注册
         * @param username 用户名
         * @param password 密码
         * @param password2 确认密码
         * @param email 邮箱
         * @param phone 手机号码
         * @param sms_code 手机验证码
         * @param invite_code 邀请码
         * @param agree 是否同意
         * @param device 设备序列号
         * @param channel 平台
         */
        void register(String username, String password, String password2, String email, String phone, String sms_code, String invite_code, boolean agree, String device, String channel,int device_uuid);

        /**
         * 绑定登录手机号
         * @param uid
         * @param phone
         * @param newCode
         */
        void bindAccount(String uid, String phone, String newCode);

        /**
         * 发送手机验证码
         * @param phone,发给用户的手机号码
         */
        void sendCode(String phone);

        /**
         * 修改密码
         * @param uid 当前用户id
         * @param old 原密码
         * @param password 新密码
         */
        void changePassword(String uid, String old, String password);

        /**
         * Unlike the other methods here, it takes a token as well as uid, and mediaPath is a List,
         * so several files can go in one call.
         */
        void uploadAvatar(String uid, String token, List<File> mediaPath, boolean onlyPhoto, String title, String cover_id, int cover_type);
    }

}
