/*
 * Shared scaffolding for Robolectric screen tests. The @Before/@After pair gives each test its own
 * StubServer in the static server field and stops it only after settle(). Waiting works by
 * advancing the main looper's clock in 200 ms steps inside MainLooper.await until a condition
 * holds; settle() builds on this by reading the app's OkHttp dispatchers through reflection. The
 * remaining helpers open screens, click and return the started intent, solve the parents' gate,
 * lay out lists, find fragments and dialogs, and sign users in. Calls and ShopCalls turn API
 * callbacks into ordered text events for assertions.
 */
package com.drabedex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.module.common.bean.GoodsEntity;
import com.drabedex.module.common.bean.OrderEntity;
import com.drabedex.module.common.bean.PayShopEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.dialog.CustomDialog;
import com.drabedex.module.common.http.HttpClient;
import com.drabedex.module.common.upgradeApp.HttpHelper;
import com.drabedex.module.common.util.UserUtils;
import com.drabedex.module.main.R;
import com.drabedex.module.main.account.remote.ShopApiImpl;
import com.drabedex.module.main.account.remote.UserAccountServiceImpl;
import com.drabedex.module.main.api.OrderApi;
import com.drabedex.module.main.home.ShopApi;
import com.drabedex.module.main.home.UserApi;
import com.drabedex.module.main.mirira.MainActivity;
import com.drabedex.module.main.mirira.dialog.LockDialog;
import com.drabedex.module.main.mirira.model.OrderDetail;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.MainLooper;
import stubserver.StubServer;

/**
 * What the screen tests share. A test class that extends it gets a fresh stand-in backend
 * (stubs/server) for each test, which points the setting app.server at itself; the static helpers
 * open screens, answer the parents' gate, lay out lists, find dialogs, sign a user in, and wait on
 * the main looper until a condition holds.
 */
public abstract class TestScreens {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // Started before any screen opens, so that the app's first requests already reach it.
        server = StubServer.start();
        playAnySound();
    }

    /** Robolectric's MediaPlayer plays only sources it was told of: the app's bundled sounds, as 1 s each. */
    public static void playAnySound() {
        // Every source gets a 1000 ms duration and a 0 ms preparation delay, whatever the source
        // is.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Lets the app's HTTP calls end and their replies run first, so none reaches the next test. */
    @After
    public void stopServer() {
        settle();
        server.stop();
    }

    public static void idle() {
        // Runs only the tasks already due; the clock does not move, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock going on by millis. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, its clock going on, until done holds (the app posts its results with delays). */
    public static void await(Callable<Boolean> done) {
        MainLooper.await(() -> {
            // Each check first advances the clock by 200 ms, so a result the app posts 1 s later
            // is seen after about five rounds.
            idleFor(200);
            return done.call();
        });
    }

    /** Runs the main looper until the app's HTTP calls are all answered and their replies handled. */
    public static void settle() {
        await(() -> {
            // Any dispatcher with running or queued calls keeps the wait going; for example, one
            // running call and zero queued gives 1, which is greater than 0.
            for (Dispatcher dispatcher : appDispatchers()) {
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                    return false;
                }
            }
            // Even with no calls left, a reply may have posted work, so the looper must also be
            // idle.
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** The dispatchers of the app's HTTP clients built so far (a reply may build one, so asked anew each time). */
    private static List<Dispatcher> appDispatchers() {
        List<Dispatcher> calls = new ArrayList<>();
        // Four clients are read through reflection: HttpClient's okHttpClient, the client of the
        // pay HttpClient's instance, HttpHelper.CLIENT, and the call factory of the Retrofit
        // behind OrderApi.service. Static fields are read with a null owner.
        Object payClient = field(com.mirira.youxiao.pay.HttpClient.class, "instance", null);
        Object orderService = field(OrderApi.class, "service", null);
        for (Object client : new Object[] {field(HttpClient.class, "okHttpClient", null),
                payClient == null ? null : field(payClient.getClass(), "client", payClient),
                field(HttpHelper.class, "CLIENT", null),
                orderService == null ? null : retrofit(orderService).callFactory()}) {
            // Clients that have not been built yet are null and skipped; every non-null one is
            // cast to OkHttpClient.
            if (client != null) {
                calls.add(((OkHttpClient) client).dispatcher());
            }
        }
        return calls;
    }

    private static Object field(Class<?> type, String name, Object owner) {
        try {
            // getDeclaredField sees only fields declared on the type itself, not inherited ones,
            // and any reflective failure ends the test as an AssertionError.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Retrofit that made the service: its proxy's handler holds it. */
    private static Retrofit retrofit(Object service) {
        // The service must be a java.lang.reflect.Proxy, or getInvocationHandler throws
        // IllegalArgumentException; the first Retrofit-typed field on the handler's class is
        // taken.
        Object handler = Proxy.getInvocationHandler(service);
        for (Field field : handler.getClass().getDeclaredFields()) {
            if (field.getType() == Retrofit.class) {
                return (Retrofit) field(handler.getClass(), field.getName(), handler);
            }
        }
        throw new AssertionError("no Retrofit behind " + service);
    }

    /** The screen, created and shown, its first tasks run (intent null: the default one). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, and idle() then runs the
        // tasks posted during them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static MainActivity home() {
        return open(MainActivity.class, null);
    }

    /** Clicks the view; once its click animation has ended, the screen it started, or null. */
    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 2000 ms of clock lets the click animation finish before the started intent is read.
        // Reading consumes it, so a second read gives the next intent or null.
        idleFor(2000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Turns the home screen to the page, clicks the button on it and returns the screen it starts. */
    public static Intent fromHome(int page, int buttonId) {
        MainActivity home = home();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(page, false);
        idle();
        // Clearing drops whatever home started while opening, so click() returns only the button's
        // intent.
        shadowOf(home).clearNextStartedActivities();
        return click(home, buttonId);
    }

    /** The parents' gate the screen shows. */
    public static LockDialog gate(FragmentActivity activity) {
        // Looked up by the tag as spelled here; a different tag finds nothing and fails the
        // assertion.
        LockDialog gate = (LockDialog) activity.getSupportFragmentManager().findFragmentByTag("famliy_suo");
        assertNotNull("the parents' gate shows", gate);
        return gate;
    }

    /** The gate's answer button holding the sum of its question "a + b = ?" (right), or another one. */
    public static TextView answer(LockDialog gate, boolean right) {
        View view = gate.getDialog().findViewById(R.id.tv_lock_question).getRootView();
        // Splitting on runs of non-digits turns "3 + 4 = ?" into ["3", "4"], so sum is 7. The
        // question must begin with a digit, or the first element is empty and parseInt throws.
        String[] question = ((TextView) view.findViewById(R.id.tv_lock_question)).getText().toString().split("[^0-9]+");
        int sum = Integer.parseInt(question[0]) + Integer.parseInt(question[1]);
        for (int id : new int[]{R.id.tv_lock_answer1, R.id.tv_lock_answer2, R.id.tv_lock_answer3}) {
            TextView answer = (TextView) view.findViewById(id);
            // Compares the match against right: with right false, the first button whose number
            // differs from the sum is returned.
            if ((Integer.parseInt(answer.getText().toString()) == sum) == right) {
                return answer;
            }
        }
        throw new AssertionError("no such answer");
    }

    /** Clicks the question's answer whose picture is (or is not) the given one, and lets it play out. */
    public static void pick(Activity screen, String pic, boolean same) {
        int[] ids = {R.id.anwser_left, R.id.anwser_middle, R.id.anwser_right, R.id.two_anwser_left, R.id.two_anwser_right};
        for (int id : ids) {
            View view = screen.findViewById(id);
            // Hidden answers are skipped, so the five ids cover whichever layout is showing; the
            // picture name is read from the view's tag under R.id.dt_qs_ok.
            if (view.getVisibility() == View.VISIBLE && pic.equals(view.getTag(R.id.dt_qs_ok)) == same) {
                view.performClick();
                // 3000 ms of clock lets the answer's result play out before the caller goes on.
                idleFor(3000);
                return;
            }
        }
        throw new AssertionError("no answer to pick");
    }

    /** The list laid out on a large screen, so that its items have views. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Exact specs of 1280 by 4000 px give the RecyclerView room to bind holders for many
        // items. item() still throws a NullPointerException for a position outside that area,
        // because no holder exists for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 4000);
        return list;
    }

    public static View item(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The newest fragment of the type that the screen shows. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Searched from the end, so the most recently added fragment of the type wins.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The layout of the right/wrong dialog the quiz game shows, or 0 when none is. */
    public static int feedback(Fragment game) {
        for (Fragment f : game.getChildFragmentManager().getFragments()) {
            // isAdded() leaves out instances no longer attached, and the first attached
            // CustomDialog gives its layout id.
            if (f instanceof CustomDialog && f.isAdded()) {
                return ((CustomDialog) f).getLayoutId();
            }
        }
        return 0;
    }

    /** Taps the game's option, checks that the right or wrong dialog shows, and lets it go. */
    public static void choose(String why, Fragment game, int id, int feedback) {
        game.getView().findViewById(id).performClick();
        idle();
        // idle() without moving the clock lets the dialog show before it is checked; then 1500 ms
        // of clock pass before the next choice.
        assertEquals(why, feedback, feedback(game));
        idleFor(1500);
    }

    /** The level's result shows, and its button closes the level's screen. */
    public static void assertLevelEnded(Activity level) {
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the level's result is shown", result);
        assertTrue(result.isShowing());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // isFinishing() turns true as soon as finish() has been called, before the activity is
        // destroyed.
        assertTrue("its button closes the level", level.isFinishing());
    }

    /** The SMS code the server has sent to the number, once it has. */
    public static String smsCode(String mobile) {
        // Polls the stub server until it has recorded a code for that number.
        MainLooper.await(() -> server.smsCode(mobile) != null);
        return server.smsCode(mobile);
    }

    /** Logs in on the code-login dialog's view: the number, the code sent, the terms box, the button. */
    public static void logInWithCode(View login, String mobile) {
        ((EditText) login.findViewById(R.id.login_mobile_et)).setText(mobile);
        // Order matters: the code is requested before the code field is filled, because smsCode()
        // blocks until the server has sent one, and the terms box is ticked before the login
        // button.
        login.findViewById(R.id.get_code_btn).performClick();
        ((EditText) login.findViewById(R.id.verify_code_et)).setText(smsCode(mobile));
        login.findViewById(R.id.iv_btn_check).performClick();
        login.findViewById(R.id.login_btn).performClick();
        // Finished once UserUtils reports a current user.
        MainLooper.await(() -> UserUtils.getCurrentUser() != null);
    }

    /** What the callbacks of an API call got, one line each, in order: "start", "user", "error:msg", ... */
    public static class Calls {
        /**
         * Public so tests read the sequence directly; each callback appends in the order it is
         * called.
         */
        public final List<String> events = new ArrayList<>();
        public UserEntity user;

        public void onStart() {
            events.add("start");
        }

        public void onSuccess(UserEntity user) {
            this.user = user;
            events.add("user");
        }

        public void onError(String message) {
            events.add("error:" + message);
        }

        /** The first event, once there is one. */
        public String await() {
            MainLooper.await(() -> !events.isEmpty());
            // Only the first event is returned, and later ones stay in events.
            return events.get(0);
        }
    }

    /** Records every callback of the shop's and the account's interfaces as text too: "list:N", "trade:status", "detail:status", "failure:code:msg". */
    public static class ShopCalls extends Calls implements ShopApi.UserCallback, ShopApi.OrderListCallback, ShopApi.PayShopListCallback,
            ShopApi.PaymentCallback, ShopApi.OrderCallback, ShopApi.ToastCallback, ShopApi.ShopDetailCallback,
            ShopApi.ShopGoodsCallback, UserApi.AvatarCallback, OrderApi.OrderCallback {
        /**
         * Besides the list, trade, detail and failure events, the String overload and the
         * five-argument overload record "ok:result" and "code:retcode:msg:goodsId".
         */
        public List<?> list;
        public PayShopEntity trade;
        public OrderDetail detail;

        @Override
        @SuppressWarnings("rawtypes")
        public void onSuccess(List list) {
            this.list = list;
            events.add("list:" + list.size());
        }

        @Override
        public void onSuccess(String result) {
            events.add("ok:" + result);
        }

        @Override
        public void onSuccess(UserEntity user, GoodsEntity goods, String t, String retcode, String msg) {
            this.user = user;
            // The goods id is printed as null when no goods came back.
            events.add("code:" + retcode + ":" + msg + ":" + (goods == null ? null : goods.getId()));
        }

        @Override
        public void onSuccess(PayShopEntity shop) {
            trade = shop;
            events.add("trade:" + shop.getStatus());
        }

        @Override
        public void onSuccess(OrderDetail detail) {
            this.detail = detail;
            events.add("detail:" + detail.getStatus());
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            events.add("failure:" + errorCode + ":" + errorMsg);
        }
    }

    /** A device account from the server (not stored on this device). */
    public static UserEntity deviceAccount(String device) {
        ShopCalls calls = new ShopCalls();
        new UserAccountServiceImpl().fetchUserProfile(device, calls);
        // Any first event other than "user", such as "error:msg", fails the test here.
        assertEquals("user", calls.await());
        return calls.user;
    }

    /** A device account from the server, saved as the app's current user. */
    public static UserEntity signIn(String device) {
        UserEntity user = deviceAccount(device);
        user.save();
        return user;
    }

    /** The seller's paid course (the third exchange code's, goods 27) put up in the pay shop at the price, as the order list does it. */
    public static PayShopEntity transferred(UserEntity seller, String price) {
        ShopApiImpl shop = new ShopApiImpl();
        ShopCalls redeemed = new ShopCalls();
        // Three steps run in order, each awaited before the next: redeem the code, list the
        // seller's orders, then put the first listed order up at the price. The first order is
        // taken to be the redeemed one.
        shop.placeOrder(seller.getUid(), seller.getPassword(), server.exchangeCodes().get(2), redeemed);
        redeemed.await();
        ShopCalls orders = new ShopCalls();
        shop.loadOrders(seller.getUid(), seller.getPassword(), orders);
        orders.await();
        ShopCalls listed = new ShopCalls();
        shop.loadShopDetailById(seller.getUid(), seller.getPassword(), ((OrderEntity) orders.list.get(0)).getId() + "", price, listed);
        assertEquals("trade:1", listed.await());
        return listed.trade;
    }
}
