/*
 * Runs a course-purchase screen with four sale cards: an "all" card plus pinyin, math and English
 * subject cards. A presenter loads the goods and paid orders, and the screen prices each card and
 * labels it bought (已购) or closed (已关闭); a tapped card goes to payment only after a login check.
 * The VipView callbacks write into shared fields (goodsList, orderList, user, the card labels)
 * that onClick later reads to decide what may be bought. Login, register/reset, contact,
 * discount-signup and pay-success dialogs are built on demand, each replacing its previous
 * instance, and send their clicks back through the one onClick. Goods must be loaded before pay or
 * order labelling, since both parse each entry's comma-separated pic_sh field.
 */
package com.drabedex.module.main.mirira.login;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.net.HttpCallback;
import com.drabedex.module.common.net.HttpClient;
import com.drabedex.module.common.net.JsonHelper;
import com.drabedex.module.common.util.AnimUtils;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.DbHelper;
import com.drabedex.module.common.util.MaxLengthFilter;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.util.SpUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.mirira.practise.AnswerQsActivityNew;
import com.drabedex.module.main.widget.FloatWindowHelper;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipActivity extends BaseActivity implements View.OnClickListener,
		VipContract.VipView {
	/**
	 * Id of the card or button that is currently enlarged; it starts at 0, which matches no card,
	 * so the first selection shrinks nothing.
	 */
	int selectedId;
	/**
	 * Goods id of the last successful payment, set in onPaySuccess and read when the pay-success
	 * dialog's go-to-answer button is tapped.
	 */
	int goodsId;
	int vip;
	/**
	 * Subject passed in by the caller through the "subject" extra (default 0); it is handed back
	 * in the result Intent, and only when it is 0 does a successful payment show the pay-success
	 * dialog.
	 */
	int subject;
	Handler handler = new Handler();
	int countdown = 30; // 倒计时30s
	UserEntity user;
	WebView webView;
	Button getCodeBtn;
	List<SongEntity> slogonList;
	List<SongEntity> catList;
	List<SongEntity> picList;
	/**
	 * Goods from the presenter, appended to on every onGoodsLoaded call. Each entry's pic_sh is
	 * split on commas: part 0 is an integer id, part 1 a name, and part 2 a price. For example,
	 * "7,Some course,99.00" gives id 7, name "Some course" and price 99.0.
	 */
	List<SongEntity> goodsList;
	List<SongEntity> introList;
	List<SongEntity> bannerList;
	List<SongEntity> hotList;
	/**
	 * Paid orders whose payment label matches the course label, refilled in onOrdersLoaded. It is
	 * passed to OrderActivity, AnswerQsActivityNew and the result Intent as a Serializable.
	 */
	List<OrderEntity> orderList;
	RelativeLayout allSaleLy;
	RelativeLayout pinyinSaleLy;
	RelativeLayout mathSaleLy;
	RelativeLayout englishSaleLy;
	Button allSaleBtn;
	Button pinyinSaleBtn;
	Button mathSaleBtn;
	Button englishSaleBtn;
	/**
	 * Each dialog field holds the only live instance of its kind: the show methods dismiss and
	 * null the old one before building a new one, and the cancel handlers null it after
	 * dismissing.
	 */
	Dialog loginDialog;
	Dialog registerDialog;
	Dialog qqDialog;
	Dialog paySuccessDialog;
	Dialog discountDialog;
	EditText registMobileEt;
	EditText registPasswordEt;
	/**
	 * This field is shared by the login dialog and the discount dialog, and both assign it on
	 * inflate, so it always points at whichever of the two was built last; the next_step and
	 * login_btn handlers read it.
	 */
	EditText loginMobileEt;
	EditText loginPasswordEt;
	EditText verifyCodeEt;
	EditText personNameEt;
	TextView loginTipTv;
	TextView registTipTv;
	TextView guliNameTv;
	TextView birthYearTv;
	TextView birthMonthTv;
	TextView birthDayTv;
	ImageView vipBg;
	ImageView orderBtn;
	ImageView backBtn;
	ImageView discountBtn;
	ImageView serviceBtn;
	ImageView maleBtn;
	ImageView femaleBtn;
	ImageView loginCancelBtn;
	ImageView showPasswordBtn;
	ImageView registerCancelBtn;
	ImageView registerBtn;
	ImageView forgetPwdBtn;
	ImageView loginRegisterBtn;
	ImageView loginBtn;

	String pendingValue = "";
	String slogon = "";
	String slogonPic = "";
	/**
	 * Kept as "year-month-day" without zero padding, for example "2018-3-5". showDiscountDialog
	 * splits it on "-" and expects three parts.
	 */
	String birthday = "";
	/**
	 * "0" selects the boy image and "1" the girl image in the discount dialog; it is sent with
	 * register and stored by submitVipKids.
	 */
	String sex = "";
	String phone = "";
	String verifyCode = "";
	String password = "";
	/**
	 * Copied from the "come_flag" extra only when that extra is non-empty; "1" makes back
	 * navigation return result code 8.
	 */
	String comeFlag="";
	int registerMode = 0; // 0:注册 1:忘记密码
	VipContract.VipPresenter presenter;
	/**
	 * Delay between countdown ticks in milliseconds, so 30 ticks of 1000 ms give a resend lock of
	 * about 30 seconds.
	 */
	int countdownInterval = 1000;

	MediaPlayer mediaPlayer;
	AssetFileDescriptor soundFd;
	/**
	 * Both counters are only ever incremented, in onOrdersLoaded, and are never reset in this
	 * class, so a repeated order load adds onto the earlier counts.
	 */
	int allPayedCount = 0; // 已完成的全额课程数量
	int payedClassCount = 0; // 已经完成的分科课程数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before setContentView so the layout is first measured without
		// the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_vip);
		// initViews must run before initData, because initData clicks allSaleLy and may hide
		// discountBtn.
		initViews();
		initData();
	}

	public void initViews() {
		vipBg = (ImageView) findViewById(R.id.vip_bg);
		orderBtn = (ImageView) findViewById(R.id.order_btn);
		guliNameTv = (TextView) findViewById(R.id.guli_name);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		discountBtn = (ImageView) findViewById(R.id.discount_btn);
		serviceBtn = (ImageView) findViewById(R.id.service_btn);
		allSaleLy = (RelativeLayout) findViewById(R.id.all_sale_ly);
		pinyinSaleLy = (RelativeLayout) findViewById(R.id.pinyin_sale_ly);
		mathSaleLy = (RelativeLayout) findViewById(R.id.shuxue_sale_ly);
		englishSaleLy = (RelativeLayout) findViewById(R.id.yingyu_sale_ly);
		webView = (WebView) findViewById(R.id.webview);
		allSaleBtn = (Button) findViewById(R.id.all_sale);
		pinyinSaleBtn = (Button) findViewById(R.id.pinyin_sale);
		mathSaleBtn = (Button) findViewById(R.id.shuxue_sale);
		englishSaleBtn = (Button) findViewById(R.id.yingyu_sale);

		// The four sale buttons stay disabled until a presenter callback (enableSaleButtons,
		// resetSaleButtons or onOrdersLoaded) turns them on, so no purchase can start before the
		// goods data arrives.
		allSaleBtn.setEnabled(false);
		pinyinSaleBtn.setEnabled(false);
		mathSaleBtn.setEnabled(false);
		englishSaleBtn.setEnabled(false);
		allSaleBtn.setTypeface(AppUtils.getTypeface(this));
		pinyinSaleBtn.setTypeface(AppUtils.getTypeface(this));
		mathSaleBtn.setTypeface(AppUtils.getTypeface(this));
		englishSaleBtn.setTypeface(AppUtils.getTypeface(this));
		
		orderBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		discountBtn.setOnClickListener(this);
		serviceBtn.setOnClickListener(this);
		allSaleLy.setOnClickListener(this);
		pinyinSaleLy.setOnClickListener(this);
		mathSaleLy.setOnClickListener(this);
		englishSaleLy.setOnClickListener(this);
		allSaleBtn.setOnClickListener(this);
		pinyinSaleBtn.setOnClickListener(this);
		mathSaleBtn.setOnClickListener(this);
		englishSaleBtn.setOnClickListener(this);

		WebSettings settings = webView.getSettings();
		// JavaScript is turned on for the embedded page, and a plain WebViewClient keeps link
		// navigation inside this WebView instead of handing it to a browser.
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	public void initData() {
		// user stays null when no account is stored; every later purchase and order path checks it
		// or asks for login first.
		user = DbHelper.getUser();

		slogonList = new ArrayList<SongEntity>();
		catList = new ArrayList<SongEntity>();
		picList = new ArrayList<SongEntity>();
		introList = new ArrayList<SongEntity>();
		bannerList = new ArrayList<SongEntity>();
		hotList = new ArrayList<SongEntity>();
		orderList = new ArrayList<OrderEntity>();
		goodsList = new ArrayList<SongEntity>();
		if (getIntent() != null) {
			if(!StringUtils.isEmpty((CharSequence) getIntent().getStringExtra("come_flag"))){
				comeFlag=getIntent().getStringExtra("come_flag");
			}
			subject = getIntent().getIntExtra("subject", 0);
		}
		// This retries an earlier order. It runs only when the stored "order_failed" flag is
		// exactly "1", a user with a uid exists, and the first stored order belongs to that uid.
		// That order is re-sent through payOrder, whose success callback resets the flag to "0".
		if (!StringUtils.isEmpty((CharSequence) SpUtils.getInstance().getString("order_failed"))
				&& SpUtils.getInstance().getString("order_failed").equals("1") && user != null
				&& !StringUtils.isEmpty((CharSequence) user.getUid())) {
			List<OrderEntity> entityList = DbHelper.getOrders(user.getUid());
			if (entityList != null
					&& entityList.size() > 0
					&& (entityList.get(0).getUid() + "").equals(user.getUid())) {
				payOrder(
						user.getUid(),
						user.getPassword(),
						entityList.get(0).getGoods_id(),
						entityList.get(0).getOrder_id(),
						"支付宝-咕力幼升小全课程");
			}
		}
		// The presenter is built with this activity for all three arguments. loadGoods is answered
		// in onGoodsLoaded, which in turn requests orders when a user exists.
		presenter = new VipPresenterImpl(this, this, this);
		presenter.loadCategory(3001);
		presenter.loadGoods();

		// This click selects the "all" card. Because selectedId is still 0, only the enlarge step
		// of updateSaleSelection runs.
		allSaleLy.performClick();
		// A stored "if_get_sale" of 1 is written by submitVipKids after a successful or repeated
		// signup; it hides the discount entry for good.
		if (SpUtils.getInstance().getInt("if_get_sale", 0) == 1) {
			discountBtn.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Sends one order as an encrypted POST. The order fields go into a map, become a JSON string
	 * through Gson, and are encrypted with StringUtils.encrypt; the result is posted as the single
	 * form field "data" to the buy_goods path. Status is always sent as "0" and source as
	 * "android".
	 */
	public void payOrder(String uid,String mPassword,int goods_id,String order_id,String payment){
		try {
			String goodid=String.valueOf(goods_id);
			Map<String, String> commonMap = new HashMap<String, String>();
			commonMap.put("uid", uid);
			commonMap.put("password", mPassword);
			commonMap.put("goods_id", goodid);
			commonMap.put("order_id", order_id);
			commonMap.put("payment", payment);
			commonMap.put("source", "android");
			commonMap.put("status", "0");
			Gson gson = new GsonBuilder().create();
			String data = gson.toJson(commonMap);
			data=StringUtils.encrypt(data);
			Log.e("payOrderData===1===", "post===");
			new HttpClient.Builder().baseUrl("https://shop-api.example/").path("app/shop/buy_goods").addParam("data", data).build().execute(new HttpCallback(){
				@Override
				public void onSuccess(Object info) {
					handleResponse((String) info);
				}
				//处理数据
				public void handleResponse(String string) {
					// The reply is encrypted in the same scheme, so it is decrypted before being
					// parsed into a GsonResult.
					string=StringUtils.decrypt(string);
					Log.e("payOrderData====2==", "=="+1+"=="+string);
					GsonResult gsonResult =  JsonHelper.fromJson(string, GsonResult.class);
					Log.e("payOrderData=======","333====="+(gsonResult != null ? gsonResult.getRetcode() : null));
					// Only a retcode of "0" clears the retry flag. Any other reply, or a null
					// parse, leaves "order_failed" as it was, so the next onCreate sends the order
					// again.
					if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
						SpUtils.getInstance().putString("order_failed","0");
						Log.e("payOrderData=======","555=====");
						if (gsonResult.getData() != null) {
							Log.e("payOrderData===1===","666===");
						}else{
							Log.e("payOrderData===1===","else===");
						}
					}
				}

				// onError and onFailure do nothing, and the surrounding catch swallows any
				// exception, so a failed send leaves the retry flag unchanged.
				@Override
				public void onError(int arg0, String arg1) {

				}
				@Override
				public void onFailure(String arg0) {

				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Lets the presenter replace the instance assigned in initData.
	 */
	@Override
	public void setPresenter(VipContract.VipPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * Closes the login, register, QQ and discount dialogs when the screen pauses, so none of them
	 * is left attached to a window that is going away; the pay-success dialog is not touched here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		if (registerDialog != null) {
			registerDialog.dismiss();
			registerDialog = null;
		}
		if (qqDialog != null) {
			qqDialog.dismiss();
			qqDialog = null;
		}
		if (discountDialog != null) {
			discountDialog.dismiss();
			discountDialog = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is re-read on every resume, so a login done on another screen takes effect
		// here; vip is parsed only when the stored value is non-empty.
		user = DbHelper.getUser();
		if (user != null&&
				!StringUtils.isEmpty((CharSequence) user.getVip())) {
			vip = StringUtils.toInt(user.getVip());
		}
		FloatWindowHelper.playMusic("sounds/bg.mp3", this);
	}

	@Override
	public void onBackPressed() {
		// Returns result code 5 with the paid orders and subject when a login happened on this
		// screen (login_state_after is 1, set by the login and register callbacks), or when
		// login_state_before is 2 and buy_state is 1.
		if (SpUtils.getInstance().getInt("login_state_after") == 1
				|| (SpUtils.getInstance().getInt("login_state_before") == 2 && SpUtils.getInstance().getInt("buy_state") == 1)) {
			Intent intent = new Intent();
			intent.putExtra("payed_orders", (Serializable) orderList);
			intent.putExtra("subject", subject);
			setResult(5, intent);
			finish();
			Log.e("onBackPressed", "------111--------" + subject);
		} else {
			// A caller that passed come_flag "1" gets result code 8 with the same extras; every
			// other caller gets the default back behaviour and no result.
			if(comeFlag.equals("1")){
				Log.e("onBackPressed", "------222--------" + subject);
				Intent intent = new Intent();
				intent.putExtra("payed_orders", (Serializable) orderList);
				intent.putExtra("subject", subject);
				setResult(8, intent);
				finish();
			}else{
			Log.e("onBackPressed", "--------------333");
			super.onBackPressed();
			}
		}
	}

	/**
	 * Single click dispatcher for the activity's own views and every dialog built here; it
	 * branches on the view id, so a new dialog button must both register this listener and get a
	 * branch below.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		} else if (v.getId() == R.id.all_sale) {
			// Empty button text means onGoodsLoaded never set a price, so the goods list is
			// unavailable and pay() would find nothing to buy.
			if (allSaleBtn.getText().toString().trim().equals("已购")||allSaleBtn.getText().toString().trim().equals("已关闭")) {
				return;
			} else if(StringUtils.isEmpty(allSaleBtn.getText())){
				ToastUtils.show("确保网络正常后重新进入");
				return;
			} else {
				// The "all" card can still be bought when at most one subject is bought. For
				// example, with pinyin and math labelled bought, same becomes 2 and the click is
				// ignored; with only pinyin bought, same is 1 and pay() picks the discounted "all"
				// goods.
				int same = 0;
				if (pinyinSaleBtn.getText().toString().trim().equals("已购")) {
					same += 1;
				}
				if (mathSaleBtn.getText().toString().trim().equals("已购")) {
					same += 1;
				}
				if (englishSaleBtn.getText().toString().trim().equals("已购")) {
					same += 1;
				}
				if (same > 1) {
					return;
				}
				updateSaleSelection(selectedId, v);
				checkLoginAndPay(R.id.all_sale);
			}
		} else if (v.getId() == R.id.pinyin_sale) {
			// A subject card is blocked when that subject or the "all" card is already bought.
			if (pinyinSaleBtn.getText().toString().trim().equals("已购")||allSaleBtn.getText().toString().trim().equals("已购")) {
				return;
			} else if(StringUtils.isEmpty(pinyinSaleBtn.getText())){
				ToastUtils.show("确保网络正常后重新进入");
				return;
			} else {
				updateSaleSelection(selectedId, v);
				checkLoginAndPay(R.id.pinyin_sale);
			}
		} else if (v.getId() == R.id.shuxue_sale) {
			if ( mathSaleBtn.getText().toString().trim().equals("已购")||allSaleBtn.getText().toString().trim().equals("已购")) {
				return;
			} else if(StringUtils.isEmpty(mathSaleBtn.getText())){
				ToastUtils.show("确保网络正常后重新进入");
				return;
			} else {
				updateSaleSelection(selectedId, v);
				checkLoginAndPay(R.id.shuxue_sale);
			}
		} else if (v.getId() == R.id.yingyu_sale) {
			if (englishSaleBtn.getText().toString().trim().equals("已购")||allSaleBtn.getText().toString().trim().equals("已购")) {
				return;
			}else if(StringUtils.isEmpty(englishSaleBtn.getText())){
				ToastUtils.show("确保网络正常后重新进入");
				return;
			} else {
				updateSaleSelection(selectedId, v);
				checkLoginAndPay(R.id.yingyu_sale);
			}
		} else if (v.getId() == R.id.regist) {
			loginTipTv.setText("");
			// Client-side checks only: the code must be at least 4 characters and the password at
			// least 6. registerMode then picks between a password reset and a new registration
			// carrying birthday and sex.
			verifyCode = verifyCodeEt.getText().toString().trim();
			password = registPasswordEt.getText().toString().trim();
			if (verifyCode.length() < 4) {
				registTipTv.setVisibility(View.VISIBLE);
				registTipTv.setText("验证码输入有误");
				verifyCodeEt.requestFocus();
			} else if (password.length() < 6) {
				registTipTv.setVisibility(View.VISIBLE);
				registTipTv.setText("密码输入有误");
				registPasswordEt.requestFocus();
			} else {
				if (registerMode == 1) {
					presenter.resetPassword(phone, password, verifyCode);
				} else {
					presenter.register(phone, password, verifyCode, birthday, sex);
				}
			}

		} else if (v.getId() == R.id.get_code_btn) {
			// The number is only checked here; the code is requested later, in onCodeSent, once
			// the presenter reports whether the number is already registered.
			phone = registMobileEt.getText().toString().trim();
			if (!AppUtils.isMobile(this, phone)) {
				registMobileEt.requestFocus();
			} else {
				presenter.checkMobile(phone);
			}
		} else if (v.getId() == R.id.discount_btn) {
			showDiscountDialog();
		} else if (v.getId() == R.id.service_btn) {
			playSound("sounds/qa.mp3");
			showQqDialog();
		} else if (v.getId() == R.id.all_sale_ly) {
			updateSaleSelection(selectedId, v);
		} else if (v.getId() == R.id.pinyin_sale_ly) {
			updateSaleSelection(selectedId, v);
		} else if (v.getId() == R.id.shuxue_sale_ly) {
			updateSaleSelection(selectedId, v);
		} else if (v.getId() == R.id.yingyu_sale_ly) {
			updateSaleSelection(selectedId, v);
		} else if (v.getId() == R.id.order_btn) {
			// Without a logged-in user, the order button opens the login dialog instead of the
			// order list.
			if (user != null) {
				Intent intent = new Intent();
				intent.putExtra("order_list", (Serializable) orderList);
				intent.setClass(this, OrderActivity.class);
				startActivity(intent);
			} else {
				showLoginDialog();
			}
		} else if (v.getId() == R.id.qq_btn) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies a fixed contact number to the clipboard and closes the contact dialog.
			clipboard.setText("100000001".trim());
			ToastUtils.show("复制成功", this);
			if (qqDialog != null) {
				qqDialog.dismiss();
				qqDialog = null;
			}
		} else if (v.getId() == R.id.cancel) {
			if (qqDialog != null) {
				qqDialog.dismiss();
				qqDialog = null;
			}
		} else if (v.getId() == R.id.regist_cancel) {
			if (registerDialog != null) {
				registerDialog.dismiss();
				registerDialog = null;
			}
		} else if (v.getId() == R.id.info_login_cancel) {
			if (discountDialog != null) {
				discountDialog.dismiss();
				discountDialog = null;
			}
		} else if (v.getId() == R.id.next_step) {
			// Discount signup: the phone must be non-empty and valid and the child's name
			// non-empty. The request is sent only when the network is up.
			phone = loginMobileEt.getText().toString().trim();
			loginMobileEt.setCursorVisible(false);
			if (!StringUtils.isEmpty((CharSequence) phone)) {
				if (!AppUtils.isMobile(this, phone)) {
					ToastUtils.show("手机号码输入错误");
				} else if (StringUtils.isEmpty((CharSequence) personNameEt.getText().toString())) {
					ToastUtils.show("宝宝姓名不能为空");
				} else {
					if (NetworkUtils.isConnected()) {
						submitVipKids();
					} else {
						ToastUtils.show("请确保网络正常后重试");
					}
					// The dialog is closed whether or not the request was sent, so with no network
					// the user has to reopen it to try again.
					if (discountDialog != null) {
						discountDialog.dismiss();
						discountDialog = null;
					}
				}
			} else {
				ToastUtils.show("手机号码不能为空");
			}

		} 
		else if (v.getId() == R.id.login_btn) {
			// Login checks that the phone has exactly 11 characters and the password at least 6
			// before calling the presenter; the result arrives in onLoginSuccess or onShowError.
			loginTipTv.setText("");
			phone = loginMobileEt.getText().toString().trim();
			password = loginPasswordEt.getText().toString().trim();
			if (!AppUtils.hasLength(phone, 11)) {
				loginTipTv.setVisibility(View.VISIBLE);
				loginTipTv.setText("手机号码长度不是11位");
				loginMobileEt.requestFocus();
			} else if (password.length() < 6) {
				loginTipTv.setVisibility(View.VISIBLE);
				loginTipTv.setText("手机号码不正确");
				loginPasswordEt.requestFocus();
			} else {
				presenter.login(phone, password);
			}
		} else if (v.getId() == R.id.forget_pwd) {
			// Switching to reset mode must happen before showRegisterDialog, which picks the
			// button image from registerMode, and it also flips how onCodeSent reads the mobile
			// check.
			registerMode = 1;
			if (loginDialog != null) {
				loginDialog.dismiss();
				loginDialog = null;
			}
			showRegisterDialog();
		} else if (v.getId() == R.id.login_cancel) {
			if (loginDialog != null) {
				loginDialog.dismiss();
				loginDialog = null;
			}
		} else if (v.getId() == R.id.go_to_answer_cancel) {
			if (paySuccessDialog != null) {
				paySuccessDialog.dismiss();
				paySuccessDialog = null;
			}
		} else if (v.getId() == R.id.go_to_answer) {
			if (paySuccessDialog != null) {
				paySuccessDialog.dismiss();
				paySuccessDialog = null;
			}
			// After dismissing, goods ids 27 and 28 end here without navigating. Ids 26, 25 and 24
			// set the category extra to "1", "2" and "3"; any other id opens the answer screen
			// with no category.
			if(goodsId == 27||goodsId == 28) {
				return;
			}
			Intent intent = new Intent(this, AnswerQsActivityNew.class);
			if (goodsId == 26) {
				intent.putExtra("category", "1");
			} else if (goodsId == 25) {
				intent.putExtra("category", "2");
			} else if (goodsId == 24) {
				intent.putExtra("category", "3");
			}
			// Orders are reloaded from the local database only when the in-memory list already had
			// entries, and are attached only if the reload is non-empty.
			if (orderList != null && orderList.size() > 0) {
				orderList.clear();
				orderList = DbHelper.getOrders(user.getUid());
				if (orderList != null && orderList.size() > 0) {
					for (int j = 0; j < orderList.size(); j++) {
					}
					intent.putExtra("order_list", (Serializable) orderList);
				}
			}
			// CLEAR_TOP reuses an existing answer screen in the back stack instead of stacking a
			// new one, and finish() removes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.login_regist) {
			// showRegisterDialog runs first, so getCodeBtn already refers to the newly inflated
			// button when a running countdown is cancelled and its label restored.
			registerMode = 0;
			if (loginDialog != null) {
				loginDialog.dismiss();
				loginDialog = null;
			}
			showRegisterDialog();
			if (handler != null && countdownTask != null) {
				Log.e("login_regist======", "addRun======handler");
				handler.removeCallbacks(countdownTask);
				getCodeBtn.setEnabled(true);
				getCodeBtn.setText("获取验证码");
			}
		} 
		else if (v.getId() == R.id.info_birth_day||v.getId() == R.id.info_birth_month||v.getId() == R.id.info_birth_year) {

			// The picked date is built as "yyyy-MM-dd" (DatePicker months are zero-based, hence
			// +1) and compared with today through DateUtils.toTime; a future date is rejected with
			// a toast and changes nothing.
			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				// 设置日期
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String time = String.format("%d-%02d-%02d", year, monthOfYear +1, dayOfMonth);					
						StringBuffer date = new StringBuffer();
						date.append(time);
						long date1 = DateUtils.toTime(date.toString());
						long date2 = DateUtils.toTime(DateUtils.getCurrentDate());
						
						if (date1>date2) {
							ToastUtils.show("选择时间不能大于当前时间", this);
						} else {
							birthYearTv.setText(year + "");
							birthMonthTv.setText(monthOfYear + 1 + "");
							birthDayTv.setText(dayOfMonth + "");
							// The stored birthday is unpadded, for example year 2018, month index
							// 2, day 5 gives "2018-3-5", while the comparison string above was
							// "2018-03-05".
							birthday = year + "-" + (monthOfYear + 1) + "-" +dayOfMonth;
						}
			    }
			};
			// 获取当前的年月日
			Calendar calendar = Calendar.getInstance();
			// The picker opens on today's date each time, not on the date already shown in the
			// dialog.
			int year = calendar.get(Calendar.YEAR);
			int monthOfYear = calendar.get(Calendar.MONTH);
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			// 设置DatePickerDialog属性
			DatePickerDialog dpd = new DatePickerDialog(this, 0, listener, year, monthOfYear, dayOfMonth);
			dpd.show();
		    
		}else if (v.getId() == R.id.info_male) {
			// Sex is recorded as "0" or "1", and the two images are swapped to their selected and
			// normal drawables to show the choice.
			sex = "0";
			ImageLoader.loadRes(this, null, maleBtn, R.drawable.btn_boy_pre);
			ImageLoader.loadRes(this, null, femaleBtn, R.drawable.btn_girl_nor);

		}else if (v.getId() == R.id.info_female) {
			sex = "1";
			ImageLoader.loadRes(this, null, maleBtn, R.drawable.btn_boy_nor);
			ImageLoader.loadRes(this, null, femaleBtn, R.drawable.btn_girl_pre);
		}

	}

	/**
	 * Shrinks the card tied to the previous id, records the new id and enlarges its card. A card's
	 * layout and its button count as different ids, so tapping the button after its own layout
	 * shrinks and re-enlarges the same card; tapping the same view twice does nothing.
	 */
	private void updateSaleSelection(int selectedId, View v) {
		if (selectedId == v.getId()) {

		} else {
			if ((selectedId == R.id.all_sale_ly)
					|| (selectedId == R.id.all_sale)) {
				AnimUtils.shrink(allSaleLy, this, null);
			} else if ((selectedId == R.id.pinyin_sale_ly)
					|| (selectedId == R.id.pinyin_sale)) {
				AnimUtils.shrink(pinyinSaleLy, this, null);
			} else if ((selectedId == R.id.shuxue_sale_ly)
					|| (selectedId == R.id.shuxue_sale)) {
				AnimUtils.shrink(mathSaleLy, this, null);
			} else if ((selectedId == R.id.yingyu_sale_ly)
					|| (selectedId == R.id.yingyu_sale)) {
				AnimUtils.shrink(englishSaleLy, this, null);
			}

			// The field is updated through this.selectedId because the parameter of the same name
			// shadows it.
			this.selectedId = v.getId();
			if ((v.getId() == R.id.all_sale_ly) || (v.getId() == R.id.all_sale)) {
				AnimUtils.enlarge(allSaleLy, this, null);
			} else if ((v.getId() == R.id.pinyin_sale_ly)
					|| (v.getId() == R.id.pinyin_sale)) {
				AnimUtils.enlarge(pinyinSaleLy, this, null);
			} else if ((v.getId() == R.id.shuxue_sale_ly)
					|| (v.getId() == R.id.shuxue_sale)) {
				AnimUtils.enlarge(mathSaleLy, this, null);
			} else if ((v.getId() == R.id.yingyu_sale_ly)
					|| (v.getId() == R.id.yingyu_sale)) {
				AnimUtils.enlarge(englishSaleLy, this, null);
			}
		}
	}
	/**
	 * Sends the discount signup as a GET whose query carries the URL-encoded phone, birthday and
	 * trimmed child name. The reply is read as plain text, not JSON.
	 */
	public void submitVipKids() {
		new HttpClient.Builder().baseUrl("https://www.kids-portal.example")
		.path("m/vipkid.php?phone="+encodeQueryValue(phone)+"&birthday="+encodeQueryValue(birthday)+"&name="+encodeQueryValue(personNameEt.getText().toString().trim())).build().execute(new HttpCallback() {

			@Override
			public void onSuccess(Object info) {
				handleResponse((String) info);
			}

			public void handleResponse(String info) {
				Log.e("submitVipKids====1==",  "==1=="+info);
				if (!StringUtils.isEmpty((CharSequence) info)) {
					// The outcome is the last character of the first comma-separated field. For
					// example, "ok1,x" gives "1" (submitted) and "ok2" gives "2" (already
					// submitted); both store phone, birthday and sex, set if_get_sale to 1 and
					// hide the discount button. Anything else shows a failure toast.
					String[] array = info.split(",");
					String string = array[0];
					String vipKidResult = string.substring(string.length()-1, string.length());
					Log.e("submitVipKids====2==",  "==2=="+string);
					Log.e("submitVipKids====3==",  "==3=="+vipKidResult);
					if ("1".equals(vipKidResult)) {
						SpUtils.getInstance().putString("phoneNums",phone);
						SpUtils.getInstance().putString("birthday",birthday);
						SpUtils.getInstance().putString("sex",sex);
						ToastUtils.show("提交成功");
						SpUtils.getInstance().putInt("if_get_sale", 1);
						discountBtn.setVisibility(View.INVISIBLE);
						if (discountDialog != null) {
							discountDialog.dismiss();
							discountDialog = null;
						}
					}else if ("2".equals(vipKidResult)) {
						SpUtils.getInstance().putString("phoneNums",phone);
						SpUtils.getInstance().putString("birthday",birthday);
						SpUtils.getInstance().putString("sex",sex);
						ToastUtils.show("已经提交过啦");
						SpUtils.getInstance().putInt("if_get_sale", 1);
						discountBtn.setVisibility(View.INVISIBLE);
						if (discountDialog != null) {
							discountDialog.dismiss();
							discountDialog = null;
						}
					}else{
						ToastUtils.show("提交失败");
					}
				} else {
					ToastUtils.show("提交失败");
				}
			}

			// Network failures and error replies show the server's message when there is one,
			// otherwise a generic failure toast.
			@Override
			public void onFailure(String paramString) {
				if (!StringUtils.isEmpty((CharSequence) paramString)) {
					ToastUtils.show(paramString);
				} else {
					ToastUtils.show("提交失败");
				}
			}

			@Override
			public void onError(int paramInt, String paramString) {
				if (!StringUtils.isEmpty((CharSequence) paramString)) {
					ToastUtils.show(paramString);
				} else {
					ToastUtils.show("提交失败");
				}
			}
		});
	}
	/**
	 * URL-encodes a query value as UTF-8; a null value becomes the text "null" through
	 * String.valueOf. The catch falls back to the raw text.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * A null user means no login yet, so the login dialog is shown and the purchase is not resumed
	 * after login; the user has to tap the card again.
	 */
	private void checkLoginAndPay(int id) {
		if (user == null) {
			showLoginDialog();
		} else {		
			showPayConfirm(id);
		}
	}

	/**
	 * Builds the contact dialog fresh each time; its two buttons are handled in onClick under
	 * qq_btn and cancel.
	 */
	private void showQqDialog() {
		if (qqDialog != null) {
			qqDialog.dismiss();
			qqDialog = null;
		}
		qqDialog = new Dialog(this, R.style.BottomDialog);
		RelativeLayout componmentView = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.answer_qq_dialog, null);
		componmentView.findViewById(R.id.qq_btn).setOnClickListener(this);
		componmentView.findViewById(R.id.cancel).setOnClickListener(this);
		// 添加子控件
		qqDialog.setContentView(componmentView);
		Window window = qqDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DialogAnimation);
		LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = getResources().getDisplayMetrics().widthPixels;
		// measure(0, 0) passes UNSPECIFIED specs, so the height is the content's natural height;
		// it is then used as the window height, while the width is the full screen width.
		componmentView.measure(0, 0);
		int measuredHeight = componmentView.getMeasuredHeight();
		params.height = measuredHeight;
		params.alpha = 9;
		window.setAttributes(params);
		// The back key closes the dialog, but a touch outside it does not.
		qqDialog.setCancelable(true);
		qqDialog.setCanceledOnTouchOutside(false);
		qqDialog.show();
	}

	/**
	 * Builds the discount signup form, pre-filled from the stored user when mobile, birth date and
	 * nickname are all non-empty, and otherwise from values saved by a previous signup with a
	 * default child name. It reassigns loginMobileEt, so the next_step handler reads the phone
	 * from this form.
	 */
	private void showDiscountDialog() {
		if (discountDialog != null) {
			discountDialog.dismiss();
			discountDialog = null;
		}
		discountDialog = new Dialog(this, R.style.BottomDialog);
		RelativeLayout componmentView = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.vip_discount_dialog, null);
		
		//输入框和其他按钮初始化
		personNameEt = (EditText) componmentView.findViewById(R.id.person_info_name);
		maleBtn = (ImageView) componmentView.findViewById(R.id.info_male);
		femaleBtn = (ImageView) componmentView.findViewById(R.id.info_female);
		birthDayTv = (TextView) componmentView.findViewById(R.id.info_birth_day);
		birthMonthTv = (TextView) componmentView.findViewById(R.id.info_birth_month);
		birthYearTv = (TextView) componmentView.findViewById(R.id.info_birth_year);
		birthYearTv.setText(Calendar.getInstance().get(Calendar.YEAR)+"");
		birthMonthTv.setText(Calendar.getInstance().get(Calendar.MONTH)+1+"");
		birthDayTv.setText(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+"");
		loginMobileEt = (EditText) componmentView.findViewById(R.id.login_mobile_et);
		//字体设置
		birthDayTv.setTypeface(AppUtils.getTypeface(this));
		birthMonthTv.setTypeface(AppUtils.getTypeface(this));
		birthYearTv.setTypeface(AppUtils.getTypeface(this));
		loginMobileEt.setTypeface(AppUtils.getTypeface(this));
		((TextView)componmentView.findViewById(R.id.tip_tv)).setTypeface(AppUtils.getTypeface(this));
		((TextView)componmentView.findViewById(R.id.phone_number_tv)).setTypeface(AppUtils.getTypeface(this));
		((TextView)componmentView.findViewById(R.id.person_info_sex_tv)).setTypeface(AppUtils.getTypeface(this));
		((TextView)componmentView.findViewById(R.id.info_birth_tv)).setTypeface(AppUtils.getTypeface(this));

		// The cursor stays hidden until the field is first touched; the listener returns false so
		// normal touch handling, such as focusing and showing the keyboard, still runs.
		loginMobileEt.setCursorVisible(false);
		loginMobileEt.setEnabled(true);
		loginMobileEt.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					loginMobileEt.setCursorVisible(true);
				}
	
				return false;
			}
		});
		// The child's name is capped by a MaxLengthFilter of 20.
		personNameEt.setFilters(new InputFilter[]{new MaxLengthFilter(20)});
		personNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// The Done key hides the keyboard and consumes the action; other actions pass
				// through.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});
		
		// The user's stored sex is taken as is, and the image toggle below treats any non-empty
		// value other than "0" as girl.
		if (user != null&& 
				!StringUtils.isEmpty((CharSequence) user.getMobile())&&
				!StringUtils.isEmpty((CharSequence) user.getBaby_birth())&&
				!StringUtils.isEmpty((CharSequence) user.getBaby_nikename())) {
			phone = user.getMobile();
			birthday = user.getBaby_birth();
			sex = user.getBaby_sex();
			personNameEt.setText(user.getBaby_nikename());
			Log.e("baby_birth", "-----777-------" + phone);
			Log.e("baby_birth", "-----777-------" + birthday);
			Log.e("baby_birth", "-----777-------" + sex);
		}else{
			phone = SpUtils.getInstance().getString("phoneNums");
			birthday = SpUtils.getInstance().getString("birthday");
			sex = SpUtils.getInstance().getString("sex");
			personNameEt.setText("小咕力");
		}
		if (!StringUtils.isEmpty((CharSequence) phone)) {
			loginMobileEt.setText(phone);
		}
		if (!StringUtils.isEmpty((CharSequence) sex)) {
			if (sex.equals("0")) {
				ImageLoader.loadRes(this, null, maleBtn, R.drawable.btn_boy_pre);
				ImageLoader.loadRes(this, null, femaleBtn, R.drawable.btn_girl_nor);
			} else {
				ImageLoader.loadRes(this, null, maleBtn, R.drawable.btn_boy_nor);
				ImageLoader.loadRes(this, null, femaleBtn, R.drawable.btn_girl_pre);
			}
		}
		// The date labels default to today and are overwritten only by a non-empty stored
		// birthday, which must split into three "-" parts.
		if (!StringUtils.isEmpty((CharSequence) birthday)) {
			birthYearTv.setText(birthday.split("-")[0]);
			birthMonthTv.setText(birthday.split("-")[1]);
			birthDayTv.setText(birthday.split("-")[2]);
		}
		// birthday is rebuilt from the labels, so after this it is never empty: it is either the
		// stored date or today, for example "2024-5-9" with an unpadded month and day.
		birthday = birthYearTv.getText()+"-"+birthMonthTv.getText()+"-"+birthDayTv.getText();
		
		componmentView.findViewById(R.id.info_birth_day).setOnClickListener(this);
		componmentView.findViewById(R.id.info_birth_month).setOnClickListener(this);
		componmentView.findViewById(R.id.info_birth_year).setOnClickListener(this);
		componmentView.findViewById(R.id.info_male).setOnClickListener(this);
		componmentView.findViewById(R.id.info_female).setOnClickListener(this);
		componmentView.findViewById(R.id.info_login_cancel).setOnClickListener(this);
		componmentView.findViewById(R.id.next_step).setOnClickListener(this);

		// 添加子控件
		discountDialog.setContentView(componmentView);
		Window window = discountDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DialogAnimation);
		LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = getResources().getDisplayMetrics().widthPixels;
		componmentView.measure(0, 0);
		int measuredHeight = componmentView.getMeasuredHeight();
		params.height = measuredHeight;
		params.alpha = 9;
		window.setAttributes(params);
		discountDialog.setCancelable(true);
		discountDialog.setCanceledOnTouchOutside(false);
		discountDialog.show();
	}

	/**
	 * Builds the login dialog fresh and reassigns loginMobileEt, loginPasswordEt and loginTipTv to
	 * its views; the last mobile used to log in or register is pre-filled.
	 */
	private void showLoginDialog() {
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		loginDialog = new Dialog(this, R.style.BottomDialog);
		RelativeLayout componmentView = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.answer_login_dialog, null);

		loginMobileEt = (EditText) componmentView.findViewById(R.id.login_mobile_et);
		loginPasswordEt = (EditText) componmentView.findViewById(R.id.login_et_passwd);
		forgetPwdBtn = (ImageView) componmentView.findViewById(R.id.forget_pwd);

		loginCancelBtn = (ImageView) componmentView.findViewById(R.id.login_cancel);
		loginRegisterBtn = (ImageView) componmentView.findViewById(R.id.login_regist);
		loginBtn = (ImageView) componmentView.findViewById(R.id.login_btn);
		loginTipTv = (TextView) componmentView.findViewById(R.id.login_tip_tv);

		loginMobileEt.setTypeface(AppUtils.getTypeface(this));
		loginPasswordEt.setTypeface(AppUtils.getTypeface(this));
		loginTipTv.setTypeface(AppUtils.getTypeface(this));
		((TextView)componmentView.findViewById(R.id.mobile_num)).setTypeface(AppUtils.getTypeface(this));
		((TextView)componmentView.findViewById(R.id.login_pwd)).setTypeface(AppUtils.getTypeface(this));

		loginRegisterBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgetPwdBtn.setOnClickListener(this);
		loginCancelBtn.setOnClickListener(this);
		// 添加子控件
		loginDialog.setContentView(componmentView);

		if (!StringUtils.isEmpty((CharSequence) SpUtils.getInstance().getString("login_mobile"))) {
			loginMobileEt.setText(SpUtils.getInstance().getString("login_mobile"));
		}

		Window window = loginDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DialogAnimation);
		LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = getResources().getDisplayMetrics().widthPixels;
		componmentView.measure(0, 0);
		int measuredHeight = componmentView.getMeasuredHeight();
		params.height = measuredHeight;
		params.alpha = 9;
		window.setAttributes(params);
		loginDialog.setCancelable(true);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}

	/**
	 * Builds the register dialog, used for both new accounts and password resets. It reassigns
	 * getCodeBtn, which the countdown task and onCodeSent write to.
	 */
	private void showRegisterDialog() {
		if (registerDialog != null) {
			registerDialog.dismiss();
			registerDialog = null;
		}
		registerDialog = new Dialog(this, R.style.BottomDialog);
		RelativeLayout componmentView = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.answer_register_dialog, null);

		registPasswordEt = (EditText) componmentView.findViewById(R.id.et_passwd);
		registMobileEt = (EditText) componmentView.findViewById(R.id.mobile_et);
		verifyCodeEt = (EditText) componmentView.findViewById(R.id.verify_code_et);
		registTipTv = (TextView) componmentView.findViewById(R.id.regist_tip_tv);

		showPasswordBtn = (ImageView) componmentView.findViewById(R.id.iv_showPassword);
		// 发送验证码
		getCodeBtn = (Button) componmentView.findViewById(R.id.get_code_btn);

		registerCancelBtn = (ImageView) componmentView.findViewById(R.id.regist_cancel);
		registerBtn = (ImageView) componmentView.findViewById(R.id.regist);
		// registerMode must be set before this call, since it picks the register or reset image
		// for the confirm button.
		if (registerMode == 0) {
			registerBtn.setImageResource(R.drawable.btn_zc);
		} else {
			registerBtn.setImageResource(R.drawable.btn_zcmm);
		}
		registerBtn.setOnClickListener(this);
		registerCancelBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);

		showPasswordBtn.setOnClickListener(this);
		registPasswordEt.setTypeface(AppUtils.getTypeface(this));
		registMobileEt.setTypeface(AppUtils.getTypeface(this));
		verifyCodeEt.setTypeface(AppUtils.getTypeface(this));
		if (!StringUtils.isEmpty((CharSequence) SpUtils.getInstance().getString("login_mobile"))) {
			registMobileEt.setText(SpUtils.getInstance().getString("login_mobile"));
		}
		((TextView)componmentView.findViewById(R.id.mobile_num)).setTypeface(AppUtils.getTypeface(this));
		((TextView)componmentView.findViewById(R.id.login_pwd)).setTypeface(AppUtils.getTypeface(this));
		((TextView)componmentView.findViewById(R.id.regist_passwd)).setTypeface(AppUtils.getTypeface(this));
		((Button)componmentView.findViewById(R.id.get_code_btn)).setTypeface(AppUtils.getTypeface(this));
		registTipTv.setTypeface(AppUtils.getTypeface(this));

		// 添加子控件
		registerDialog.setContentView(componmentView);

		Window window = registerDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DialogAnimation);
		LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = getResources().getDisplayMetrics().widthPixels;
		componmentView.measure(0, 0);
		int measuredHeight = componmentView.getMeasuredHeight();
		params.height = measuredHeight;
		params.alpha = 9;
		window.setAttributes(params);
		registerDialog.setCancelable(true);
		registerDialog.setCanceledOnTouchOutside(false);
		registerDialog.show();
	}

	/**
	 * Asks for confirmation before payment; only the positive button calls pay with the card id
	 * that was tapped.
	 */
	private void showPayConfirm(final int id) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("跳转提示");
		builder.setMessage("即将前往支付宝支付，是否确定");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("去支付",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						pay(id);
					}
				});
		builder.create();
		builder.show();
	}

	/**
	 * Picks the goods entry that matches the tapped card and hands its name, price and integer id
	 * to the presenter's pay. The loop does not stop at the first match, so the last matching
	 * entry wins.
	 */
	void pay(int id) {
		String content = "";
		double price = 0;
		// These are the values sent when no goods entry matches: empty content, price 0 and index
		// 3.
		int index = 3;
		for (int i = 0; i < goodsList.size(); i++) {
			// The "all" card picks the plain bundle title when no subject is bought and the
			// discounted bundle title (畅学合辑优惠) when any subject is bought. Subject cards match by
			// title substring: 学拼音, 学数学 and 学拼读.
			if ( ((id == R.id.all_sale) && (goodsList.get(i).getTitle()
					.equals("畅学合辑")) && !pinyinSaleBtn.getText().toString()
					.trim().equals("已购") && !mathSaleBtn.getText().toString()
					.trim().equals("已购") && !englishSaleBtn.getText()
					.toString().trim().equals("已购"))
					||
					((id == R.id.all_sale)&&
							(goodsList.get(i).getTitle()
							.equals("畅学合辑优惠") &&
							(pinyinSaleBtn.getText().toString()
									.trim().equals("已购")||
									mathSaleBtn.getText().toString()
											.trim().equals("已购")|
									englishSaleBtn.getText()
											.toString().trim().equals("已购")) )) ||
							((id == R.id.pinyin_sale)&&(goodsList.get(i).getTitle().contains("学拼音"))) ||
							((id == R.id.shuxue_sale)&&(goodsList.get(i).getTitle().contains("学数学"))) ||
							((id == R.id.yingyu_sale)&&(goodsList.get(i).getTitle().contains("学拼读")))
					) {

						// For example, pic_sh "7,Some course,99.00" gives content "Some course",
						// price 99.0 and index 7.
						content = goodsList.get(i).getPic_sh().split(",")[1];
				price = Double.valueOf(goodsList.get(i).getPic_sh().split(",")[2]);
				index = Integer.valueOf(goodsList.get(i).getPic_sh().split(",")[0]);

			}

		}
		// user is not checked for null here; showPayConfirm is only reached through
		// checkLoginAndPay, which requires a user.
		presenter.pay(user.getUid(), user.getPassword(), content, price, index);
	}

	/**
	 * Answers the mobile check. When registering, info "1" stops with the server's message and any
	 * other value sends the code; when resetting, "1" sends the code and any other value reports
	 * that the number does not exist.
	 */
	@Override
	public void onCodeSent(String info, String data) {
		if (registerMode == 0) {
			if ("1".equals(info)) {
				ToastUtils.show(data);
			} else {
				// 开始计时
				sendVerifyCode();
				countdown = 30;
				getCodeBtn.setEnabled(false); // 让该按钮无法点击
				getCodeBtn.setText("重新发送(" + countdown + ")");
				handler.postDelayed(countdownTask, countdownInterval);
			}

		} else {
			// Each path that sends a code also locks the get-code button and starts a 30-tick
			// countdown posted on handler.
			if ("1".equals(info)) {
				// 开始计时
				sendVerifyCode();
				countdown = 30;
				getCodeBtn.setEnabled(false); // 让该按钮无法点击
				getCodeBtn.setText("重新发送(" + countdown + ")");
				handler.postDelayed(countdownTask, countdownInterval);
			} else {
				ToastUtils.show("失败,该手机号码不存在!");
			}
		}

	}

	/**
	 * phone was captured in the get-code click before the mobile check, so the code goes to the
	 * number that was checked.
	 */
	private void sendVerifyCode() {
		// 开始发送验证码
		presenter.sendCode(phone);
	}

	/**
	 * Only an info of "0" is acted on: focus returns to the code field and the server's message is
	 * shown.
	 */
	@Override
	public void onCodeError(String info, String data) {
		if ("0".equals(info)) {
			verifyCodeEt.requestFocus();
			ToastUtils.show(data);
		}
	}

	/**
	 * Registration result: the entity replaces its stored row (delete then save), orders are
	 * requested with the uid parsed as an int, and the mobile and login_state_after are stored for
	 * onBackPressed. The user field is not assigned here.
	 */
	@Override
	public void onRegisterSuccess(UserEntity entity) {
		if (entity != null) {
			entity.delete();
			entity.save();
			presenter.loadOrders(Integer.valueOf(entity.getUid()), entity.getPassword());
		}
		if (registerDialog != null) {
			registerDialog.dismiss();
			registerDialog = null;
		}
		ToastUtils.show("注册成功...");
		SpUtils.getInstance().putString("login_mobile", phone);
		SpUtils.getInstance().putInt("login_state_after", 1);
	}

	/**
	 * Same follow-up as registration, reached from the forgot-password flow.
	 */
	@Override
	public void onResetSuccess(UserEntity entity) {
		if (entity != null) {
			entity.delete();
			entity.save();
			presenter.loadOrders(Integer.valueOf(entity.getUid()), entity.getPassword());
		}

		if (registerDialog != null) {
			registerDialog.dismiss();
			registerDialog = null;
		}
		ToastUtils.show("密码修改成功...");
		SpUtils.getInstance().putString("login_mobile", phone);
		SpUtils.getInstance().putInt("login_state_after", 1);
	}

	/**
	 * Stores the logged-in user and then reloads the goods; onGoodsLoaded requests orders once
	 * goods are known, because order labelling needs the goods ids.
	 */
	@Override
	public void onLoginSuccess(UserEntity entity) {
		if (entity != null) {
			SpUtils.getInstance().putString("login_mobile", phone);
			ToastUtils.show("登录成功...");
			SpUtils.getInstance().putInt("login_state_after", 1);
			entity.delete();
			entity.save();
			user = entity;
			if (loginDialog != null) {
				loginDialog.dismiss();
				loginDialog = null;
			}
			presenter.loadGoods();
		}
	}

	/**
	 * Uses only the first entry, and only when its category name is 推广标题; its intro is saved as
	 * "slogon" and its picture is loaded into the discount button.
	 */
	@Override
	public void onSlogonLoaded(List<SongEntity> data) {
		if (data != null && data.size() > 0
				&& !StringUtils.isEmpty((CharSequence) data.get(0).getCatName())) {
			if (data.get(0).getCatName()
					.equals("推广标题")) {
				slogon = data.get(0).getIntro();
				slogonPic = data.get(0).getPic_s();
				Log.e("refresh", "----slogon----" + slogon);
				SpUtils.getInstance().putString("slogon", slogon);
				if (!isFinishing() || !isDestroyed()) {
					ImageLoader.load(this, slogonPic, discountBtn);
				}
			}
		}
	}

	/**
	 * Appends the goods and writes each matching card's price label as "¥" plus pic_sh part 2; the
	 * "all" card shows the full bundle price at first. Orders are requested only after this, since
	 * onOrdersLoaded maps order ids to goods.
	 */
	@Override
	public void onGoodsLoaded(List<SongEntity> data) {
		
		if (data != null && data.size() > 0) {
			goodsList.addAll(data);
			for (int j = 0; j < goodsList.size(); j++) {
				String string = "¥" + goodsList.get(j).getPic_sh().split(",")[2];
				if (goodsList.get(j).getTitle().equals("畅学合辑")) {
					allSaleBtn.setText(formatPrice(string));

				} else if (goodsList.get(j).getTitle().equals("学拼音")) {
					pinyinSaleBtn.setText(formatPrice(string));
				} else if (goodsList.get(j).getTitle().equals("学数学")) {
					mathSaleBtn.setText(formatPrice(string));
				} else if (goodsList.get(j).getTitle().equals("学拼读")) {
					englishSaleBtn.setText(formatPrice(string));
				}
			}
			// 重新去读取支付订单
			if (user != null) {
				presenter.loadOrders(Integer.valueOf(user.getUid()), user.getPassword());
			}
		}
	}

	/**
	 * Enables all four sale buttons so purchases can start once the presenter has data.
	 */
	@Override
	public void enableSaleButtons() {
		allSaleBtn.setEnabled(true);
		pinyinSaleBtn.setEnabled(true);
		mathSaleBtn.setEnabled(true);
		englishSaleBtn.setEnabled(true);
	}

	/**
	 * Re-enables the get-code button, which a failed request would otherwise leave locked, then
	 * shows the error or a generic message.
	 */
	@Override
	public void onShowError(String info) {
		Log.e("showError", "------showError-------" + info);
		if (getCodeBtn != null) {
			getCodeBtn.setEnabled(true);
		}
		if (info != null && !StringUtils.isEmpty(info)) {
			ToastUtils.show(info);
		} else {
			ToastUtils.show("加载出错，请重新再试...");
		}
	}

	/**
	 * Enables all four sale buttons again, the same way enableSaleButtons does.
	 */
	@Override
	public void resetSaleButtons() {
		allSaleBtn.setEnabled(true);
		pinyinSaleBtn.setEnabled(true);
		mathSaleBtn.setEnabled(true);
		englishSaleBtn.setEnabled(true);
		
	}

	/**
	 * Keeps only orders paid under the course label and names each one from the goods entry whose
	 * pic_sh id matches. The list is saved and then replaced by the stored list for the current
	 * uid, and the card labels are set from the goods ids.
	 */
	@Override
	public void onOrdersLoaded(List<OrderEntity> data) {
		allSaleBtn.setEnabled(true);
		pinyinSaleBtn.setEnabled(true);
		mathSaleBtn.setEnabled(true);
		englishSaleBtn.setEnabled(true);
		if (data != null && data.size() > 0) {
			orderList.clear();
			for (int j = 0; j < data.size(); j++) {
				if (data.get(j).getPayment()
						.equals("支付宝-咕力幼升小全课程")) {
					for (int k = 0; k < goodsList.size(); k++) {
						if (data.get(j).getGoods_id() == Integer
								.valueOf(goodsList.get(k).getPic_sh().split(",")[0])) {
							data.get(j).setGoods_name(goodsList.get(k).getPic_sh().split(",")[1]);
						}
					}
					orderList.add(data.get(j));
				}
			}
			// orderList is saved before it is replaced by the database copy, so the labelling
			// below uses the stored orders, which may include ones saved earlier.
			DbHelper.saveOrders(orderList);
			if (user != null&& 
					!StringUtils.isEmpty((CharSequence) user.getUid())) {
				List<OrderEntity> entityList = DbHelper.getOrders(user.getUid());
				if (entityList != null && entityList.size() > 0) {
					orderList.clear();
					orderList.addAll(entityList);
				}
			}
			// Goods ids 27 and 28 mark all four cards bought and count toward allPayedCount; 26,
			// 25 and 24 mark the pinyin, math and English cards and count toward payedClassCount.
			for (int j = 0; j < orderList.size(); j++) {
				if (orderList.get(j).getGoods_id() == 27||
						orderList.get(j).getGoods_id() == 28) {
					allPayedCount++;
					allSaleBtn.setText("已购");
					pinyinSaleBtn.setText("已购");
					mathSaleBtn.setText("已购");
					englishSaleBtn.setText("已购");
				} else if(orderList.get(j).getGoods_id() == 26){
					payedClassCount++;
					pinyinSaleBtn.setText("已购");
				}else if(orderList.get(j).getGoods_id() == 25){
					payedClassCount++;
					mathSaleBtn.setText("已购");
				}else if(orderList.get(j).getGoods_id() == 24){
					payedClassCount++;
					englishSaleBtn.setText("已购");
				}

			}
			Log.e("payed_class", "------"+payedClassCount);
			Log.e("all_payed", "------"+allPayedCount);
			// With two or three subjects counted, the "all" card is closed. With exactly one, and
			// allPayedCount not 1, it shows the discounted bundle price from the 畅学合辑优惠 entry.
			if (payedClassCount == 3||payedClassCount == 2) {
				allSaleBtn.setText("已关闭");
			}else if(payedClassCount == 1&&allPayedCount != 1){
				for (int j = 0; j < goodsList.size(); j++) {
					if (goodsList.get(j).getTitle().equals("畅学合辑优惠")) {
						String string = "¥" + goodsList.get(j).getPic_sh().split(",")[2];
						allSaleBtn.setText(formatPrice(string));
					}
				}
			}
			// Enlarges the first card not labelled bought, in order all, pinyin, math, English,
			// and falls back to the "all" card. A closed "all" card is not labelled bought, so it
			// is still the one selected.
			if(!allSaleBtn.getText().toString().trim().equals("已购")){
				allSaleLy.performClick();
			}else if(!pinyinSaleBtn.getText().toString().trim().equals("已购")){
				pinyinSaleLy.performClick();
			}else if(!mathSaleBtn.getText().toString().trim().equals("已购")){
				mathSaleLy.performClick();
			}else if(!englishSaleBtn.getText().toString().trim().equals("已购")){
				englishSaleLy.performClick();
			}else{
				allSaleLy.performClick();
			}
		}
	}

	/**
	 * Keeps the text at normal size except the last two characters, which are drawn at 70%. For
	 * example, "¥99.00" keeps "¥99." at full size and shrinks "00". The string needs at least two
	 * characters.
	 */
	public SpannableString formatPrice(String string) {
		SpannableString spStr = new SpannableString(string);
		spStr.setSpan(new RelativeSizeSpan(1f), 0, string.length() - 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
		spStr.setSpan(new RelativeSizeSpan(0.7f), string.length() - 2,
				string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
		return spStr;
	}

	/**
	 * Updates the cards after a payment of goods id index and reloads the orders, first from the
	 * local database and then from the presenter.
	 */
	@Override
	public void onPaySuccess(int index) {
		goodsId = index;
		// After a single-subject payment, and unless the bundle is already paid, the "all" card
		// switches to the discounted price, or to closed when its text already equals that price
		// string or reads closed.
		if (goodsId != 27 && goodsId != 28) {
			if (allPayedCount != 1) {
				for (int j = 0; j < goodsList.size(); j++) {
					if (goodsList.get(j).getTitle().equals("畅学合辑优惠")) {
						String string = "¥" + goodsList.get(j).getPic_sh().split(",")[2];
						if (allSaleBtn.getText().equals(string)||allSaleBtn.getText().toString().trim().equals("已关闭")) {
							allSaleBtn.setText("已关闭");
						}else{
							allSaleBtn.setText(formatPrice(string));
						}
					}
				}
			}
			// The pay-success dialog is shown only when no subject was passed in; 27 and 28 never
			// reach this branch.
			if (subject == 0) {
				showPaySuccessDialog();
			}
		}
		// These labels match the goods-id mapping used in onOrdersLoaded, so the screen is updated
		// before the order reload returns.
		if (goodsId == 27||goodsId == 28) {
			allSaleBtn.setText("已购");
			pinyinSaleBtn.setText("已购");
			mathSaleBtn.setText("已购");
			englishSaleBtn.setText("已购");
		}else if(goodsId == 26){
			pinyinSaleBtn.setText("已购");
		}else if(goodsId == 25){
			mathSaleBtn.setText("已购");
		}else if(goodsId == 24){
			englishSaleBtn.setText("已购");
		}
		// user is dereferenced here before the null check below.
		if (DbHelper.getOrders(user.getUid()) != null && DbHelper.getOrders(user.getUid()).size() > 0) {
			Log.e("updateOrder===1===","===999999999999999");
			orderList.clear();
		    orderList = DbHelper.getOrders(user.getUid());
			}
		// 重新去读取支付订单
		if (user != null) {
			presenter.loadOrders(Integer.valueOf(user.getUid()), user.getPassword());
		}
	}

	/**
	 * Resend countdown for the get-code button. It is started by onCodeSent and stopped at zero or
	 * by the login_regist click.
	 */
	Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			// The task reschedules itself before counting down, so the removeCallbacks at zero
			// cancels that pending run. Starting at 30, the first tick after 1 s shows 29, and the
			// thirtieth tick restores "获取验证码" and re-enables the button.
			handler.postDelayed(this, countdownInterval);
			countdown--;
			getCodeBtn.setText("重新发送(" + countdown + ")");
			if (countdown == 0) {
				handler.removeCallbacks(countdownTask);
				getCodeBtn.setEnabled(true);
				getCodeBtn.setText("获取验证码");
			}
		}
	};

	/**
	 * Built only from onPaySuccess. Its go-to-answer button opens the answer screen for the paid
	 * subject, and its cancel button just closes it.
	 */
	public void showPaySuccessDialog() {
		if (paySuccessDialog != null) {
			paySuccessDialog.dismiss();
			paySuccessDialog = null;
		}
		paySuccessDialog = new Dialog(this, R.style.BottomDialog);
		RelativeLayout componmentView = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.pay_succeess_dialog, null);
		componmentView.findViewById(R.id.go_to_answer).setOnClickListener(this);
		componmentView.findViewById(R.id.go_to_answer_cancel).setOnClickListener(this);

		// 添加子控件
		paySuccessDialog.setContentView(componmentView);
		Window window = paySuccessDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DialogAnimation);
		LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = getResources().getDisplayMetrics().widthPixels;
		componmentView.measure(0, 0);
		int measuredHeight = componmentView.getMeasuredHeight();
		params.height = measuredHeight;
		params.alpha = 6;
		window.setAttributes(params);
		paySuccessDialog.setCancelable(true);
		paySuccessDialog.setCanceledOnTouchOutside(false);
		paySuccessDialog.show();
	}

	/**
	 * Plays one asset sound on a MediaPlayer kept in a field, reused with reset() when it exists
	 * and created otherwise. On completion the player is released and the field is nulled, so the
	 * next call creates a new one.
	 */
	protected void playSound(String soundName) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			} else {
				mediaPlayer.reset();
			}
			soundFd = getAssets().openFd(soundName);
			mediaPlayer.setDataSource(soundFd.getFileDescriptor(),
					soundFd.getStartOffset(), soundFd.getLength());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare() is synchronous, so the player is already prepared when this returns.
			mediaPlayer.prepare();
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							mediaPlayer.start();
						}
					});
			// The completion and error listeners act on the field rather than their parameter, so
			// they affect whichever player the field holds at that moment.
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							if (mediaPlayer != null) {
								mediaPlayer.release();
								mediaPlayer = null;
							}
						}
					});
			// Returning true marks the error as handled, so no completion callback follows it.
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer player, int i,
                                               int i1) {
							if (mediaPlayer != null) {
								mediaPlayer.reset();
							}
							return true;
						}

					});
		} catch (IOException ex) {
			// If the asset cannot be opened or read, the player is reset so the next call can set
			// a new data source.
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
			ex.printStackTrace();
		}
	}

}
