package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.platform.ExistingAccountLoginDialog;
import com.mg.usercentersdk.stubs.AndroidKeyStoreStandIn;
import com.mg.usercentersdk.stubs.UserCenterServer;
import com.mg.usercentersdk.widget.WrapperActivity;
import com.unity3d.player.UnityPlayer;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Unity: gives the game's meta-data, runs MGUnityActivity under Robolectric against the
 * user-center stand-in, and opens the WrapperActivity screens the SDK asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String APP_KEY = "demo-app-key";
    protected UserCenterServer server;
    protected String host;
    protected MGUnityActivity unity;
    protected ActivityController<MGUnityActivity> unityController;
    protected final Bundle metaData = new Bundle();
    /** What onInitFinish said in launchAndInit. */
    protected String lastInit;

    @Before
    public void setUpSdk() throws Exception {
        // Installed before any SDK code runs.
        AndroidKeyStoreStandIn.install();
        server = new UserCenterServer().addApp(APP_KEY, "1001");
        host = server.start();
        UrlInvariant.setHost(host);
        // MESSAGES is static: without clearing, a message from an earlier test would satisfy
        // awaitMessage.
        UnityPlayer.MESSAGES.clear();
        metaData.putString("AppKey", APP_KEY);
        metaData.putString("ChannelID", "demo-channel");
        metaData.putString("SINGLE_GAME", "true");
        metaData.putString("MIRACLE_GAMES_UNITY3D_OBJECT_NAME", "SDKListener");
    }

    @After
    public void tearDownSdk() {
        settle();
        server.stop();
    }

    /** Launches MGUnityActivity with the meta-data set so far. */
    protected MGUnityActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Must come before buildActivity, since the SDK reads this meta-data when the activity
        // starts.
        info.applicationInfo.metaData = metaData;
        unityController = Robolectric.buildActivity(MGUnityActivity.class).setup();
        unity = unityController.get();
        return unity;
    }

    /** launch() and init(), waiting for onInitFinish. */
    protected MGUnityActivity launchAndInit() {
        launch();
        init();
        return unity;
    }

    /** init(), waiting for onInitFinish and then for the rest of the init chain. */
    protected void init() {
        // Counts earlier /initcid requests, so one left over from an earlier init cannot end the
        // wait.
        long before = server.served.stream().filter("/initcid"::equals).count();
        unity.init();
        lastInit = awaitMessage("onInitFinish");
        // The chain goes on (initmarketing, initcid): let it finish before the test acts.
        waitFor("initcid", () -> server.served.stream().filter("/initcid"::equals).count() > before);
        settle();
    }

    /** Gives answers already on their way a moment to reach the main looper. */
    protected static void settle() {
        // 200 ms in 10 ms steps gives about 20 idles of the main looper.
        long end = System.currentTimeMillis() + 200;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Fails after 15 s. The condition is checked after each idle, so work posted to the main
        // looper counts.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next UnitySendMessage to that method and returns its message. */
    protected String awaitMessage(String method) {
        waitFor(method, () -> lastMessage(method) != null);
        String message = lastMessage(method);
        // Removes every message to that method, so the next awaitMessage waits for a fresh one.
        UnityPlayer.MESSAGES.removeIf(m -> m[1].equals(method));
        return message;
    }

    protected static String lastMessage(String method) {
        String found = null;
        // Keeps the last match, which is the newest; null if none.
        for (String[] m : UnityPlayer.MESSAGES) if (m[1].equals(method)) found = m[2];
        return found;
    }

    /** Starts the WrapperActivity that the SDK last asked for from that activity, and returns its dialog. */
    protected Dialog openWrapper(Activity from) {
        // Each call takes the next started intent, so an intent that was never consumed is what
        // gets opened here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        Robolectric.buildActivity(WrapperActivity.class, intent).setup();
        return ShadowDialog.getLatestDialog();
    }

    /** The newest showing dialog of that class. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A later match replaces an earlier one, so the newest showing dialog wins.
            if (type.isInstance(dialog) && dialog.isShowing()) found = type.cast(dialog);
        }
        assertNotNull("no " + type.getSimpleName() + " showing", found);
        return found;
    }

    /** The latest WrapperActivity (the host of the SDK's screens). */
    protected static WrapperActivity wrapper() {
        return WrapperActivity.getInstance();
    }

    /** Saves the account as an earlier login would, then login() and "enter game" on the saved-account screen. */
    protected void enterSavedAccount(UserCenterServer.User user, String password) {
        MGSdkPlatform.getInstance().getStore().saveAccount(user.account, password, "ACCOUNT", user.id);
        unity.login();
        openWrapper(unity);
        click(shown(ExistingAccountLoginDialog.class), "enter_game_button");
    }

    /** Waits for onLoginFinish and checks it is "success,userId,token,name" of that stand-in user. */
    protected void assertLoggedIn(Supplier<UserCenterServer.User> user) {
        String message = awaitMessage("onLoginFinish");
        UserCenterServer.User u = user.get();
        // For example "success,7,tok,alice".
        assertEquals("success," + u.id + "," + u.token + "," + u.account, message);
    }

    protected static <T extends View> T tagged(Dialog dialog, String tag) {
        T view = dialog.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no view tagged " + tag, view);
        return view;
    }

    protected static void type(Dialog dialog, String tag, String text) {
        ((TextView) tagged(dialog, tag)).setText(text);
    }

    protected static void click(Dialog dialog, String tag) {
        tagged(dialog, tag).performClick();
        // Runs only what the main looper already holds. Answers from other threads need settle or
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
