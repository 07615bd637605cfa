/*
 * Robolectric tests of SettingActivity and what it leads to. The "flag" extra picks the fragment
 * shown in fl_setting_content, and logging in goes through the profile's button and the login
 * dialog it opens. The tests check the stored user in UserUtils, the server log, the address
 * picker, the feedback form's toasts, the study report's counts and the eye-protection service's
 * timed toasts. Some tests save a UserEntity first so the screens start signed in. One test sets
 * the static ActionConstants.MODE and restores it in finally, because later tests share that
 * value.
 */
package com.drabedex.module.main.mirira.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drabedex.module.TestScreens;
import com.drabedex.module.common.address.CityPickerDialog;
import com.drabedex.module.common.bean.QuestionsBean;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.MainActivity;
import com.drabedex.module.main.mirira.dialog.LoginDialog;
import com.drabedex.module.main.mirira.dialog.UpdateNameDialog;
import com.drabedex.module.main.mirira.settings.medal.MedalFragment;
import com.drabedex.module.main.mirira.settings.personinfo.InfoFragment;
import com.drabedex.module.main.mirira.settings.setting.ProtectEyeService;
import com.drabedex.module.main.mirira.settings.setting.ReporAppActivity;
import com.drabedex.module.main.mirira.settings.setting.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.MainLooper;

/** The parents' settings screen and its sections, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestScreens {

    /**
     * The flag picks the section. Here 1 is the profile (InfoFragment), 3 the study report and 5
     * the settings section, while 4 only hosts the picker dialog.
     */
    private static SettingActivity open(int flag) {
        // as the home screen opens it after the parents' gate
        return open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("flag", flag));
    }

    private static Fragment section(SettingActivity activity) {
        // The section is whichever fragment currently fills the content container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_content);
    }

    /** Logs in through the profile's own button and the code-login dialog it opens. */
    private static InfoFragment logInFromProfile(SettingActivity activity, String mobile) {
        InfoFragment info = (InfoFragment) section(activity);
        // While no one is logged in, btn_exit opens the login dialog. Once logged in, the same
        // button asks to log out.
        activity.findViewById(R.id.btn_exit).performClick();
        idle();
        FragmentManager fm = info.getChildFragmentManager();
        // The login dialog lives in InfoFragment's child manager, not the activity's, and is its
        // first fragment.
        LoginDialog login = (LoginDialog) fm.getFragments().get(0);
        logInWithCode(login.getView(), mobile);
        return info;
    }

    @Test
    public void homeGateOpensTheMedalSectionAndTheTabsSwitchSections() {
        UserEntity user = new UserEntity();
        user.setUid("1");
        user.setMobile("13900000009");
        user.save();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.guli_medal).performClick();
        idle();
        // The medal button, then a right answer at the gate, starts SettingActivity with the medal
        // section.
        answer(gate(home), true).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        SettingActivity activity = open(SettingActivity.class, intent);
        assertTrue(section(activity) instanceof MedalFragment);
        assertTrue(activity.findViewById(R.id.tv_tab_medal).isSelected());

        activity.findViewById(R.id.tv_tab_setting).performClick();
        idle();
        assertTrue(section(activity) instanceof SettingFragment);
        assertTrue(activity.findViewById(R.id.tv_tab_setting).isSelected());
        assertFalse(activity.findViewById(R.id.tv_tab_medal).isSelected());

        activity.findViewById(R.id.tv_tab_info).performClick();
        idle();
        assertTrue(section(activity) instanceof InfoFragment);
        // The account line is a fixed prefix followed by the stored mobile.
        assertEquals("账号 13900000009", ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());
    }

    @Test
    public void nicknameIsStoredOnTheServerAndLocallyAndShown() {
        SettingActivity activity = open(1);
        InfoFragment info = logInFromProfile(activity, "13900000001");

        activity.findViewById(R.id.person_info_nickname).performClick();
        UpdateNameDialog dialog = shown(activity, UpdateNameDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.et_name)).setText("小明");
        dialog.getView().findViewById(R.id.btn_ok).performClick();

        // The nickname reaches the stored user only after the server call. The test waits for it
        // before reading any view.
        MainLooper.await(() -> "小明".equals(UserUtils.getCurrentUser().getBaby_nikename()));
        assertEquals("小明", ((TextView) activity.findViewById(R.id.person_info_nickname)).getText().toString());
        assertTrue(server.log().toString().contains("update_userinfo"));
        // A new home screen, built after the change, shows the new nickname.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("小明", ((TextView) home.findViewById(R.id.guli_name)).getText().toString());
    }

    @Test
    public void logOutClearsTheStoredUser() {
        SettingActivity activity = open(1);
        logInFromProfile(activity, "13900000002");
        assertEquals("账号 13900000002", ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());

        activity.findViewById(R.id.btn_exit).performClick();
        // Logged in, btn_exit shows a confirmation dialog, and its positive button clears the
        // stored user.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(UserUtils.getCurrentUser());
        // With no stored user, the account line shows a fixed text instead.
        assertEquals("小朋友还没登陆哦...", ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());
    }

    @Test
    public void logOutInTheLoginPageSchemeClearsTheStoredUser() {
        UserEntity user = new UserEntity();
        user.setUid("3");
        user.setMobile("13900000003");
        user.save();
        // MODE is static. The finally block puts back 0 even when an assert fails, so later tests
        // see the default scheme.
        ActionConstants.MODE = 1;
        try {
            SettingActivity activity = open(1);
            activity.findViewById(R.id.btn_exit).performClick();
            AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertNull(UserUtils.getCurrentUser());
        } finally {
            ActionConstants.MODE = 0;
        }
    }

    private static android.view.View showPicker(SettingActivity activity, List<String> picked) {
        // Each call makes a new dialog that adds its choice to the same list. picked.get(0) and
        // picked.get(1) therefore follow the order of confirmation.
        CityPickerDialog picker = CityPickerDialog.newInstance();
        picker.setOnAddressSelectedListener(picked::add);
        picker.showIn(activity.getSupportFragmentManager());
        idle();
        return picker.getView();
    }

    @Test
    public void addressPickerFollowsTheProvinceAndJoinsTheNames() {
        SettingActivity activity = open(4);
        List<String> picked = new ArrayList<>();

        // a municipality gives its name once, then the district
        showPicker(activity, picked).findViewById(R.id.button).performClick();
        // With the default selection the result has two parts, not three: the municipality's name
        // once, then the district.
        assertEquals("北京市 东城区", picked.get(0));

        android.view.View v = showPicker(activity, picked);
        NumberPicker province = (NumberPicker) v.findViewById(R.id.picker1);
        int guangdong = Arrays.asList(province.getDisplayedValues()).indexOf("广东省");
        province.setValue(guangdong);
        ((ShadowNumberPicker) Shadow.extract(province)).getOnValueChangeListener()
                .onValueChange(province, 0, guangdong);
        // The city column is refilled for the new province. The confirmed text then joins
        // province, city and district.
        assertEquals("广州市", ((NumberPicker) v.findViewById(R.id.picker2)).getDisplayedValues()[0]);
        v.findViewById(R.id.button).performClick();
        assertEquals("广东省 广州市 荔湾区", picked.get(1));
    }

    @Test
    public void feedbackFromTheSettingsSectionAsksForEachEmptyFieldInTurn() {
        SettingActivity activity = open(5);
        activity.findViewById(R.id.setting_jb).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ReporAppActivity report = Robolectric.buildActivity(ReporAppActivity.class, next).setup().get();

        report.findViewById(R.id.ok_btn).performClick();
        // The empty form's first toast asks for the title. With title and content set, the next
        // asks for the contact, and with all three set the success toast follows.
        assertEquals("请输入举报标题...", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_1)).setText("标题");
        ((EditText) report.findViewById(R.id.et_2)).setText("内容");
        report.findViewById(R.id.ok_btn).performClick();
        assertEquals("请输入联系人...", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_3)).setText("家长");
        report.findViewById(R.id.ok_btn).performClick();
        assertEquals("提交成功，查看进度请联系客服...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStudyReportCountsTheStoredQuestionsAnewOnReturn() {
        QuestionsBean question = new QuestionsBean();
        question.setQs_content_pic("yuwen/q1.png");
        question.setCorrect("0");
        question.setWrong_number(3);
        // An answer marked correct "0" with wrong_number 3 counts once in incorrect_3_num.
        UserUtils.saveQuestion(question);
        ActivityController<SettingActivity> report = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("flag", 3)).setup();
        idle();
        TextView missedThreeTimes = (TextView) report.get().findViewById(R.id.incorrect_3_num);
        assertEquals("1", missedThreeTimes.getText().toString());

        // answered wrong again elsewhere: no question is left in the report's store
        question.setCorrect("2");
        UserUtils.saveQuestion(question);
        // Saving the same question as "2" leaves nothing in the report's store. pause and resume
        // make the report count again, so the number goes from 1 to 0.
        report.pause().resume();
        assertEquals("0", missedThreeTimes.getText().toString());
    }

    @Test
    public void eyeProtectionRemindsAtTheChosenIntervalAndAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtectEyeService.class)
                .putExtra("suggest_time", "2");
        Robolectric.buildService(ProtectEyeService.class, intent).create().startCommand(0, 1);
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        // With suggest_time "2" no toast is shown after 19 seconds, one is shown at 20, and
        // another comes 20 seconds later.
        main.idleFor(Duration.ofSeconds(19));
        assertNull(ShadowToast.getTextOfLatestToast());
        main.idleFor(Duration.ofSeconds(1));
        assertEquals("休息一下吧!", ShadowToast.getTextOfLatestToast());

        // reset clears the latest toast, so the next assert sees only a new reminder.
        ShadowToast.reset();
        main.idleFor(Duration.ofSeconds(20));
        assertEquals("休息一下吧!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStopActionEndsTheEyeProtectionServiceAndItsReminders() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtectEyeService.class)
                .putExtra("suggest_time", "1");
        ServiceController<ProtectEyeService> service = Robolectric.buildService(ProtectEyeService.class, intent).create().startCommand(0, 1);
        // This broadcast action makes the service stop itself.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.excample.stopService"));
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // After destroy, 60 seconds of looper time bring no toast, although suggest_time "1" would
        // otherwise have reminded within that span.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
