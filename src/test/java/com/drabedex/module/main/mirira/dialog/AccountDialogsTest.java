/*
 * Drives the account dialogs on MainActivity as a user would: text is typed into EditTexts and
 * buttons are clicked, and shown() returns the dialog fragment of the expected class after each
 * step. The single test runs a code login, then a password reset through the forgot-password path,
 * then password logins. It logs out between stages so each one starts with no current user.
 * Results are read from UserUtils' current user and from the latest toast, waiting on MainLooper
 * wherever the server answers asynchronously.
 */
package com.drabedex.module.main.mirira.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.MainLooper;

/** Register, log in and the dialogs' messages, from the home screen, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest extends TestScreens {

    /**
     * Replaces the text of an EditText found by id inside a dialog's view.
     */
    private static void type(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The home screen, logged out; the medal button opens the login dialog. */
    private static LoginDialog openLogin(MainActivity home) {
        home.findViewById(R.id.guli_medal).performClick();
        return shown(home, LoginDialog.class);
    }

    /** The login dialog's switch to the password login, filled in and sent. */
    private static void logInWithPassword(MainActivity home, String mobile, String password) {
        // The password form is a separate LoginDialog2, reached through LoginDialog's switch
        // button.
        openLogin(home).getView().findViewById(R.id.tv_btn_pwd_login).performClick();
        View login = shown(home, LoginDialog2.class).getView();
        type(login, R.id.login_mobile_et, mobile);
        type(login, R.id.login_et_passwd, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void registersWithTheSentCodeThenSetsAPasswordAndOnlyItLogsIn() {
        MainActivity home = home();
        String mobile = "13700000001";

        // code login: an empty number gets its message; the server makes the account for a new number
        View login = openLogin(home).getView();
        login.findViewById(R.id.get_code_btn).performClick();
        // Asking for a code while the number field is empty only shows a toast; the number is
        // filled in afterwards.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // The code login is completed by the inherited helper, after which the current user must
        // carry this mobile.
        logInWithCode(login, mobile);
        assertEquals(mobile, UserUtils.getCurrentUser().getMobile());

        // a password through "forgot password", then a password login: a wrong one gets its message
        UserUtils.logout();
        openLogin(home).getView().findViewById(R.id.tv_btn_pwd_login).performClick();
        // Forgot password opens RegisterDialog with the mobile already filled in, so only the code
        // and the new password are typed.
        shown(home, LoginDialog2.class).getView().findViewById(R.id.forget_pwd).performClick();
        View reset = shown(home, RegisterDialog.class).getView();
        assertEquals(mobile, ((EditText) reset.findViewById(R.id.mobile_et)).getText().toString());
        reset.findViewById(R.id.get_code_btn).performClick();
        type(reset, R.id.verify_code_et, smsCode(mobile));
        type(reset, R.id.et_passwd, "secret7");
        reset.findViewById(R.id.regist).performClick();
        // The reset logs the user in, and the wait ends once a current user appears.
        MainLooper.await(() -> UserUtils.getCurrentUser() != null);

        UserUtils.logout();
        logInWithPassword(home, mobile, "wrong99");
        // The wrong-password toast is awaited first, and then no user may be logged in.
        MainLooper.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserUtils.getCurrentUser());
        // Only the password set through the reset logs in.
        logInWithPassword(home, mobile, "secret7");
        MainLooper.await(() -> UserUtils.getCurrentUser() != null);
        assertEquals(mobile, UserUtils.getCurrentUser().getMobile());
    }
}
