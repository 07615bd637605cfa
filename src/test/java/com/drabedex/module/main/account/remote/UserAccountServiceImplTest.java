/*
 * Runs UserAccountServiceImpl's account calls, each reporting into a Calls collector whose await()
 * yields one event string. The register helper chains the two steps that registration needs:
 * queryAccountStatus sends an SMS code, the test reads that code back from the server by mobile
 * number, and registerAccount uses it. The success test then goes through login, a profile update
 * and an avatar upload, each one using the user returned by the call before it. The error test
 * checks the exact messages for a wrong password, an unknown number, failed upload verification, a
 * taken number, a wrong code and a malformed number.
 */
package com.drabedex.module.main.account.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.main.home.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Accounts through UserAccountServiceImpl against the stand-in server: register with an SMS code,
 * log in, change the profile; and the errors the account dialogs and the profile page branch on.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountServiceImplTest extends TestScreens {

    private final UserApi api = new UserAccountServiceImpl();

    /** Collects what a callback gets: "user", "ok:a:b", "error:msg" or "start". */
    static class Calls extends TestScreens.Calls implements UserApi.LoginCallback, UserApi.BalanceCallback, UserApi.UsernameCheckCallback {
        @Override
        public void onSuccess(String first, String second) {
            events.add("ok:" + first + ":" + second);
        }
    }

    /**
     * registerAccount needs the code the server issued for this mobile, so queryAccountStatus must
     * run and finish first; the returned user is the one the register callback received.
     */
    private UserEntity register(String mobile, String password) {
        Calls sms = new Calls();
        api.queryAccountStatus(mobile, sms);
        assertEquals("ok:0:验证码已发送", sms.await());
        Calls reg = new Calls();
        // The birth date and the "1" given here are stored with the account, and a later login
        // must return the same birth date.
        api.registerAccount(mobile, password, server.smsCode(mobile), "2019-05-01", "1", reg);
        assertEquals("user", reg.await());
        return reg.user;
    }

    @Test
    public void registerThenLogInThenChangeTheProfile() throws IOException {
        Calls free = new Calls();
        api.checkUsername("13800138001", free);
        assertEquals("ok:0:该手机号可以注册", free.await());

        UserEntity registered = register("13800138001", "secret1");
        assertNotNull(registered.getUid());
        assertEquals("13800138001", registered.getMobile());

        Calls login = new Calls();
        api.login("13800138001", "secret1", login);
        assertEquals("user", login.await());
        // Login must return the same uid that registration produced.
        assertEquals(registered.getUid(), login.user.getUid());
        assertEquals("2019-05-01", login.user.getBaby_birth());

        // the profile call carries vip fields too: only a paid order may set them
        Calls profile = new Calls();
        // A vip flag of "1" and a far-off vip date are sent, yet the returned user must keep vip
        // "0" and an empty vip_time.
        api.updateProfile(login.user.getUid(), login.user.getPassword(), "小明", "2019-06-01", "2",
                "2099-12-31", "1", false, "", "", profile);
        assertEquals("user", profile.await());
        assertEquals("小明", profile.user.getBaby_nikename());
        assertEquals("2019-06-01", profile.user.getBaby_birth());
        assertEquals("0", profile.user.getVip());
        assertEquals("", profile.user.getVip_time());

        // the avatar goes up as a multipart file; the reply's address serves it back
        profile.user.save();
        File picture = File.createTempFile("avatar", ".png");
        // A seven-byte file is enough, because the test checks only the reply and not the stored
        // image.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Calls upload = new Calls();
        api.uploadFiles(profile.user.getUid(), profile.user.getPassword(), Collections.singletonList(picture),
                false, "", "", upload);
        assertEquals("user", upload.await());
        // The avatar address must start with the server origin, "/avatar/" and the uid; the
        // assertion message prints the actual value when it fails.
        assertTrue(upload.user.getAvater(), upload.user.getAvater().startsWith(server.origin() + "/avatar/" + registered.getUid()));
    }

    @Test
    public void wrongPasswordTakenMobileAndWrongCodeAreErrors() throws IOException {
        UserEntity registered = register("13800138002", "secret2");

        Calls wrong = new Calls();
        api.login("13800138002", "not-it", wrong);
        assertEquals("error:密码错误", wrong.await());

        Calls unknown = new Calls();
        api.login("13900000000", "secret2", unknown);
        assertEquals("error:该手机号未注册", unknown.await());

        Calls upload = new Calls();
        // The upload checks the password: a wrong one gives the re-login error even though the uid
        // is real.
        api.uploadFiles(registered.getUid(), "not-it", Collections.singletonList(File.createTempFile("avatar", ".png")),
                false, "", "", upload);
        assertEquals("error:用户验证失败，请重新登录", upload.await());

        Calls taken = new Calls();
        api.checkUsername("13800138002", taken);
        // A taken mobile is reported through onSuccess with first value "1", not through onError.
        assertEquals("ok:1:该手机号已注册", taken.await());

        Calls sms = new Calls();
        api.queryAccountStatus("13800138003", sms);
        // Waits until the send completes without checking the event, so the server holds a code to
        // compare against.
        sms.await();
        String sent = server.smsCode("13800138003");
        Calls badCode = new Calls();
        // Chooses a code certain to differ from the one sent: "111111" if the sent code happens to
        // be "000000", otherwise "000000".
        api.registerAccount("13800138003", "secret3", "000000".equals(sent) ? "111111" : "000000", "", "", badCode);
        assertEquals("error:验证码错误", badCode.await());

        Calls badMobile = new Calls();
        // A five-digit number fails the format check, and no code is sent.
        api.queryAccountStatus("12345", badMobile);
        assertEquals("error:手机号码格式不正确", badMobile.await());
    }
}
