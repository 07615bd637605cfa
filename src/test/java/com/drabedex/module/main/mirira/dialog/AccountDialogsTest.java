package com.drabedex.module.main.mirira.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.MainLooper;
import stubserver.StubServer;

/** Issue 7: register, log in and the dialogs' messages, from the home screen, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog of the type that the screen shows. */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void type(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The home screen, logged out; the medal button opens the login dialog. */
    private static LoginDialog openLogin(MainActivity home) {
        home.findViewById(R.id.guli_medal).performClick();
        return shown(home, LoginDialog.class);
    }

    private static String smsCodeFor(String mobile) {
        MainLooper.await(() -> server.smsCode(mobile) != null);
        return server.smsCode(mobile);
    }

    @Test
    public void registersWithTheSentCodeThenSetsAPasswordAndLogsInWithIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String mobile = "13700000001";

        // code login: the server makes the account for a new number
        View login = openLogin(home).getView();
        type(login, R.id.login_mobile_et, mobile);
        login.findViewById(R.id.get_code_btn).performClick();
        type(login, R.id.verify_code_et, smsCodeFor(mobile));
        login.findViewById(R.id.iv_btn_check).performClick();
        login.findViewById(R.id.login_btn).performClick();
        MainLooper.await(() -> UserUtils.getCurrentUser() != null);
        assertEquals(mobile, UserUtils.getCurrentUser().getMobile());

        // a password through "forgot password", then a password login
        UserUtils.logout();
        openLogin(home).getView().findViewById(R.id.tv_btn_pwd_login).performClick();
        shown(home, LoginDialog2.class).getView().findViewById(R.id.forget_pwd).performClick();
        View reset = shown(home, RegisterDialog.class).getView();
        assertEquals(mobile, ((EditText) reset.findViewById(R.id.mobile_et)).getText().toString());
        reset.findViewById(R.id.get_code_btn).performClick();
        type(reset, R.id.verify_code_et, smsCodeFor(mobile));
        type(reset, R.id.et_passwd, "secret7");
        reset.findViewById(R.id.regist).performClick();
        MainLooper.await(() -> UserUtils.getCurrentUser() != null);

        UserUtils.logout();
        openLogin(home).getView().findViewById(R.id.tv_btn_pwd_login).performClick();
        View pwdLogin = shown(home, LoginDialog2.class).getView();
        type(pwdLogin, R.id.login_mobile_et, mobile);
        type(pwdLogin, R.id.login_et_passwd, "secret7");
        pwdLogin.findViewById(R.id.login_btn).performClick();
        MainLooper.await(() -> UserUtils.getCurrentUser() != null);
        assertEquals(mobile, UserUtils.getCurrentUser().getMobile());
    }

    @Test
    public void emptyMobileAndWrongPasswordGetTheirMessages() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View login = openLogin(home).getView();
        login.findViewById(R.id.get_code_btn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        String mobile = "13700000002";
        type(login, R.id.login_mobile_et, mobile);
        login.findViewById(R.id.get_code_btn).performClick();
        type(login, R.id.verify_code_et, smsCodeFor(mobile));
        login.findViewById(R.id.iv_btn_check).performClick();
        login.findViewById(R.id.login_btn).performClick();
        MainLooper.await(() -> UserUtils.getCurrentUser() != null);
        UserUtils.logout();

        openLogin(home).getView().findViewById(R.id.tv_btn_pwd_login).performClick();
        View pwdLogin = shown(home, LoginDialog2.class).getView();
        type(pwdLogin, R.id.login_mobile_et, mobile);
        type(pwdLogin, R.id.login_et_passwd, "wrong99");
        pwdLogin.findViewById(R.id.login_btn).performClick();
        MainLooper.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserUtils.getCurrentUser());
    }
}
