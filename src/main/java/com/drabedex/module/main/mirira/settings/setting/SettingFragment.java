/*
 * Builds a settings screen that shows the version and channel and the current cache size, with two
 * toggles kept in preferences: the network flag and background sound. It also has rows that open
 * web pages, a report screen and the market listing. onCreateView inflates the layout once and
 * reuses it, and onViewCreated hands it to bindViews, which finds the views, sets the font and
 * wires the click handlers. Some rows use the fragment's own onClick, which picks an action by
 * view id. A tap counter stored through PrefsHelper gates a dialog that lists device identifiers.
 */
package com.drabedex.module.main.mirira.settings.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.module.common.dialog.BaseDialogFragment;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.dialog.ViewBinder;
import com.drabedex.module.common.dialog.ViewHolder;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.util.PrefsHelper;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.CacheUtils;
import com.drabedex.module.common.util.AppUtils2;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.settings.MeWebActivity;
import com.drabedex.module.main.widget.MusicPlayer;

/**
 * 描述:设置页
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each show method dismisses and nulls its existing dialog before building a new one, so at
     * most one instance of each is held.
     */
    Dialog qqDialog, registerDialog;
    TextView appVersion, currentCache;
    TextView spareTextOne, spareTextTwo, spareTextThree, spareTextFour, spareTextFive, appJbText;
    EditText mobileEt, passwdEt, verifyCodeEt;
    ImageView registBtn, showPasswordBtn;
    ImageView netSwitch, bgSwitch;
    Intent serviceIntent;
    /**
     * Time in milliseconds of the last accepted rate-app click, used by onClick to ignore repeats
     * within one second; starting at 0 lets the first click through.
     */
    long lastStarClick;
    RelativeLayout cleanCacheLayout, xyLayout, zcLayout, verLayout, jbLayout, starLayout, zczhLayout;
    /**
     * Kept across view recreation so the layout is inflated only once per fragment instance.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call; later calls reuse the cached hierarchy and its bound
        // state.
        if(rootView==null){
            rootView = inflater
                    .inflate(R.layout.fragment_setting, container, false);
        }
        if(rootView!=null){
            // A reused view may still be attached to the previous container, and Android refuses
            // to add a view that already has a parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Must run after the layout is inflated, because every field below comes from findViewById on
     * this view and the later listeners read those fields.
     */
    public void bindViews(final View view) {
        appJbText = (TextView) view.findViewById(R.id.tv_app_jb);
        jbLayout = (RelativeLayout) view.findViewById(R.id.setting_jb);
        appVersion = (TextView) view.findViewById(R.id.app_version);
        currentCache = (TextView) view.findViewById(R.id.current_cache);
        netSwitch = (ImageView) view.findViewById(R.id.net_switch);
        bgSwitch = (ImageView) view.findViewById(R.id.bg_switch);
        xyLayout = (RelativeLayout) view.findViewById(R.id.setting_xy);
        zcLayout = (RelativeLayout) view.findViewById(R.id.setting_zc);
        cleanCacheLayout = (RelativeLayout) view.findViewById(R.id.setting_clean_cache);
        starLayout = (RelativeLayout) view.findViewById(R.id.setting_star);
        zczhLayout = (RelativeLayout) view.findViewById(R.id.setting_zczh);
        verLayout = (RelativeLayout) view.findViewById(R.id.setting_ver);

        // The same font loader is applied to each label row so all setting texts share one
        // typeface.
        appVersion.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        currentCache.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        TextView netWifiTv = (TextView) view.findViewById(R.id.nor_wifi_tv);
        netWifiTv.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        TextView eyeTv = (TextView) view.findViewById(R.id.eye_protect_tv);
        eyeTv.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        TextView cleanCacheTv = (TextView) view.findViewById(R.id.clear_cache_tv);
        cleanCacheTv.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        TextView pfTv = (TextView) view.findViewById(R.id.tv_app_pf);
        pfTv.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        TextView xyTv = (TextView) view.findViewById(R.id.tv_app_xy);
        xyTv.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        TextView zcTv = (TextView) view.findViewById(R.id.tv_app_zc);
        zcTv.setTypeface(AppUtils.loadYuantiFont(getActivity()));
        TextView verTv = (TextView) view.findViewById(R.id.tv_app_ver);
        verTv.setTypeface(AppUtils.loadYuantiFont(getActivity()));

        jbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report row opens ReporAppActivity directly rather than going through this
                // fragment's onClick.
                Intent intent = new Intent(getActivity(), ReporAppActivity.class);
                startActivity(intent);
            }
        });
        xyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both web rows start MeWebActivity with an empty title and a page address in the
                // loadURL extra.
                Intent xy = new Intent(getContext(), MeWebActivity.class);
                xy.putExtra("title", "");
                xy.putExtra("loadURL", "http://m.kids-app.example/about/c/agreement.html");
                startActivity(xy);
            }
        });
        zcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent zr = new Intent(getContext(), MeWebActivity.class);
                zr.putExtra("title", "");
                zr.putExtra("loadURL", "http://m.kids-app.example/about/c/privacy.html");
                startActivity(zr);
            }
        });
        // These rows are dispatched by id in this fragment's onClick below.
        cleanCacheLayout.setOnClickListener(this);
        starLayout.setOnClickListener(this);
        netSwitch.setOnClickListener(this);

        // Shown as versionName, a hyphen, then the channel, e.g. a version name of 2.1 and channel
        // abc give 2.1-abc.
        appVersion.setText("" + AppUtils2.getVersionName(getActivity()) + "-" + AppUtils.getChannel(getActivity()));
        // A failure while measuring the cache only logs the stack trace and leaves the label with
        // its layout text.
        try {
            currentCache.setText(CacheUtils.getCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The preference holds "1" for on; a missing, empty or any other value is treated as off,
        // so a fresh install shows the closed switch.
        if (!StringUtils.isEmpty((CharSequence) PrefsHelper.getInstance().getString("net_switch")) && PrefsHelper.getInstance().getString("net_switch").equals("1")) {
            netSwitch.setImageResource(R.drawable.btn_setting_net_open);
        } else {
            netSwitch.setImageResource(R.drawable.btn_setting_net_close);
        }
        // A View keeps a single click listener, so this replaces the earlier
        // setOnClickListener(this) for netSwitch, and taps never reach the fragment's onClick.
        netSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag between "1" and "0" and swaps the icon to match, reading
                // the preference each time rather than caching it.
                if (!StringUtils.isEmpty((CharSequence) PrefsHelper.getInstance().getString("net_switch")) && PrefsHelper.getInstance().getString("net_switch").equals("1")) {
                    netSwitch.setImageResource(R.drawable.btn_setting_net_close);
                    PrefsHelper.getInstance().putString("net_switch", "0");
                } else {
                    netSwitch.setImageResource(R.drawable.btn_setting_net_open);
                    PrefsHelper.getInstance().putString("net_switch", "1");
                }
            }
        });

        // Background sound reuses the network switch's open and close drawables for its on and off
        // icons.
        if (AppUtils.isBgSoundOn()) {
            bgSwitch.setImageResource(R.drawable.btn_setting_net_open);
        } else {
            bgSwitch.setImageResource(R.drawable.btn_setting_net_close);
        }
        bgSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning sound off also releases the player at once; turning it on creates it
                // through getInstance with the bundled bg.mp3 asset.
                if (AppUtils.isBgSoundOn()) {
                    bgSwitch.setImageResource(R.drawable.btn_setting_net_close);
                    AppUtils.setBgSoundOn(false);
                    MusicPlayer.release();
                } else {
                    bgSwitch.setImageResource(R.drawable.btn_setting_net_open);
                    AppUtils.setBgSoundOn(true);
                    MusicPlayer.getInstance("sounds/bg.mp3", getActivity());
                }
            }
        });

        // The counter is reset every time the view is bound, so the taps must happen within one
        // visit to this screen.
        PrefsHelper.getInstance().putInt("click_setting_ver",0);
        // Tapping the version row repeatedly opens a device info dialog
        verLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter goes from 0 up to 10 over ten taps, and only the eleventh tap, which
                // finds 10, opens the dialog and resets the counter to 0.
                int i=  PrefsHelper.getInstance().getInt("click_setting_ver");
                if (i == 10){
                    PrefsHelper.getInstance().putInt("click_setting_ver",0);
                    // Builds the dialog from dialog_setting_test with a 0.3 dim and slide
                    // animation, shown through the child fragment manager so it is tied to this
                    // fragment.
                    CustomDialog.applyWindowAttributes().setLayoutRes(R.layout.dialog_setting_test).setListener(new ViewBinder() {
                        @Override
                        public void bind(ViewHolder holder, final BaseDialogFragment dialog) {
                            // The close icon dismisses the BaseDialogFragment handed to bind.
                            holder.setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            final TextView tv_right_num = (TextView) holder.findView(R.id.tv_right_num);
                            // Both identifiers are read with the application context, so the
                            // values do not depend on this fragment's activity.
                            String androidId = AppUtils2.getAndroidId(AppUtils.getAppContext());
                            String imei = AppUtils2.getImei(AppUtils.getAppContext());
                            // The android id is also shown after passing through StringUtils.md5
                            // and lower-casing, giving three lines joined with CRLF.
                            String androidIdDecode = StringUtils.md5(androidId);
                            androidIdDecode = androidIdDecode.toLowerCase();
                            StringBuffer buffer = new StringBuffer();
                            buffer.append("androidId：");
                            buffer.append(androidId);
                            buffer.append("\r\n");

                            buffer.append("imei：");
                            buffer.append(imei);
                            buffer.append("\r\n");

                            buffer.append("androidId_md5：");
                            buffer.append(androidIdDecode);
                            // On API 29 and above a stored oaid, if present and non-empty, is
                            // appended as a fourth line.
                            if (android.os.Build.VERSION.SDK_INT > 28) {
                                Log.e("====tag==","====0000==");
                                String oaid = PrefsHelper.getInstance().getString("oaid");
                                if (oaid!=null&&oaid.length()>0){
                                    // append returns the same buffer, so oaidN and buffer are one
                                    // object, and the text set later includes the oaid line.
                                    final StringBuffer oaidN = buffer.append("\r\n").append("").append(oaid);
                                    // The oaid text is set through post, so it is applied on the
                                    // view's message queue after bind returns; the other branches
                                    // set it at once.
                                    tv_right_num.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("====tag==","====3333==");
                                            tv_right_num.setText(oaidN.toString());
                                        }
                                    });
                                } else {
                                    tv_right_num.setText(buffer.toString());
                                }

                            }else{
                                tv_right_num.setText(buffer.toString());
                            }


                        }
                    }).setDimAmount(0.3f).setAnimStyle(R.style.DialogAnimation).showIn(getChildFragmentManager());
                }else{
                    // Any tap short of the threshold only stores the increased count.
                    i++;
                    PrefsHelper.getInstance().putInt("click_setting_ver",i);
                }
            }
        });

        zczhLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("");
            }
        });
    }

    /**
     * Passes serviceIntent to stopService, so the field must be assigned before this is called.
     */
    public void stopPlayService() {
        getActivity().stopService(serviceIntent);
    }


    /**
     * Shared handler for views registered with this fragment; it compares view ids, so a view
     * added here needs its listener set to this.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_clean_cache) {
            showClearCacheDialog();
        } else if (v.getId() == R.id.cancel) {
            // Clearing the field as well as dismissing lets showRegisterDialog build a new dialog
            // next time.
            if (registerDialog != null) {
                registerDialog.dismiss();
                registerDialog = null;
            }
        } else if (v.getId() == R.id.qq_btn) {
            // Copies through copyToClipboard, which trims its argument before placing it on the
            // clipboard.
            copyToClipboard("", getActivity());
            ToastUtils.showText("", new Object[]{getActivity()});
        }
        else if (v.getId() == R.id.setting_star) {
            // Ignores clicks within 1000 ms of the last accepted one, e.g. last at 4500 and now
            // 5200 gives 700, so nothing happens and lastStarClick is not updated.
            if (System.currentTimeMillis() - lastStarClick > 1000) {
                // A market: URI naming this package, with a referrer query added, opened through
                // ACTION_VIEW.
                String url = "market://details?id=" + getActivity().getPackageName() + "&referrer=" + "utm_source=appvendor&utm_medium=mobile";
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showText("\u8be5\u5e94\u7528\u5e02\u573a\u641c\u7d22\u4e0d\u5230", new Object[]{getActivity()});
                }

                // Stamped after the attempt whether it succeeded or not, so a failed launch also
                // starts the one-second window.
                lastStarClick = System.currentTimeMillis();
            }
        }
    }

    private void showRegisterDialog() {
        if (registerDialog != null) {
            registerDialog.dismiss();
            registerDialog = null;
        }
        registerDialog = new Dialog(getActivity(), R.style.BottomDialog);
        // Inflated with a null parent, so the layout's root params are not applied; size is set on
        // the window below.
        FrameLayout rootView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.answer_register_dialog, null);
        passwdEt = (EditText) rootView.findViewById(R.id.et_passwd);
        mobileEt = (EditText) rootView.findViewById(R.id.mobile_et);
        verifyCodeEt = (EditText) rootView.findViewById(R.id.verify_code_et);
        registBtn = (ImageView) rootView.findViewById(R.id.regist);
        showPasswordBtn = (ImageView) rootView.findViewById(R.id.iv_showPassword);
        registBtn.setImageResource(R.drawable.btn_qr);
        showPasswordBtn.setVisibility(View.INVISIBLE);
        // The confirm and cancel buttons route to this fragment's onClick, where only the cancel
        // id has a branch.
        registBtn.setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        registerDialog.setContentView(rootView);
        Window window = registerDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Full screen width; the height comes from measure(0, 0), which uses unspecified specs and
        // gives the content's natural height.
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        rootView.measure(0, 0);
        lp.height = rootView.getMeasuredHeight();
        lp.alpha = 9f;
        window.setAttributes(lp);
        registerDialog.setCancelable(true);
        registerDialog.setCanceledOnTouchOutside(false);
        registerDialog.show();
    }

    private void showQqDialog() {
        if (qqDialog != null) {
            qqDialog.dismiss();
            qqDialog = null;
        }
        qqDialog = new Dialog(getActivity(), R.style.BottomDialog);
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.answer_qq_dialog,
                null);
        rootView.findViewById(R.id.qq_btn).setOnClickListener(this);
        qqDialog.setContentView(rootView);
        Window window = qqDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Multiplies before dividing to keep integer precision: a 1080 px wide screen gives 1080 *
        // 7 / 10 = 756 px.
        lp.width = (int) getResources().getDisplayMetrics().widthPixels * 7 / 10;
        rootView.measure(0, 0);
        // The window is made three and a half times the measured content height, e.g. 200 px
        // measured gives 700 px.
        lp.height = rootView.getMeasuredHeight() * 7 / 2;
        lp.alpha = 9f;
        window.setAttributes(lp);
        qqDialog.setCancelable(true);
        // Unlike the register dialog, this one also closes on a touch outside it.
        qqDialog.setCanceledOnTouchOutside(true);
        qqDialog.show();
    }


    /**
     * Both buttons only dismiss the dialog; no other action is taken.
     */
    void showLogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("");
        alertDialog.setMessage("\u662f\u5426\u9000\u51fa\u5f53\u524d\u5e10\u53f7");
        alertDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    void showClearCacheDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("");
        alertDialog.setMessage("\u662f\u5426\u6e05\u9664\u6240\u6709\u7f13\u5b58");
        alertDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            // Clears the cache, updates the size label at once, then again after one second along
            // with a toast, giving clearing that finishes late a second chance to show.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CacheUtils.clearAllCache(getActivity());
                // The Handler is bound to the looper of the thread running the click callback, the
                // main thread, so the delayed label update runs there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            currentCache.setText(CacheUtils.getCacheSize(getActivity()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtils.showText("");
                    }
                }, 1000);
                try {
                    currentCache.setText(CacheUtils.getCacheSize(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.create();
        alertDialog.show();
    }


    /**
     * Uses the older text-only setText on ClipboardManager, hence the deprecation suppression;
     * content must be non-null because trim is called on it.
     */
    @SuppressWarnings("deprecation")
    public void copyToClipboard(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content.trim());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the qq dialog is closed and dropped when the fragment pauses; it is rebuilt by
        // showQqDialog when next needed.
        if (qqDialog != null) {
            qqDialog.dismiss();
            qqDialog = null;
        }
    }
}
