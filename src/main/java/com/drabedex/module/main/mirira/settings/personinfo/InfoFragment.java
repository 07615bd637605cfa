/*
 * Shows and edits the account's profile fields (avatar, nickname, birth date, sex) and drives
 * login, logout, registration and avatar upload for this screen. refreshUserInfo is the hub:
 * onResume, the logout dialogs and the success callbacks from dialogs and presenter reread the
 * current user and fill one of two layouts, chosen by ActionConstants.MODE, the app channel and
 * the account's mobile string. When a user is logged in, edits go to the server through
 * presenter.register or presenter.uploadAvatar; otherwise they go to PrefsHelper keys that
 * refreshUserInfo reads back as fallbacks. The avatar flow runs a permission request, a
 * PhotoPicker pick or capture, a crop, then decode, resize and upload, with the screen switched to
 * portrait and back to landscape around it.
 */
package com.drabedex.module.main.mirira.settings.personinfo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.ResultCallback;
import com.drabedex.module.common.image.ImageLoader2;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ImageUtils;
import com.drabedex.module.common.util.PhotoPicker;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.TimeUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.ActionConstants;
import com.drabedex.module.main.R;
import com.drabedex.module.main.util.PermissionInterceptor;
import com.drabedex.module.main.mirira.dialog.LoginDialog;
import com.drabedex.module.main.mirira.dialog.LoginDialog2;
import com.drabedex.module.main.mirira.dialog.RegisterDialog;
import com.drabedex.module.main.mirira.dialog.UpdateNameDialog;
import com.drabedex.module.main.presenter.AccountPresenter;
import com.drabedex.module.main.presenter.UserContract;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InfoFragment extends BaseFragment implements
        View.OnClickListener, UserContract.View2 {
    Button btnExit;
    Button btnExit2;
    ImageView avatarImage, avatar2;
    TextView nicknameText, userIdText, userIdText2;
    EditText nicknameEdit2;
    ImageView maleIcon, femaleIcon, miIcon;
    TextView birthYearText, birthMonthText, birthDayText;
    DatePickerDialog datePickerDialog;

    /**
     * Cached account from UserUtils.getCurrentUser(); null means logged out. It decides whether an
     * edit goes to the server or to PrefsHelper, and refreshUserInfo and the login callbacks read
     * it again.
     */
    UserEntity currentUser;
    /**
     * Holds the file passed to presenter.uploadAvatar; processCroppedAvatar clears it before
     * adding, so it has at most one entry.
     */
    List<File> selectedFiles;
    Button submitButton;
    /**
     * Sex value sent to presenter.register: "0" goes with the highlighted male icon, "1" with the
     * highlighted female icon.
     */
    String sex = "0";
    /**
     * Birth date sent with register, as year-month-day; it stays empty until refreshUserInfo fills
     * linLayout1 or the date picker sets it, because the linLayout2 branches never write it.
     */
    String birthDate = "";
    /**
     * Alternative layouts: each code path that sets them makes one visible and the other GONE.
     */
    LinearLayout linLayout1, linLayout2;
    UserContract.Presenter presenter;
    /**
     * Kept in a field so showLoginDialog, onPause, handleLoginResult and showUserWithCode can
     * close the open login dialog and drop the reference.
     */
    LoginDialog loginDialog;
    /**
     * Kept so a new showRegisterDialog call, or a successful result, can dismiss the dialog that
     * is open.
     */
    RegisterDialog registerDialog;
    int nicknameFlag = 0;
    /**
     * 0:没点击退出    其它：点击了退出
     */
    int exitMode = 0;
    /**
     * Root view cached across onCreateView calls.
     */
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The inflated view is cached in rootView, so when the fragment's view is recreated
            // the same tree is handed back rather than inflated again.
            rootView = inflater.inflate(R.layout.fragment_person_info, container,
                    false);
        }
        if (rootView != null) {
            // A cached view may still be attached to the container it had before; a View can have
            // only one parent, and returning it while attached would make the framework throw
            // IllegalStateException when it adds the view.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }//if
        }//if
        return rootView;
    }//onCreateView

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every onCreateView, including when the cached rootView is reused, so the
        // lookups, typefaces, listeners and today's date below are applied again each time.
        initViews(view);
    }//onViewCreated

    public void initViews(View view) {
        // Views from both layouts are looked up together, and the branch below makes linLayout1 or
        // linLayout2 visible. The fields ending in 2 are the ones refreshUserInfo fills when
        // linLayout2 is shown.
        linLayout1 = (LinearLayout) view
                .findViewById(R.id.lin_1);
        userIdText = (TextView) view.findViewById(R.id.tv_user_id);
        linLayout2 = (LinearLayout) view
                .findViewById(R.id.lin_2);
        userIdText2 = (TextView) view.findViewById(R.id.tv_user_id2);

        avatar2 = (ImageView) view.findViewById(R.id.person_info_avatar2);
        nicknameEdit2 = (EditText) view.findViewById(R.id.person_info_nickname2);
        nicknameEdit2.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        btnExit2 = (Button) view.findViewById(R.id.btn_exit2);
        miIcon = (ImageView) view.findViewById(R.id.iv_mi);

        // Initial layout choice: in MODE 0, 2 or 3 the five listed channels start on linLayout2
        // (qb_6 also shows miIcon) and any other channel on linLayout1; MODE 1 starts on
        // linLayout1. A MODE outside 0 to 3 leaves the XML visibility as it is. refreshUserInfo,
        // run from onResume, can change the choice once the login state is known.
        if (ActionConstants.MODE == 0
                || ActionConstants.MODE == 2
                || ActionConstants.MODE == 3) {
            // The channel is compared as "literal".equals(channel), so a null channel does not
            // throw; it falls through to the final else.
            String uMengStr = AppUtils.getChannel(getContext());
            if ("qb_100".equals(uMengStr)) {
                linLayout1.setVisibility(View.GONE);
                linLayout2.setVisibility(View.VISIBLE);

            } else if ("qb_102".equals(uMengStr)) {
                linLayout1.setVisibility(View.GONE);
                linLayout2.setVisibility(View.VISIBLE);

            } else if ("qb_6".equals(uMengStr)) {
                linLayout1.setVisibility(View.GONE);
                linLayout2.setVisibility(View.VISIBLE);
                miIcon.setVisibility(View.VISIBLE);

            } else if ("qb_7".equals(uMengStr)) {
                linLayout1.setVisibility(View.GONE);
                linLayout2.setVisibility(View.VISIBLE);
            } else if ("qb_10".equals(uMengStr)) {
                linLayout1.setVisibility(View.GONE);
                linLayout2.setVisibility(View.VISIBLE);
            } else {
                linLayout1.setVisibility(View.VISIBLE);
                linLayout2.setVisibility(View.GONE);
            }
        } else if (ActionConstants.MODE == 1) {
            linLayout1.setVisibility(View.VISIBLE);
            linLayout2.setVisibility(View.GONE);

        }
        btnExit = (Button) view.findViewById(R.id.btn_exit);
        avatarImage = (ImageView) view.findViewById(R.id.person_info_avatar);
        nicknameText = (TextView) view.findViewById(R.id.person_info_nickname);
        maleIcon = (ImageView) view.findViewById(R.id.person_info_male);
        birthYearText = (TextView) view.findViewById(R.id.person_info_birth_year);
        birthMonthText = (TextView) view.findViewById(R.id.person_info_birth_month);
        birthDayText = (TextView) view.findViewById(R.id.person_info_birth_day);
        femaleIcon = (ImageView) view.findViewById(R.id.person_info_female);
        nicknameText.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        birthYearText.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        birthMonthText.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        birthDayText.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        btnExit.setOnClickListener(this);
        btnExit2.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        maleIcon.setOnClickListener(this);
        femaleIcon.setOnClickListener(this);
        birthYearText.setOnClickListener(this);
        birthMonthText.setOnClickListener(this);
        birthDayText.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        // Placeholder birth date of today. Calendar.MONTH is zero-based, so a month value of 2 is
        // shown as 3. refreshUserInfo overwrites these texts whenever it fills linLayout1.
        birthYearText.setText(Calendar.getInstance().get(Calendar.YEAR) + "");
        birthMonthText.setText((Calendar.getInstance().get(Calendar.MONTH) + 1)
                + "");
        birthDayText.setText(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                + "");
        selectedFiles = new ArrayList();
        // The presenter object is not stored from this line. The presenter field is assigned only
        // in setPresenter, and each presenter call in onClick and uploadAvatar needs that
        // assignment to have happened first.
        new AccountPresenter(getActivity(), this).setLoading(true);
        Log.e("getAllQsList", "------666--------" + UserUtils.getAllUsers().size());
    }//initViews

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means each return to the fragment, including from the gallery, camera or
        // crop screens, shows the user as stored now.
        refreshUserInfo();
        // The screen runs in landscape. The avatar flow switches to portrait and onPhotoCropped
        // switches back; this line also restores landscape on any return that skips the crop.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing and clearing the reference makes showLoginDialog build a fresh dialog next
        // time instead of reusing one whose host has paused.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * Refreshes account state and then fills exactly one of the two layouts, by MODE and
     * channel; each field falls back from the logged-in user, to local preferences, to a built-in
     * default.
     */
    void refreshUserInfo() {
        // currentUser is read again first, so every branch below sees the stored account,
        // including just after UserUtils.logout.
        currentUser = UserUtils.getCurrentUser();
        if (currentUser == null) {
            // The exit button doubles as a login button. Its background follows the login state:
            // btn_setting_dl with nobody logged in, btn_setting_tcdl otherwise.
            btnExit.setBackgroundResource(R.drawable.btn_setting_dl);
            btnExit2.setBackgroundResource(R.drawable.btn_setting_dl);
            userIdText.setText("小朋友还没登陆哦...");
            userIdText2.setText("小朋友还没登陆哦...");
        } else {
            btnExit.setBackgroundResource(R.drawable.btn_setting_tcdl);
            btnExit2.setBackgroundResource(R.drawable.btn_setting_tcdl);
            String phone = currentUser.getMobile();
            // With a user but an empty mobile, the account texts keep whatever they showed before.
            if (!StringUtils.isEmpty(phone)) {
                userIdText.setText("账号 " + phone);
                userIdText2.setText("账号 " + phone);
            }//if
        }//if

        // In MODE 0, 2 or 3, channels qb_100, qb_102 and qb_7 always get linLayout2. qb_10 and
        // qb_6 get it only when the logged-in account's mobile contains that channel's marker
        // substring. For example, a logged-out user on qb_6 gets linLayout1 here, although
        // initViews first showed linLayout2.
        if (ActionConstants.MODE == 0
                || ActionConstants.MODE == 2
                || ActionConstants.MODE == 3) {
            String uMengStr = AppUtils.getChannel(getContext());
            if ("qb_100".equals(uMengStr)
                    || "qb_102".equals(uMengStr)
                    || "qb_7".equals(uMengStr)
                    //oppo渠道 通过currentuser.mobile oppo字段判断是OPPO登入的
                    || ("qb_10".equals(uMengStr) && currentUser != null && currentUser.getMobile() != null && currentUser.getMobile().contains("oppo"))
                    || ("qb_6".equals(uMengStr) && currentUser != null && currentUser.getMobile() != null && currentUser.getMobile().contains("mi"))) {
                linLayout1.setVisibility(View.GONE);
                linLayout2.setVisibility(View.VISIBLE);

                // Appending "?t=" and the AVATER_UPDATE pref value changes the requested avatar
                // URL each time that pref changes. baby_avatar is handed to the loader as its
                // fallback image.
                if (currentUser != null && currentUser.getAvater() != null && currentUser.getAvater().length() > 0) {
                    String avaterVersion = PrefsHelper.getInstance().getString("AVATER_UPDATE");
                    ImageLoader2.loadTransformedNonNull(getActivity(), currentUser.getAvater() + "?t=" + avaterVersion, avatar2, R.drawable.baby_avatar);
                    //没有登录展示默认头像
                } else {
                    avatar2.setImageResource(R.drawable.baby_avatar);

                }
                //用户昵称
                if (currentUser != null && currentUser.getBaby_nikename() != null && currentUser.getBaby_nikename().length() > 0) {
                    nicknameFlag = 0;
                    nicknameEdit2.setText(currentUser.getBaby_nikename());

                } else {
                    // This layout has no stored-preference fallback: without a server nickname it
                    // shows the built-in default.
                    nicknameEdit2.setText("小咕力");
                }
            } else {
                linLayout1.setVisibility(View.VISIBLE);
                linLayout2.setVisibility(View.GONE);
                // miIcon is hidden on this path, which undoes the qb_6 setting made in initViews.
                miIcon.setVisibility(View.GONE);

                //头像
                if (currentUser != null && currentUser.getAvater() != null && currentUser.getAvater().length() > 0) {
                    String avaterVersion = PrefsHelper.getInstance().getString("AVATER_UPDATE");
                    ImageLoader2.loadTransformedNonNull(getActivity(), currentUser.getAvater() + "?t=" + avaterVersion, avatarImage, R.drawable.baby_avatar);
                    //没有登录展示默认头像
                } else {
                    // Without a server avatar, the image follows the locally stored sex:
                    // person_info_sex "1" gives baby_avatar, any other non-empty value gives
                    // unlogin_girl, and no value gives baby_avatar.
                    if (!StringUtils.isEmpty(PrefsHelper.getInstance()
                            .getString("person_info_sex"))) {
                        if (PrefsHelper.getInstance()
                                .getString("person_info_sex").equals("1")) {
                            avatarImage.setImageResource(R.drawable.baby_avatar);
                        } else {
                            avatarImage.setImageResource(R.drawable.unlogin_girl);
                        }
                    } else {
                        avatarImage.setImageResource(R.drawable.baby_avatar);
                    }
                }

                //用户昵称
                if (currentUser != null && currentUser.getBaby_nikename() != null && currentUser.getBaby_nikename().length() > 0) {
                    nicknameFlag = 0;
                    nicknameText.setText(currentUser.getBaby_nikename());

                } else {
                    // Nickname order: the server value, then the person_info_nickname pref, then
                    // the built-in default.
                    if (!StringUtils.isEmpty(PrefsHelper.getInstance()
                            .getString("person_info_nickname"))) {
                        nicknameText.setText(PrefsHelper.getInstance()
                                .getString("person_info_nickname"));
                    } else {
                        nicknameText.setText("小咕力");
                    }
                }


                //宝宝出生日期
                String babyBirth;
                // Birth date order: the server value, then the person_info_birth pref, then
                // TimeUtils.getToday().
                if (currentUser != null && currentUser.getBaby_birth() != null && currentUser.getBaby_birth().length() > 0) {
                    babyBirth = currentUser.getBaby_birth();
                } else {
                    if (!StringUtils.isEmpty(PrefsHelper.getInstance()
                            .getString("person_info_birth"))) {
                        babyBirth = PrefsHelper.getInstance().getString("person_info_birth");
                    } else {
                        babyBirth = TimeUtils.getToday();
                    }
                }
                // The value must split on "-" into at least three parts, or the indexing throws
                // ArrayIndexOutOfBoundsException. A value like "YYYY-03-07" puts YYYY, 03 and 07
                // in the texts. A value saved by the date picker, like "YYYY-3-7", comes back
                // unpadded.
                birthYearText.setText(babyBirth.split("-")[0]);
                birthMonthText.setText(babyBirth.split("-")[1]);
                birthDayText.setText(babyBirth.split("-")[2]);
                // birthDate is rebuilt from the texts so that later register calls send the date
                // the screen shows.
                birthDate = birthYearText.getText() + "-" + birthMonthText.getText() + "-" + birthDayText.getText();

                //宝宝性别
                if (currentUser != null && currentUser.getBaby_sex() != null && currentUser.getBaby_sex().length() > 0) {
                    if (currentUser.getBaby_sex().equals("0")) {
                        sex = "0";
                        maleIcon.setImageResource(R.drawable.baby_male);
                        femaleIcon.setImageResource(R.drawable.baby_female_hs);
                    } else {
                        sex = "1";
                        maleIcon.setImageResource(R.drawable.baby_male_hs);
                        femaleIcon.setImageResource(R.drawable.baby_female);
                    }
                } else if (!StringUtils.isEmpty(PrefsHelper.getInstance()
                        .getString("person_info_sex"))) {
                    if (PrefsHelper.getInstance().getString("person_info_sex")
                            .equals("1")) {
                        maleIcon.setImageResource(R.drawable.baby_male);
                        femaleIcon.setImageResource(R.drawable.baby_female_hs);
                    } else {
                        maleIcon.setImageResource(R.drawable.baby_male_hs);
                        femaleIcon.setImageResource(R.drawable.baby_female);
                    }
                } else {
                    // With neither source set, the male icon is highlighted by default.
                    maleIcon.setImageResource(R.drawable.baby_male);
                    femaleIcon.setImageResource(R.drawable.baby_female_hs);
                }//if
            }

        } else if (ActionConstants.MODE == 1) {
            // In MODE 1 the second layout is used only for accounts whose mobile contains
            // "hw"; no default avatar or nickname is set on this path when the user has none.
            if (currentUser != null && currentUser.getMobile() != null && currentUser.getMobile().contains("hw")) {
                linLayout1.setVisibility(View.GONE);
                linLayout2.setVisibility(View.VISIBLE);

                //头像
                if (currentUser != null && currentUser.getAvater() != null && currentUser.getAvater().length() > 0) {
                    String avaterVersion = PrefsHelper.getInstance().getString("AVATER_UPDATE");
                    ImageLoader2.loadTransformedNonNull(getActivity(), currentUser.getAvater() + "?t=" + avaterVersion, avatar2, R.drawable.baby_avatar);
                }

                //用户昵称
                if (currentUser != null && currentUser.getBaby_nikename() != null && currentUser.getBaby_nikename().length() > 0) {
                    nicknameFlag = 0;
                    nicknameEdit2.setText(currentUser.getBaby_nikename());
                }
            } else {
                // This MODE 1 linLayout1 path repeats the MODE 0, 2, 3 linLayout1 path step for
                // step; keeping the two in step keeps the screen the same across modes.
                linLayout1.setVisibility(View.VISIBLE);
                linLayout2.setVisibility(View.GONE);
                miIcon.setVisibility(View.GONE);
                //头像
                if (currentUser != null && currentUser.getAvater() != null && currentUser.getAvater().length() > 0) {
                    String avaterVersion = PrefsHelper.getInstance().getString("AVATER_UPDATE");
                    ImageLoader2.loadTransformedNonNull(getActivity(), currentUser.getAvater() + "?t=" + avaterVersion, avatarImage, R.drawable.baby_avatar);
                    //没有登录展示默认头像
                } else {
                    if (!StringUtils.isEmpty(PrefsHelper.getInstance()
                            .getString("person_info_sex"))) {
                        if (PrefsHelper.getInstance()
                                .getString("person_info_sex").equals("1")) {
                            avatarImage.setImageResource(R.drawable.baby_avatar);
                        } else {
                            avatarImage.setImageResource(R.drawable.unlogin_girl);
                        }
                    } else {
                        avatarImage.setImageResource(R.drawable.baby_avatar);
                    }
                }

                //用户昵称
                if (currentUser != null && currentUser.getBaby_nikename() != null && currentUser.getBaby_nikename().length() > 0) {
                    nicknameFlag = 0;
                    nicknameText.setText(currentUser.getBaby_nikename());

                } else {
                    if (!StringUtils.isEmpty(PrefsHelper.getInstance()
                            .getString("person_info_nickname"))) {
                        nicknameText.setText(PrefsHelper.getInstance()
                                .getString("person_info_nickname"));
                    } else {
                        nicknameText.setText("小咕力");
                    }
                }

                //宝宝出生日期
                String babyBirth;
                if (currentUser != null && currentUser.getBaby_birth() != null && currentUser.getBaby_birth().length() > 0) {
                    babyBirth = currentUser.getBaby_birth();
                } else {
                    if (!StringUtils.isEmpty(PrefsHelper.getInstance()
                            .getString("person_info_birth"))) {
                        babyBirth = PrefsHelper.getInstance().getString("person_info_birth");
                    } else {
                        babyBirth = TimeUtils.getToday();
                    }
                }
                // Same three-part split requirement as in the branch above.
                birthYearText.setText(babyBirth.split("-")[0]);
                birthMonthText.setText(babyBirth.split("-")[1]);
                birthDayText.setText(babyBirth.split("-")[2]);
                birthDate = birthYearText.getText() + "-" + birthMonthText.getText() + "-" + birthDayText.getText();

                //宝宝性别
                if (currentUser != null && currentUser.getBaby_sex() != null && currentUser.getBaby_sex().length() > 0) {
                    if (currentUser.getBaby_sex().equals("0")) {
                        sex = "0";
                        maleIcon.setImageResource(R.drawable.baby_male);
                        femaleIcon.setImageResource(R.drawable.baby_female_hs);
                    } else {
                        sex = "1";
                        maleIcon.setImageResource(R.drawable.baby_male_hs);
                        femaleIcon.setImageResource(R.drawable.baby_female);
                    }
                } else if (!StringUtils.isEmpty(PrefsHelper.getInstance()
                        .getString("person_info_sex"))) {
                    if (PrefsHelper.getInstance().getString("person_info_sex")
                            .equals("1")) {
                        maleIcon.setImageResource(R.drawable.baby_male);
                        femaleIcon.setImageResource(R.drawable.baby_female_hs);
                    } else {
                        maleIcon.setImageResource(R.drawable.baby_male_hs);
                        femaleIcon.setImageResource(R.drawable.baby_female);
                    }
                } else {
                    maleIcon.setImageResource(R.drawable.baby_male);
                    femaleIcon.setImageResource(R.drawable.baby_female_hs);
                }
            }
        }


    }//refreshUserInfo

    /**
     * Plain logout confirmation. On confirm it records the uid, logs out and refreshes, without
     * the layout changes and broadcast that showExitDialog adds.
     */
    void showLogoutDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否退出当前帐号");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The uid is saved before refreshUserInfo replaces currentUser. showUserWithCode
                // later compares the next login's uid with last_user_name.
                if (currentUser != null && !StringUtils.isEmpty(currentUser.getUid())) {
                    //保存上次登录的用户名
                    PrefsHelper.getInstance().putString("last_user_name", currentUser.getUid());
                }//if
                // logout must come before refreshUserInfo, so the refresh finds no current user
                // and gives the button its login look.
                UserUtils.logout();
                refreshUserInfo();
                ToastUtils.showToast("已退出登录!");
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Same confirmation as showLogoutDialog, plus a layout choice from the account's mobile,
     * setting exitMode and broadcasting the exit action.
     */
    void showExitDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否退出当前帐号");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (currentUser != null && !StringUtils.isEmpty(currentUser.getUid())) {
                    //保存上次登录的用户名
                    PrefsHelper.getInstance().putString("last_user_name", currentUser.getUid());
                    Log.e("====tag==", "====0000==");
                    String mobile = currentUser.getMobile();
                    // The layout set here lasts only until refreshUserInfo, a few lines below,
                    // chooses again from MODE and channel.
                    if (mobile != null && mobile.contains("mi")) {
                        Log.e("====tag==", "====1111==");
                        linLayout1.setVisibility(View.GONE);
                        linLayout2.setVisibility(View.VISIBLE);
                        miIcon.setVisibility(View.VISIBLE);
                    } else {
                        linLayout1.setVisibility(View.VISIBLE);
                        linLayout2.setVisibility(View.GONE);
                        miIcon.setVisibility(View.GONE);
                    }
                }//if
                Log.e("====tag==", "====3333==");
                UserUtils.logout();
                refreshUserInfo();
                btnExit.setBackgroundResource(R.drawable.btn_setting_dl);
                btnExit2.setBackgroundResource(R.drawable.btn_setting_dl);
                exitMode = 1;
                // Receivers must register for this exact action string. The Intent names no
                // target, so every receiver registered for the action gets it.
                Intent broadcastIntent = new Intent();
                //设置intent的Action属性
                broadcastIntent.setAction("user_exit_del_orders_aciton");
                getActivity().sendBroadcast(broadcastIntent);
            }
        });
        builder.create();
        builder.show();
    }

    void exitQb6() {

    }

    private void loginQb10() {

    }

    private void loginQb100() {

    }

    private void loginQb102() {

    }

    private void loginQb6() {

    }

    private void loginMode1() {

    }

    /**
     * One listener handles every clickable view and dispatches on the view id; clicks on any other
     * id do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.person_info_avatar) {
            // The avatar can be changed only while logged in, because uploadAvatar sends
            // currentUser's uid and password.
            if (null != currentUser) {
                showAvatarPicker();
            }
        } else if (v.getId() == R.id.btn_exit || v.getId() == R.id.btn_exit2) {
            // With no user, the button starts a login; with a user, it asks for logout
            // confirmation, in MODE 1 with the plain logout dialog.
            if (null == currentUser) {
                // Login routing: in MODE 0, 2 or 3, channels qb_100, qb_102, qb_6 and qb_10 each
                // go to their own handler, and every other channel, qb_7 included, opens
                // showLoginDialog.
                if (ActionConstants.MODE == 0
                        || ActionConstants.MODE == 2
                        || ActionConstants.MODE == 3) {
                    //取当前渠道
                    String uMengStr = AppUtils.getChannel(getContext());
                    if ("qb_100".equals(uMengStr)) {
                        loginQb100();
                    } else if ("qb_102".equals(uMengStr)) {
                        loginQb102();
                    } else if ("qb_6".equals(uMengStr)) {
                        loginQb6();
                    } else if ("qb_10".equals(uMengStr)) {
                        loginQb10();
                    } else {
                        showLoginDialog();
                    }
                } else if (ActionConstants.MODE == 1) {
                    loginMode1();
                }

            } else {
                // Logout routing: qb_100 and MODE 1 use showLogoutDialog, qb_6 has its own
                // handler, and every other channel uses showExitDialog, the only one of these that
                // broadcasts the exit action.
                if (ActionConstants.MODE == 0
                        || ActionConstants.MODE == 2
                        || ActionConstants.MODE == 3) {
                    //取当前渠道
                    String uMengStr = AppUtils.getChannel(getContext());
                    if ("qb_100".equals(uMengStr)) {
                        showLogoutDialog();
                    } else if ("qb_6".equals(uMengStr)) {
                        exitQb6();
                    } else if ("qb_7".equals(uMengStr)) {
                        showExitDialog();
                    } else if ("qb_10".equals(uMengStr)) {
                        showExitDialog();
                    } else {
                        showExitDialog();
                    }
                } else if (ActionConstants.MODE == 1) {
                    showLogoutDialog();
                }
            }
        } else if (v.getId() == R.id.person_info_male) {
            // The server gets sex "0", while a logged-out user gets person_info_sex "1".
            // refreshUserInfo reads each back in its own encoding, so both show the male icon.
            sex = "0";
            maleIcon.setImageResource(R.drawable.baby_male);
            femaleIcon.setImageResource(R.drawable.baby_female_hs);
            if (currentUser != null) {
                // Sends the whole profile with the new sex. The nickname comes from nicknameText
                // and the date from birthDate, so both must already hold current values.
                presenter.register(currentUser.getUid(), currentUser.getPassword(),nicknameText.getText().toString().trim(), birthDate,sex, "", "", false, "", "", 1);
            } else {
                avatarImage.setImageResource(R.drawable.baby_avatar);
                PrefsHelper.getInstance().putString("person_info_sex", "1");
                ToastUtils.showToast("修改成功!");
            }
        } else if (v.getId() == R.id.person_info_female) {
            sex = "1";
            maleIcon.setImageResource(R.drawable.baby_male_hs);
            femaleIcon.setImageResource(R.drawable.baby_female);
            if (currentUser != null) {
                presenter.register(currentUser.getUid(), currentUser.getPassword(),nicknameText.getText().toString().trim(), birthDate,sex, "", "", false, "", "", 1);
            } else {
                avatarImage.setImageResource(R.drawable.unlogin_girl);
                PrefsHelper.getInstance().putString("person_info_sex", "0");
                ToastUtils.showToast("修改成功!");
            }
        } else if (v.getId() == R.id.person_info_birth_year
                || v.getId() == R.id.person_info_birth_month
                || v.getId() == R.id.person_info_birth_day) {
            // Checks the picked date, then updates the three texts and birthDate and saves them:
            // through register when logged in, otherwise to person_info_birth.
            DatePickerDialog.OnDateSetListener listener=new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {  // 检测时间选择范围是否允许
                    // DatePicker months are zero-based, so month 2 and day 7 format as
                    // "YYYY-03-07". This padded form is used only for the comparison with today.
                    String dateTime =String.format("%d-%02d-%02d",year,month + 1, dayOfMonth);  // 重新选择的时间与此刻时间对比，时间范围非法时提示
                    StringBuffer stringBuffer=new StringBuffer();
                    stringBuffer.append(dateTime);

                    // Both strings go through TimeUtils.parseDate and the resulting longs are
                    // compared. A later date is rejected with a toast and nothing changes; today
                    // itself is accepted.
                    long currentTimeMillis=TimeUtils.parseDate(TimeUtils.getToday());
                    long selTimeMillis=TimeUtils.parseDate(stringBuffer.toString());

                    if(selTimeMillis>currentTimeMillis){
                        ToastUtils.showToast("选择时间不能大于当前时间", getActivity());
                        return;
                    }//if
                    birthYearText.setText(year + "");
                    birthMonthText.setText((month + 1) + "");
                    birthDayText.setText(dayOfMonth + "");
                    // Unlike the comparison string, birthDate is unpadded: month 2 and day 7 give
                    // "YYYY-3-7". This is the value register sends or person_info_birth stores.
                    birthDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                    if (currentUser != null) {
                        presenter.register(currentUser.getUid(), currentUser.getPassword(),nicknameText.getText().toString().trim(), birthDate,sex, "", "", false, "", "", 1);
                    } else {
                        PrefsHelper.getInstance().putString("person_info_birth", birthDate);
                        ToastUtils.showToast("修改成功!");
                    }
                }
            };
            // The picker opens on today, not on the date currently shown.
            datePickerDialog=new DatePickerDialog(getActivity(), listener, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance()
                    .get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } else if (v.getId() == R.id.person_info_nickname) {
            // Renaming needs a login; a logged-out user only gets a toast.
            if (null != currentUser) {
                final UpdateNameDialog nameDialog = UpdateNameDialog.newInstance(nicknameText.getText().toString());
                nameDialog.setCancelable2(false).showIn(getActivity().getSupportFragmentManager());
                // The listener is attached after the dialog is shown; it runs later, when the user
                // submits a name.
                nameDialog.setListener(new UpdateNameDialog.OnNameSubmitListener() {
                    @Override
                    public void onNameSubmit(String userName) {
                        nicknameText.setText(userName);
                        // currentUser is checked again because the callback runs after the click,
                        // when the login state may have changed.
                        if (currentUser != null) {
                            presenter.register(currentUser.getUid(), currentUser.getPassword(), nicknameText.getText().toString().trim(), birthDate, sex, "", "", false, "", "", 1);
                        }
                    }
                });
            } else {
                ToastUtils.showToast("请您先登录...");
            }
        }

    }//onClick


    /**
     * Three-option dialog: gallery, camera or cancel. Gallery and camera each request their
     * permissions through XXPermissions and start PhotoPicker only when all of them are granted.
     * The picked or captured image returns through onActivityResult.
     */
    void showAvatarPicker() {
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The custom layout is set on the window after show(), and the three buttons are looked up
        // in that layout.
        window.setContentView(R.layout.dialog_head);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.date_picker_Animation);
        TextView imgAlbum = (TextView) window.findViewById(R.id.head_0_btn);
        TextView imaCamera = (TextView) window.findViewById(R.id.head_1_btn);
        TextView imgCancle = (TextView) window.findViewById(R.id.head_2_btn);
        imgAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dismiss belongs to this if; the permission request below runs on every
                // tap.
                if (alertDialog != null)
                    alertDialog.dismiss();
                    XXPermissions.with(getActivity())
                            .permission(Permission.Group.STORAGE)
                            .interceptor(new PermissionInterceptor("读取本地图片用于头像更新,使用此功能需要先授予"))
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(@NonNull List<String> permissions, boolean all) {
                                    // With a partial grant the tap does nothing more.
                                    if (!all) {
                                        return;
                                    }
                                    PhotoPicker.getInstance().openGallery(getActivity());
                                    // change_avatar is set to "1" for the whole pick-and-crop flow
                                    // and is reset to "0" only in onPhotoCropped, so a flow left
                                    // before cropping keeps it at "1".
                                    getActivity().setRequestedOrientation(
                                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    PrefsHelper.getInstance().putString("change_avatar", "1");
                                }
                            });
            }//onClick
        });
        imaCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                // The camera path needs the storage group and CAMERA together, and all of them
                // must be granted before takePhoto runs.
                XXPermissions.with(getActivity())
                        // 申请多个权限
                        .permission(Permission.Group.STORAGE)
                        .permission(Manifest.permission.CAMERA)
                        .interceptor(new PermissionInterceptor("拍摄图片保存本地用于头像更新,使用此功能需要先授予"))
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissions, boolean all) {
                                if (!all) {
                                    return;
                                }
                                //获取到权限执行你的操作
                                PhotoPicker.getInstance().takePhoto(getActivity());
                                PrefsHelper.getInstance().putString("change_avatar", "1");
                                getActivity().setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        });
            }//onClick
        });
        imgCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }

        });
    }//showAvatarPicker

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1 is handled, and only its first result is checked; any other code is
        // ignored.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.getInstance().takePhoto(getActivity());
                    PrefsHelper.getInstance().putString("change_avatar", "1");
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ToastUtils.showToast("请手动打开应用摄像头权限!");
                }
                break;
            }
        }
    }//onRequestPermissionsResult

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "-------FragmentPersonInfo");
        // PhotoPicker matches the request code and calls one of the three listeners. A taken or
        // picked photo is sent back out for cropping, and only the crop result reaches
        // processCroppedAvatar.
        PhotoPicker.getInstance().onActivityResult(getActivity(), requestCode,
                resultCode, data, new PhotoPicker.PhotoResultListener() {
                    @Override
                    public void onPhotoTaken(String photoPath) {
                        Log.e("selectPictureFinish", "-------takePhotoFinish");
                        PrefsHelper.getInstance().putString("change_avatar", "1");
                        PhotoPicker.getInstance().cropPicture(getActivity(),
                                photoPath);
                    }//onPhotoTaken

                    @Override
                    public void onPhotoPicked(String photoPath) {
                        Log.e("selectPictureFinish", "-------selectPictureFinish");
                        PrefsHelper.getInstance().putString("change_avatar", "1");
                        PhotoPicker.getInstance().cropPicture(getActivity(),
                                photoPath);
                    }//onPhotoPicked

                    @Override
                    public void onPhotoCropped(String photoPath) {
                        Log.e("onActivityResult", "-------cropPictureFinish");
                        // Cropping ends the flow, so change_avatar goes back to "0" and the screen
                        // to landscape before processing starts.
                        PrefsHelper.getInstance().putString("change_avatar", "0");
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        Log.e("======path==", "=========" + photoPath);
                        processCroppedAvatar(photoPath);
                    }//onPhotoCropped
                });

    }//onActivityResult


    /**
     * Turns the cropped file into a 200 by 200 PNG and uploads it. The path is first mapped to a
     * MediaStore content Uri and decoded through the ContentResolver; a null Uri or a failed
     * decode ends in the -100 toast.
     */
    private void processCroppedAvatar(String imagePath) {
        Bitmap uriBitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // getActivity() is the Context for both the MediaStore lookup and the decode, so
        // processCroppedAvatar needs the fragment attached; the opts built just above are never
        // passed to the decoder.
        uriBitmap = decodeBitmapFromUri(getActivity(), getImageUriFromPath(getActivity(), imagePath));
        if (uriBitmap != null) {
            File file = null;
            try {
                BitmapDrawable bd = new BitmapDrawable(uriBitmap);
                Log.e("file=====w==", "=========" + uriBitmap.getWidth());
                ImageUtils.saveDrawable(ImageUtils.scaleDrawable(bd, 200, 200),
                        "guli_avatar.png", Bitmap.CompressFormat.PNG);
                // The File points to guli_avatar.png at the external storage root. The upload runs
                // only if a file exists there, so an exception above, or ImageUtils saving
                // somewhere else, ends in the -200 toast.
                file = new File(Environment.getExternalStorageDirectory(),
                        "guli_avatar.png");
            } catch (Exception e) {
                e.printStackTrace();
            }//try_catch
            // Clearing first keeps selectedFiles to the new file alone, so a repeated crop never
            // sends an earlier file.
            selectedFiles.clear();
            if (file != null && file.exists()) {
                selectedFiles.add(file);
                uploadAvatar();
            } else {
                Toast.makeText(getActivity(), "获取图片失败-200", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "获取图片失败-100", Toast.LENGTH_SHORT).show();
        }//if

    }

    /**
     * Opens the Uri read-only and decodes the full image with no sampling. Any exception is caught
     * and gives null, which processCroppedAvatar reports as -100.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // 通过openFileDescriptor 得到ParcelFileDescriptor (文件描述符)
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().
                    openFileDescriptor(uri, "r");
            // 得到 FileDescriptor (文件描述符 )
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // 通过BitmapFactory 对 FileDescriptor 进行解码
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            //最后关闭文件描述符
            parcelFileDescriptor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps a file path to a MediaStore image Uri. A row whose DATA column equals the path gives
     * its id appended to the external images base Uri, so id 42 ends in ".../media/42". With no
     * such row but an existing file, a new row is inserted and its Uri returned; otherwise the
     * result is null.
     */
    public static Uri getImageUriFromPath(Context context, String path) {

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);

        // Only the first matching row is used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                // insert can return null itself, and that null is passed on to
                // decodeBitmapFromUri.
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }

    }

    // 上传头像
    void uploadAvatar() {
        // Needs currentUser to be set, which the avatar click checks before opening the picker.
        // The trailing arguments are the same fixed values that register receives.
        presenter.uploadAvatar(currentUser.getUid(), currentUser.getPassword(),
                selectedFiles, false, "", "", 1);
    }

    @Override
    public void setPresenter(UserContract.Presenter presenter) {
        // The only place presenter is assigned; every presenter call in this class depends on this
        // call having happened.
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        ToastUtils.showToast("加载出错，请重新再试...");
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    /**
     * Shows the code-login dialog, which leads to password login and from there to password reset.
     * Any earlier dialog is dismissed first so loginDialog tracks only one. Each successful login
     * ends in handleLoginResult.
     */
    private void showLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }//if
        loginDialog = LoginDialog.newInstance();
        loginDialog.setCancelable2(false).showIn(
                getChildFragmentManager());
        loginDialog.setPwdLoginListener(new LoginDialog.OnPwdLoginListener() {
            @Override
            public void onPwdLoginClick() {
                // LoginDialog2 is held only in this local variable, so onPause does not dismiss
                // it. It closes itself on success or when switching back to code login.
                final LoginDialog2 dialog = LoginDialog2.newInstance();
                dialog.setCancelable2(false).showIn(getChildFragmentManager());
                dialog.setListener(new LoginDialog2.LoginListener() {
                    @Override
                    public void onForgetPassword() {
                        // Forgot-password opens the register dialog with type 1, whose success
                        // toast reports a password change.
                        showRegisterDialog(1);
                    }

                    @Override
                    public void onCodeLogin() {
                        dialog.dismiss();
                        // Going back re-enters showLoginDialog, which dismisses and replaces the
                        // current loginDialog.
                        showLoginDialog();
                    }
                });
                dialog.setCallback(new ResultCallback<UserEntity>() {
                    @Override
                    public void onSuccess(UserEntity data) {
                        dialog.dismiss();
                        handleLoginResult(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onMessage(String message) {
                        ToastUtils.showToast(message);
                    }
                });
            }
        });

        loginDialog.setCallback(new ResultCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                handleLoginResult(data);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Stores the mobile as login_mobile, calls delete() then save() on the entity, closes the
     * login dialog and redraws; a null result is ignored.
     */
    private void handleLoginResult(UserEntity userEntity) {
        if (userEntity != null) {
            PrefsHelper.getInstance().putString("login_mobile", userEntity.getMobile());
            ToastUtils.showSuccess("登录成功...");
            userEntity.delete();
            userEntity.save();
            Log.e("refresh", "----999----");
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }//if
            currentUser = UserUtils.getCurrentUser();
            // linLayout1 is set first, but refreshUserInfo right after makes the final layout
            // choice from MODE, channel and the new user's mobile.
            linLayout1.setVisibility(View.VISIBLE);
            linLayout2.setVisibility(View.GONE);
            miIcon.setVisibility(View.GONE);
            refreshUserInfo();
        }
    }
    /**
     * type 0 registers and any other value resets the password. Both success paths save the
     * entity, close the dialog, store login_mobile and refresh; they differ only in the toast.
     */
    private void showRegisterDialog(final int type) {
        if (registerDialog != null) {
            registerDialog.dismiss();
            registerDialog = null;
        }//if
        registerDialog = RegisterDialog.newInstance(type);
        registerDialog.setCancelable2(false).showIn(
                getChildFragmentManager());
        registerDialog.setCallback(new ResultCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                if (type == 0) {
                    if (null != data) {
                        data.delete();
                        data.save();
                    }//if
                    if (registerDialog != null) {
                        registerDialog.dismiss();
                        registerDialog = null;
                    }//if
                    ToastUtils.showToast("注册成功...");
                    currentUser = UserUtils.getCurrentUser();
                    if (null != data) {
                        PrefsHelper.getInstance().putString("login_mobile", data.getMobile());
                    }//if
                    linLayout1.setVisibility(View.VISIBLE);
                    linLayout2.setVisibility(View.GONE);
                    miIcon.setVisibility(View.GONE);
                    refreshUserInfo();
                } else {
                    if (null != data) {
                        data.delete();
                        data.save();
                    }//if
                    if (registerDialog != null) {
                        registerDialog.dismiss();
                        registerDialog = null;
                    }//if
                    ToastUtils.showToast("密码修改成功...");
                    currentUser = UserUtils.getCurrentUser();
                    if (null != data) {
                        PrefsHelper.getInstance().putString("login_mobile", data.getMobile());
                    }//if
                    linLayout1.setVisibility(View.VISIBLE);
                    linLayout2.setVisibility(View.GONE);
                    miIcon.setVisibility(View.GONE);
                    refreshUserInfo();
                }//if
            }//onSuccess

            @Override
            public void onError(int code, String message) {
                ToastUtils.showToast(message);
            }

            @Override
            public void onMessage(String message) {
                ToastUtils.showToast(message);
            }
        });//setCallback
    }//showRegisterDialog

    /**
     * @param error show error message
     */
    @Override
    public void showError(String error) {
        // A null or empty message falls back to the generic load-error toast.
        Log.e("showError", "------showError-------" + error);
        if (null != submitButton) {
            submitButton.setEnabled(true);
        }
        if (error != null && !StringUtils.isEmpty(error)) {
            ToastUtils.showToast(error);
        } else {
            ToastUtils.showToast("加载出错，请重新再试...");
        }
    }

    /**
     * type 1 updates the stored user with updateAll and then refreshes. Any other type is treated
     * as a login: the entity replaces the stored one and the login dialog closes.
     */
    @Override
    public void showUserWithCode(UserEntity userEntity, int type) {
        if (userEntity == null)
            return;
        if (type == 1) {
            userEntity.updateAll();
            refreshUserInfo();
        } else {
            ToastUtils.showToast("登录成功...");
            userEntity.delete();
            userEntity.save();
            if (loginDialog != null) {
                loginDialog.dismiss();
                loginDialog = null;
            }//if
            refreshUserInfo();
            // change_user_name becomes "1" only when a uid was recorded at logout and it differs
            // from the new one. For example, last "u1" with login "u2" sets it, login "u1" leaves
            // it alone, and nothing here sets it back.
            if (!StringUtils.isEmpty(PrefsHelper.getInstance().getString(
                    "last_user_name"))
                    && !PrefsHelper.getInstance().getString("last_user_name")
                    .equals(userEntity.getUid())) {
                PrefsHelper.getInstance().putString("change_user_name", "1");
            }//if
        }//if
    }//showUserWithCode

    /**
     * Like the other success callbacks below, it saves the entity, reads currentUser again and
     * refreshes before showing the same success toast.
     */
    @Override
    public void showUser(UserEntity userEntity) {
        userEntity.delete();
        userEntity.save();
        currentUser = UserUtils.getCurrentUser();
        refreshUserInfo();
        ToastUtils.showSuccess("登录成功...");
    }

    @Override
    public void showLogin(UserEntity userEntity, String avatar, String nickName) {
        // The entity is deleted, then the avatar and nickname passed in are copied onto it and it
        // is saved, so the refresh shows those values.
        userEntity.delete();
        userEntity.setBaby_nikename(nickName);
        userEntity.setAvater(avatar);
        userEntity.save();
        currentUser = UserUtils.getCurrentUser();
        refreshUserInfo();
        ToastUtils.showSuccess("登录成功...");
    }

    @Override
    public void showBind(UserEntity userEntity, String avatar, String nickName) {
        userEntity.delete();
        userEntity.setAvater(avatar);
        userEntity.setBaby_nikename(nickName);
        userEntity.save();
        Log.e("====miRegister==", "===="+"nickName==" + nickName);
        currentUser = UserUtils.getCurrentUser();
        // showBind switches to linLayout2 with miIcon, but refreshUserInfo right after can pick
        // the other layout by MODE and channel. miIcon stays visible only if that refresh takes a
        // linLayout2 branch, since only the linLayout1 branches hide it.
        linLayout1.setVisibility(View.GONE);
        linLayout2.setVisibility(View.VISIBLE);
        miIcon.setVisibility(View.VISIBLE);
        refreshUserInfo();
        ToastUtils.showSuccess("登录成功...");
    }

    @Override
    public void showRegister(UserEntity userEntity) {
        userEntity.delete();
        userEntity.save();
        currentUser = UserUtils.getCurrentUser();
        refreshUserInfo();
        ToastUtils.showSuccess("登录成功...");
    }

    @Override
    public void showChange(UserEntity userEntity, String avatar, String nickName) {
        userEntity.delete();
        userEntity.setAvater(avatar);
        userEntity.setBaby_nikename(nickName);
        userEntity.save();
        Log.e("====miRegister==", "===="+"nickName==" + nickName);
        currentUser = UserUtils.getCurrentUser();
        // Unlike showBind, miIcon is left as it was.
        linLayout1.setVisibility(View.GONE);
        linLayout2.setVisibility(View.VISIBLE);
        refreshUserInfo();
        ToastUtils.showSuccess("登录成功...");
    }

    @Override
    public void showUpdate(UserEntity userEntity) {
        userEntity.delete();
        userEntity.save();
        currentUser = UserUtils.getCurrentUser();
        refreshUserInfo();
        ToastUtils.showSuccess("登录成功...");
    }


    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentUser != null && !StringUtils.isEmpty(currentUser.getUid())
                    && !StringUtils.isEmpty(currentUser.getPassword())) {
                presenter.register(currentUser.getUid(), currentUser.getPassword(),
                        nicknameText.getText().toString().trim(), birthDate, sex, "", "", false, "", "", 1);
            } else {
                PrefsHelper.getInstance().putString("person_info_nickname", nicknameText.getText()
                        .toString().trim());
            }//if
        }
    };
}//InfoFragment
