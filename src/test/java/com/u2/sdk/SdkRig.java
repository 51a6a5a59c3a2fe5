/*
 * up() must run first in each test. It stops any earlier server and returns a rig whose instance
 * helpers build on each other: game, then init, then the login screens and login, then the float
 * view. Static helpers find views by resource name, click and then run the main looper. await
 * polls a condition while letting the looper and worker threads run. The static server field is
 * shared by every helper and replaced on each up().
 */
package com.u2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.u2.sdk.core.U2Callback;
import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.db.UserLoginInfoDao;
import com.u2.sdk.floatwindow.FloatViewImpl;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.sideview.WindowHomePage;
import com.u2.sdk.speed.U2SpeedHelper;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.ui.TrumpetActivity;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SaveUserInfoManager;
import com.u2.standin.U2StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import third.fastkv.FastKV;

/**
 * Test host: a fresh stand-in server, the host setting stored before onApplicationCreate, the SDK's
 * process-wide state cleared, and every host callback recorded as a line of text.
 */
public final class SdkRig {

    /**
     * Replaced on each up(); static so static helpers such as markPaid reach the current server.
     */
    public static U2StandInServer server;
    /**
     * Synchronized because callbacks add lines while await reads the list from the test thread.
     */
    public final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by game(). login() treats null as "init not done yet".
     */
    public Activity game;

    private final U2Callback callback = new U2Callback() {
        public void init(boolean success, String msg) {
            results.add("init " + success + " " + msg);
        }

        public void login(boolean success, String uid, String auth, String token, String data) {
            // login() recognises its result by the leading "login true" in this line.
            results.add("login " + success + " " + uid + " " + auth + " " + token + " " + data);
        }

        public void logout(String uid) {
            results.add("logout " + uid);
        }

        public void pay(boolean success, String orderId) {
            results.add("pay " + success + " " + orderId);
        }
    };

    public static SdkRig up() throws Exception {
        // Stops the previous test's server before a fresh one starts, so no state from the earlier
        // server carries over.
        if (server != null) {
            server.stop();
        }
        server = U2StandInServer.start();
        set(U2SDKDelegate.get(), "core", null);
        set(null, U2SDKCore.class.getDeclaredField("mInstance"), null);
        set(null, FloatViewImpl.class.getDeclaredField("instance"), null);
        // Together with the cached core and float instances cleared just before, these static
        // fields go back to their start values. Without this, one test's login, role, speed or
        // float state would leak into the next.
        WindowHomePage.instance = null;
        U2SDKDelegate.get().activity = null;
        U2SDKDelegate.get().hasInitSuccess = false;
        U2SDKService.isLogin = false;
        U2SDKService.userinfo = null;
        U2SDKService.isCloseQuick = false;
        LoginActivity.isloading = false;
        U2SDKService.isVeGameEngine = false;
        U2SDKService.IS_CHINA_MAINLAND = true;
        U2SDKService.isOpenFloat = true;
        U2SDKService.roleData = null;
        U2SDKService.speed = null;
        U2SpeedHelper.hasInitOk = false;
        U2SpeedHelper.mSpeed = 1;
        U2SpeedHelper.mIsPlaying = false;
        U2SDKService.isRunNumber = 0;
        U2SDKService.isReadSend = false;
        U2SDKService.agentId = null;
        U2Constants.PAY_TYPE_H5 = false;
        // The open database helper is closed before its DAO singleton is dropped. The next test
        // then reopens the database through a new DAO.
        Field dao = UserLoginInfoDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        if (dao.get(null) != null) {
            Field helper = UserLoginInfoDao.class.getDeclaredField("helper");
            helper.setAccessible(true);
            ((SQLiteOpenHelper) helper.get(dao.get(null))).close();
        }
        dao.set(null, null);
        set(null, SaveUserInfoManager.class.getDeclaredField("instance"), null);
        // Cloud runtime off and the recorded message log emptied, so checks on sent messages see
        // only the current test.
        VeMessageChannelClient.getInstance().cloudRuntime = false;
        VeMessageChannelClient.getInstance().sent.clear();
        U2CloudTool.cloudDebug = false;
        U2CloudTool.cloudUsername = "";
        Application app = RuntimeEnvironment.getApplication();
        // Written before onApplicationCreate, which reads this host setting.
        new FastKV.Builder(app, "hosts").build().putString("host", server.host());
        U2SDKDelegate.get().onApplicationCreate(app);
        // The SDK's URLs are set up after onApplicationCreate returns. Waiting for the login URL
        // to use the server's host and the /sdkapicoupon/ path makes sure later requests reach
        // this server.
        await(() -> U2Constants.URL_USER_LOGIN.startsWith(server.host() + "/sdkapicoupon/"));
        SdkRig rig = new SdkRig();
        // Registered last; each host callback from here on becomes one line in results.
        U2SDKDelegate.get().registerCallback(rig.callback);
        return rig;
    }

    /** A host game Activity that went through onActivityCreate and onActivityResume. */
    public Activity game() {
        // A plain Activity stands as the host game; setup runs its create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        U2SDKDelegate.get().onActivityCreate(game);
        U2SDKDelegate.get().onActivityResume(game);
        return game;
    }

    /** The game Activity, then a successful init computed from the server's reply. */
    public void init() {
        game();
        // The result arrives through the registered callback. awaitResult needs the exact text, so
        // any other message fails by timeout.
        U2SDKDelegate.get().requestInit(game, new U2InitParams(7, 3), false);
        awaitResult("init true 初始化成功");
    }

    /**
     * Exact line match; await fails the test after 15 s if the line never appears.
     */
    public void awaitResult(String line) {
        await(() -> results.contains(line));
    }

    /** Opens the login screen as the host does, ticks the agreement and picks the tab. */
    public LoginActivity loginScreen(String tab) {
        U2SDKDelegate.get().requestLogin(game);
        LoginActivity login = launched(LoginActivity.class);
        // tab is a radio button id such as rad2 (account and password) or rad4 (quick
        // registration).
        click(login.getWindow().getDecorView(), tab);
        click(view(login, "frame"), "iv_agree");
        return login;
    }

    /** Account + password login on the login screen. */
    public LoginActivity accountLogin(String user, String password) {
        LoginActivity login = loginScreen("rad2");
        View frame = view(login, "frame");
        type(frame, "et_username", user);
        type(frame, "et_password", password);
        click(frame, "sumbit");
        return login;
    }

    /** The next Activity the SDK starts, created and resumed. */
    public static <T extends Activity> T launched(Class<T> type) {
        // The SDK may start the activity from posted or background work, so this waits.
        // getNextStartedActivity consumes the intent, so each call returns the next started
        // activity.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the SDK started some other activity first.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the SDK's own intent, so its extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <V extends View> V view(View root, String id) {
        // SDK views are looked up by name through MResource. An unknown name or a view not yet
        // shown gives null and fails the assert below.
        V v = root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
        // The AssertionError thrown here is what await catches while a view is still missing.
        assertNotNull("no view " + id, v);
        return v;
    }

    public static <V extends View> V view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, String id) {
        return SdkRig.<TextView>view(root, id).getText().toString();
    }

    public static void type(View root, String id, String text) {
        // Sets the text directly, with no key events or IME involved.
        SdkRig.<TextView>view(root, id).setText(text);
    }

    public static void click(View root, String id) {
        // The click's posted work runs on the main looper right away, before the caller continues.
        view(root, id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's tasks, delayed ones included, for the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work and the main looper run until the condition holds (15 s at most); a view it looks up may come later. */
    public static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, because background threads do real work while the
        // looper is idled.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets main-thread posts made by worker threads run, so the
            // condition can become true.
            idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (AssertionError notYet) {
                // a view the condition looks up is not shown yet
            }
            try {
                // The 10 ms pause gives worker threads time between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when the condition stayed false, or kept throwing AssertionError, for all
        // 15 s.
        fail("timed out");
    }

    /** Logged in as login() does, then the host's onActivityResume shows the float; returns its view. */
    public View loggedInWithFloat(String user, String password) throws Exception {
        login(user, password);
        // A second resume after login is what shows the float window.
        U2SDKDelegate.get().onActivityResume(game);
        // The float is shown by delayed main-looper work, which idleFor runs.
        idleFor(2000);
        Field floatLayout = FloatViewImpl.class.getDeclaredField("mFloatLayout");
        floatLayout.setAccessible(true);
        // mFloatLayout is static, so it is read with a null target.
        return (View) floatLayout.get(null);
    }

    /**
     * getDeclaredField finds only fields declared on the target's runtime class, not inherited
     * ones.
     */
    public static void set(Object target, String name, Object value) throws Exception {
        set(target, target.getClass().getDeclaredField(name), value);
    }

    private static void set(Object target, Field field, Object value) throws Exception {
        // setAccessible is needed because the fields written here are private.
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Init (once), account login through the screens, then the first sub-account picked; returns the login line. */
    public String login(String user, String password) {
        // The account is added each time because up() gives every test a new, empty server.
        server.addAccount(user, password);
        // Init runs only when no game activity exists yet, so a later login() in the same test
        // skips it.
        if (game == null) {
            init();
        }
        accountLogin(user, password);
        TrumpetActivity trumpet = launched(TrumpetActivity.class);
        ListView list = view(trumpet, "trumpet_listview");
        await(() -> list.getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The wait ends when the newest result line is a successful login. That line is returned
        // for the caller's checks.
        await(() -> results.get(results.size() - 1).startsWith("login true"));
        return results.get(results.size() - 1);
    }

    /** Marks a stand-in order paid, as a payment provider's notice would: test code only. */
    public static void markPaid(String orderId) throws Exception {
        Field orders = U2StandInServer.class.getDeclaredField("orders");
        orders.setAccessible(true);
        // The server keeps orders in a private map keyed by order id. The matching order's paid
        // field is then set to true.
        Object order = ((java.util.Map<?, ?>) orders.get(server)).get(orderId);
        set(order, "paid", true);
    }

    /** The list's last row shown and the scrolling stopped, as a fling to the bottom ends. */
    public static void scrollToEnd(ListView list) throws Exception {
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        // Calls the list's own scroll listener directly. For 20 rows, onScroll(list, 0, 20, 20)
        // reports that every row including the last is visible, and the idle state then ends the
        // scroll.
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int rows = list.getAdapter().getCount();
        listener.onScroll(list, 0, rows, rows);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with this text that was followed
        // by another does not count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
