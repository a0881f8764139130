/*
 * Checks SDK initialization against the stub server in four cases: a missing AppKey, a normal init
 * answer, two concurrent HttpRequest calls, and an error answer. Assertions read the state init
 * leaves in MGSdkPlatform's AppInfo, the unity activity's getters, the messages sent to Unity, and
 * the server's served list.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.AccountRegisterDialog;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.platform.model.ThirdLogin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initWithoutAppKeySendsNothingAndLoginOpensRegisterScreen() {
        // With no AppKey in the metadata, init sends no request and no onInitFinish, yet login()
        // still opens the register screen.
        metaData.remove("AppKey");
        launch();
        unity.init();
        unity.login();
        Dialog dialog = openWrapper(unity);
        assertTrue(dialog instanceof AccountRegisterDialog);
        assertTrue(dialog.isShowing());
        // The loop relies on tagged to look up each of these views in the register dialog.
        for (String tag : new String[]{"mg_sdk_login_dialog_userid_edittext", "mg_sdk_login_dialog_password_edittext",
                "mg_sdk_quick_register_button", "mg_sdk_check_item", "mg_sdk_visitor_login_button",
                "mg_sdk_account_login_button"}) {
            tagged(dialog, tag);
        }
        assertEquals("v1.3.5.8", ((TextView) tagged(dialog, "mg_sdk_version")).getText().toString());
        assertNull(lastMessage("onInitFinish"));
        assertTrue(server.served.isEmpty());
    }

    @Test
    public void initTakesTokenAppAndProvidersFromTheAnswer() {
        server.providers.add("QQ");
        server.providers.add("Google_40X40");
        launchAndInit();
        assertEquals("success", lastInit);
        AppInfo app = MGSdkPlatform.getInstance().getAppInfo();
        // The token is only checked to be longer than 10 characters and to match what unity
        // reports.
        assertTrue(app.getToken().length() > 10);
        assertEquals(app.getToken(), unity.getToken());
        assertEquals("demo-channel", unity.getChannelCode());
        assertEquals("Security Demo", app.getName());
        // The privacy URL is built from the host, the init token and the app key.
        assertEquals(host + "/privacy/user?token=" + app.getToken() + "&app_key=" + APP_KEY, app.getPrivacyUrl());
        List<String> ids = new ArrayList<>();
        for (ThirdLogin login : app.getLstThirdLogin()) ids.add(login.getId());
        // Providers come back in the order the server listed them.
        assertEquals(List.of("QQ", "Google_40X40"), ids);
    }

    @Test
    public void twoRequestsInFlightEachAnswerTheirOwnCaller() {
        launchAndInit();
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        // Both requests are started before either answer arrives. Each list must then hold only
        // its own request type, so answers are not crossed between callers.
        HttpRequest.getInstance().doRequestAllowRegister((type, result, out, error) -> first.add(type));
        HttpRequest.getInstance().doRequestGetVisitorAccount((type, result, out, error) -> second.add(type));
        waitFor("both answers", () -> first.size() + second.size() == 2);
        assertEquals(List.of(HttpRequest.REQUEST_TYPE_ALLOW_REGISTER), first);
        assertEquals(List.of(HttpRequest.REQUEST_TYPE_GET_VISITOR_ACCOUNT), second);
    }

    @Test
    public void anErrorAnswerShowsItsMessageAndSendsNoInitFinish() {
        // The stub server rejects this key. Its error text appears as a toast, and no onInitFinish
        // follows.
        metaData.putString("AppKey", "key-the-server-does-not-know");
        launch();
        unity.init();
        waitFor("the error toast", () -> "Unknown app key".equals(toast()));
        assertNull(lastMessage("onInitFinish"));
    }
}
