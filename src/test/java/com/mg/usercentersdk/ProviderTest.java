package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.LinearLayout;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.mg.usercentersdk.platform.Constants;
import com.mg.usercentersdk.platform.AccountRegisterDialog;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProviderTest extends SdkTestBase {

    /** The providers' sessions live for the process: each test starts signed out of them. */
    @Before
    public void signOutOfProviders() {
        LoginManager.getInstance().logOut();
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /**
     * Registers a bare package with Robolectric's package manager so checks for an installed
     * provider app find it; only the package name is set.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(unity.getPackageManager()).installPackage(info);
    }

    /** launch, init with that provider listed, and login(): the register screen with the provider icons. */
    private Dialog loginScreen(String provider) {
        // Listed before launchAndInit so the provider is in place when init runs.
        server.providers.add(provider);
        launchAndInit();
        return openLoginScreen();
    }

    private Dialog openLoginScreen() {
        // login() makes the game activity start the wrapper screen; openWrapper builds it, and
        // shown returns the newest showing register dialog or fails the test.
        unity.login();
        openWrapper(unity);
        return shown(AccountRegisterDialog.class);
    }

    private static void clickIcon(Dialog dialog, String provider) {
        // Icons sit in this layout, each tagged with its provider name; settle afterwards lets
        // work posted to the main looper run.
        LinearLayout icons = tagged(dialog, "mg_sdk_login_thirdViewLayout");
        icons.findViewWithTag(provider).performClick();
        settle();
    }

    /** The provider screen (that action) started since the last look, or null. */
    private static Intent providerScreen(String action) {
        Intent found = null;
        // Drains every intent started for result since the last call and keeps the last one with
        // that action. Other screens are skipped, and a second call returns null unless something
        // new was started, which the assertNull checks rely on.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(wrapper()).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) found = started.intent;
        }
        return found;
    }

    /** Plays the provider's screen: answers what the SDK started for result. */
    private static void answer(int resultCode, Intent data, String action) {
        Intent started = providerScreen(action);
        assertNotNull("no provider screen started", started);
        // Robolectric hands the result to the wrapper's onActivityResult with the request code the
        // SDK used to start that intent.
        shadowOf(wrapper()).receiveResult(started, resultCode, data);
    }

    @Test
    public void qqSignsInWithTheOpenIdItGets() {
        metaData.putString("qq_appid", "qq-demo");
        Dialog dialog = loginScreen("QQ");
        clickIcon(dialog, "QQ");
        // Before the QQ app is installed, the click ends in this toast.
        assertEquals("未安装QQ客户端", toast());

        install("com.tencent.mobileqq");
        clickIcon(dialog, "QQ");
        // The answer is Tencent's JSON response; its openid is the id the login is expected under.
        answer(Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE,
                "{\"openid\":\"qq-open-1\",\"access_token\":\"at\",\"expires_in\":\"7776000\"}"), Tencent.ACTION_LOGIN);
        assertLoggedIn(() -> server.thirdUser("QQ", "qq-open-1"));
        // The openid stays in the QQ store after the login, which the next step relies on.
        assertEquals("qq-open-1", MGSdkPlatform.getInstance().getQQStore().getQQOpenId());

        // with the openid stored, the QQ screen is skipped
        clickIcon(openLoginScreen(), "QQ");
        assertLoggedIn(() -> server.thirdUser("QQ", "qq-open-1"));
        assertNull(providerScreen(Tencent.ACTION_LOGIN));

        // so it is while QQ's own session is valid, with no openid stored
        MGSdkPlatform.getInstance().getQQStore().clear(unity);
        dialog = openLoginScreen();
        // With the store cleared, a token and openid set on the shared Tencent instance stand for
        // a live QQ session; the login must use qq-open-2 with no QQ screen.
        QQLogin.mTencent.setAccessToken("at", "7776000");
        QQLogin.mTencent.setOpenId("qq-open-2");
        clickIcon(dialog, "QQ");
        assertLoggedIn(() -> server.thirdUser("QQ", "qq-open-2"));
        assertNull(providerScreen(Tencent.ACTION_LOGIN));
    }

    /** WeChat answers the game's entry activity with a code. */
    private void weChatAnswers(String code) {
        Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(unity, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_CODE, code)).setup();
    }

    @Test
    public void weChatTradesItsCodeForTheOpenIdAndRefreshes() throws Exception {
        metaData.putString("wx_appid", "wx-demo");
        metaData.putString("wx_secret", "wx-secret");
        Constants.WX_API_HOST = host;
        Dialog dialog = loginScreen("WeiXin");
        install("com.tencent.mm");
        clickIcon(dialog, "WeiXin");
        Intent auth = shadowOf(wrapper()).getNextStartedActivity();
        assertEquals(WXAPIFactory.ACTION_AUTH, auth.getAction());

        // the token server unreachable, or answering with no token: the wait ends with a message
        int closedPort;
        // Port 0 picks a free loopback port; once the socket closes, nothing listens there, so
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        for (String apiHost : new String[]{"http://127.0.0.1:" + closedPort, host + "/elsewhere"}) {
            Constants.WX_API_HOST = apiHost;
            // Reset so the toast checked next comes from this attempt and not the one before.
            ShadowToast.reset();
            weChatAnswers("code-0");
            waitFor("the failure toast", () -> "Network error，please retry".equals(toast()));
            // Each failure must also close the waiting dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Neither failure may report a login to the game.
        assertNull(lastMessage("onLoginFinish"));

        Constants.WX_API_HOST = host;
        weChatAnswers("code-1");
        // For code-1, the login is expected under the WeChat id wx-code-1.
        assertLoggedIn(() -> server.thirdUser("WEIXIN", "wx-code-1"));

        clickIcon(openLoginScreen(), "WeiXin");
        assertLoggedIn(() -> server.thirdUser("WEIXIN", "wx-code-1"));
        // Two calls under /sns/oauth2/ in all. The failed attempts are not among them, since they
        // went to the closed port or under /elsewhere.
        assertEquals(2, server.served.stream().filter(p -> p.startsWith("/sns/oauth2/")).count());
    }

    @Test
    public void facebookSignsInWithTheUserIdAndACancelStaysSignedOut() {
        // an installed app is signed; the Facebook code logs the signature's hash
        Context app = RuntimeEnvironment.getApplication();
        // Edits the app's own package info in place, so later lookups see the signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("cafe0001")};
        Dialog dialog = loginScreen("FaceBook");
        clickIcon(dialog, "FaceBook");
        // A cancel reaches the SDK's callback as onCancel, so nothing may be reported and isLogin
        // must stay 0.
        answer(Activity.RESULT_CANCELED, null, LoginManager.ACTION_LOGIN);
        settle();
        assertNull(lastMessage("onLoginFinish"));
        assertEquals(0, unity.isLogin());

        clickIcon(dialog, "FaceBook");
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-7"), LoginManager.ACTION_LOGIN);
        assertLoggedIn(() -> server.thirdUser("FACEBOOK", "fb-7"));
    }

    @Test
    public void googleSignsInReusesTheAccountAndSignsOutAfterALogout() {
        metaData.putString("SERVER_CLIENT_ID", "demo.apps.googleusercontent.com");
        Dialog dialog = loginScreen("Google");
        clickIcon(dialog, "Google");
        answer(Activity.RESULT_CANCELED, null, GoogleSignInClient.ACTION_SIGN_IN);
        settle();
        assertNull(lastMessage("onLoginFinish"));

        clickIcon(dialog, "Google");
        answer(Activity.RESULT_OK, new Intent().putExtra(GoogleSignInClient.EXTRA_ID, "g-42")
                .putExtra(GoogleSignInClient.EXTRA_ID_TOKEN, "token-42"), GoogleSignInClient.ACTION_SIGN_IN);
        assertLoggedIn(() -> server.thirdUser("GOOGLE", "g-42"));

        // The successful result stays as the last signed-in account, so this login reuses g-42
        // without a sign-in screen.
        clickIcon(openLoginScreen(), "Google");
        assertLoggedIn(() -> server.thirdUser("GOOGLE", "g-42"));
        assertNull(providerScreen(GoogleSignInClient.ACTION_SIGN_IN));

        // Logout must sign out of Google as well: the next login opens the sign-in screen again
        // and takes the new id g-43.
        unity.logout();
        assertEquals("success", awaitMessage("onLogoutFinish"));
        clickIcon(openLoginScreen(), "Google");
        answer(Activity.RESULT_OK, new Intent().putExtra(GoogleSignInClient.EXTRA_ID, "g-43")
                .putExtra(GoogleSignInClient.EXTRA_ID_TOKEN, "token-43"), GoogleSignInClient.ACTION_SIGN_IN);
        assertLoggedIn(() -> server.thirdUser("GOOGLE", "g-43"));
    }

    @Test
    public void theGamesActivityForwardsActivityResultsToTheProvider() {
        metaData.putString("SERVER_CLIENT_ID", "demo.apps.googleusercontent.com");
        clickIcon(loginScreen("Google"), "Google");
        // Steps past other screens started for result until the sign-in one, keeping its request
        // code for the call below.
        ShadowActivity.IntentForResult started = shadowOf(wrapper()).getNextStartedActivityForResult();
        while (!GoogleSignInClient.ACTION_SIGN_IN.equals(started.intent.getAction())) {
            started = shadowOf(wrapper()).getNextStartedActivityForResult();
        }
        // the answer reaches the game's activity, which hands it on through MGSdkPlatform
        unity.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInClient.EXTRA_ID, "g-50").putExtra(GoogleSignInClient.EXTRA_ID_TOKEN, "token-50"));
        assertLoggedIn(() -> server.thirdUser("GOOGLE", "g-50"));
    }

    @Test
    public void logoutClearsTheProviderStores() {
        metaData.putString("qq_appid", "qq-demo");
        // WeiXin is listed as well, though only QQ is clicked.
        server.providers.add("WeiXin");
        Dialog dialog = loginScreen("QQ");
        install("com.tencent.mobileqq");
        // Both stores are seeded directly. The QQ click logs in with the stored openid, and the
        // WeChat token is there to be cleared.
        MGSdkPlatform.getInstance().getQQStore().setQQOpenId("qq-open-2");
        MGSdkPlatform.getInstance().getWeiXinStore().setWeiXinRefreshToken("refresh-2");
        clickIcon(dialog, "QQ");
        assertLoggedIn(() -> server.thirdUser("QQ", "qq-open-2"));

        unity.logout();
        assertEquals("success", awaitMessage("onLogoutFinish"));
        // Cleared stores read back as empty strings, not null.
        assertEquals("", MGSdkPlatform.getInstance().getQQStore().getQQOpenId());
        assertEquals("", MGSdkPlatform.getInstance().getWeiXinStore().getWeiXinRefreshToken());
    }
}
