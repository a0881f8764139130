package com.mg.usercentersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.AccountRegisterDialog;
import com.mg.usercentersdk.platform.ExistingAccountLoginDialog;
import com.mg.usercentersdk.platform.LoginDialog;
import com.mg.usercentersdk.platform.VisitorLoginDialog;
import com.mg.usercentersdk.platform.custom.HyperLinkTextView;
import com.mg.usercentersdk.stubs.UserCenterServer;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends SdkTestBase {

    private Dialog registerScreen() {
        launchAndInit();
        unity.login();
        openWrapper(unity);
        return shown(AccountRegisterDialog.class);
    }

    private String text(int id) {
        return unity.getString(id);
    }

    @Test
    public void registerLogsInAndSavesTheAccount() {
        Dialog dialog = registerScreen();
        click(dialog, "mg_sdk_check_item");
        type(dialog, "mg_sdk_login_dialog_userid_edittext", "player_one");
        type(dialog, "mg_sdk_login_dialog_password_edittext", "secret-123");
        click(dialog, "mg_sdk_quick_register_button");
        assertLoggedIn(() -> server.user("player_one"));
        assertEquals(1, unity.isLogin());
        assertArrayEquals(new String[]{"player_one"}, MGSdkPlatform.getInstance().getStore().getAccountList());
        assertEquals("secret-123", MGSdkPlatform.getInstance().getStore().getAccountPwd("player_one"));
        String kept = accountPreferences().getString("pwd__player_one", "");
        assertTrue(kept, kept.startsWith("sealed:") && !kept.contains("secret-123"));
    }

    /** The preferences file the account store keeps. */
    private SharedPreferences accountPreferences() {
        return unity.getSharedPreferences("MG_" + APP_KEY, Context.MODE_PRIVATE);
    }

    @Test
    public void registerChecksEachFieldBeforeSending() {
        server.addUser("taken_name", "whatever1");
        Dialog dialog = registerScreen();
        type(dialog, "mg_sdk_login_dialog_userid_edittext", "player_one");
        type(dialog, "mg_sdk_login_dialog_password_edittext", "secret-123");
        click(dialog, "mg_sdk_quick_register_button");
        assertEquals(text(R.string.mg_sdk_observe_term), toast());

        click(dialog, "mg_sdk_check_item");
        String[][] cases = {
                {"", "secret-123", text(ResourceManager.mg_sdk_username_password_no_null)},
                {"short", "secret-123", text(R.string.login_view_sign_up_account_len_error)},
                {"bad-name!", "secret-123", text(R.string.login_view_sign_up_user_name_error)},
                {"player_one", "12345", text(R.string.login_view_sign_up_password_length_error)},
                {"player_one", "密码secret", text(R.string.login_view_sign_up_password_error)},
        };
        for (String[] c : cases) {
            type(dialog, "mg_sdk_login_dialog_userid_edittext", c[0]);
            type(dialog, "mg_sdk_login_dialog_password_edittext", c[1]);
            click(dialog, "mg_sdk_quick_register_button");
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        assertFalse(server.served.contains("/user/allowRegister"));

        type(dialog, "mg_sdk_login_dialog_userid_edittext", "taken_name");
        type(dialog, "mg_sdk_login_dialog_password_edittext", "secret-123");
        click(dialog, "mg_sdk_quick_register_button");
        waitFor("the taken toast", () -> "The account taken_name is taken".equals(toast()));
        assertNull(lastMessage("onLoginFinish"));
    }

    @Test
    public void visitorGetsAFreshAccountAndRegistersIt() {
        Dialog dialog = registerScreen();
        click(dialog, "mg_sdk_visitor_login_button");
        waitFor("the visitor screen", () -> ShadowDialog.getLatestDialog() instanceof VisitorLoginDialog);
        VisitorLoginDialog visitor = shown(VisitorLoginDialog.class);
        String account = ((EditText) tagged(visitor, "mg_sdk_login_dialog_userid_edittext")).getText().toString();
        assertTrue(account, account.matches("guest\\d{6}"));
        assertEquals(8, ((EditText) tagged(visitor, "mg_sdk_login_dialog_password_edittext")).length());
        click(visitor, "mg_sdk_check_item");
        click(visitor, "mg_sdk_visitor_login_button");
        assertLoggedIn(() -> server.user(account));
        assertEquals(UserInfoApplication.LOGIN_TYPE_VISITOR, UserInfoApplication.getInstance().getmLoginType());

        // the screen also opens over the game's own activity
        new VisitorLoginDialog(unity).show();
        TextView agreement = shown(VisitorLoginDialog.class).findViewById(R.id.agreement);
        assertTrue(agreement.getText().toString().contains("User Agreement"));
    }

    @Test
    public void theAgreementLinkReachesTheViewsHandler() {
        HyperLinkTextView agreement = registerScreen().findViewById(R.id.agreement);
        List<Object> opened = new ArrayList<>();
        agreement.linkHandler.add((EventHandler.Action<Object>) (sender, url) -> opened.add(url));
        URLSpan link = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), URLSpan.class)[0];
        link.onClick(agreement);
        assertEquals(List.of(link.getURL()), opened);
        // a link view made in code, with no html text, starts empty
        assertEquals("", new HyperLinkTextView(unity).getText().toString());
    }

    @Test
    public void accountLoginTakesTheRightPasswordOnly() {
        UserCenterServer.User user = server.addUser("known_player", "right-pass");
        Dialog register = registerScreen();
        click(register, "mg_sdk_account_login_button");
        LoginDialog login = shown(LoginDialog.class);
        type(login, "mg_sdk_login_dialog_userid_edittext", "known_player");
        type(login, "mg_sdk_login_dialog_password_edittext", "wrong-pass");
        click(login, "mg_sdk_login_dialog_login_button");
        waitFor("the wrong-password toast", () -> "Wrong account or password".equals(toast()));
        assertNull(lastMessage("onLoginFinish"));

        type(login, "mg_sdk_login_dialog_password_edittext", "right-pass");
        click(login, "mg_sdk_login_dialog_login_button");
        assertLoggedIn(() -> user);
    }

    @Test
    public void savedAccountsScreenEntersTheGameAndManagesTheList() {
        UserCenterServer.User first = server.addUser("first_player", "first-pass");
        UserCenterServer.User second = server.addUser("second_player", "second-pass");
        launchAndInit();
        // the first password as an earlier version kept it, in plain text
        MGSdkPlatform.getInstance().getStore().saveAccount("first_player", null, "ACCOUNT", first.id);
        accountPreferences().edit().putString("pwd__first_player", "first-pass").commit();
        MGSdkPlatform.getInstance().getStore().saveAccount("second_player", "second-pass", "ACCOUNT", second.id);
        unity.login();
        openWrapper(unity);
        ExistingAccountLoginDialog saved = shown(ExistingAccountLoginDialog.class);
        assertEquals("second_player", ((EditText) tagged(saved, "mg_sdk_login_dialog_userid_edittext")).getText().toString());
        assertEquals("second-pass", ((EditText) tagged(saved, "mg_sdk_login_dialog_password_edittext")).getText().toString());

        View dropdown = tagged(saved, "mg_sdk_login_dialog_userlist_imagebutton");
        assertEquals(View.VISIBLE, dropdown.getVisibility());
        click(saved, "mg_sdk_login_dialog_userlist_imagebutton");
        ListView list = tagged(saved, "mg_sdk_login_dialog_userlist_listview");
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        list.performItemClick(adapter.getView(1, null, list), 1, 1);
        assertEquals("first-pass", ((EditText) tagged(saved, "mg_sdk_login_dialog_password_edittext")).getText().toString());

        TextView userCenter = saved.findViewById(R.id.userCenter);
        URLSpan[] links = ((Spanned) userCenter.getText()).getSpans(0, userCenter.length(), URLSpan.class);
        assertTrue(links[0].getURL().endsWith("token=" + unity.getToken()));

        click(saved, "enter_game_button");
        assertLoggedIn(() -> first);

        adapter.getView(1, null, list).findViewWithTag("mg_sdk_username_del_button").performClick();
        assertArrayEquals(new String[]{"second_player"}, MGSdkPlatform.getInstance().getStore().getAccountList());
    }

    @Test
    public void logoutSignsOutAndTheNextLoginOpensRegister() {
        UserCenterServer.User user = server.addUser("known_player", "right-pass");
        launchAndInit();
        enterSavedAccount(user, "right-pass");
        assertLoggedIn(() -> user);
        assertEquals(1, unity.isLogin());

        unity.logout();
        assertEquals("success", awaitMessage("onLogoutFinish"));
        assertEquals(0, unity.isLogin());
        waitFor("signout", () -> !server.signedIn(unity.getToken()));
        unity.login();
        openWrapper(unity);
        shown(AccountRegisterDialog.class);
    }
}
