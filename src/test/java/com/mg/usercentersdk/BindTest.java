package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.AccountRegisterDialog;
import com.mg.usercentersdk.platform.BindEmailDialog;
import com.mg.usercentersdk.platform.ExistingAccountLoginDialog;
import com.mg.usercentersdk.stubs.UserCenterServer;
import com.mg.usercentersdk.util.ResourceManager;

import org.junit.Test;

public class BindTest extends SdkTestBase {

    /** Signs in a saved account, then login() again: the saved-account screen. */
    private ExistingAccountLoginDialog signedInSavedAccountScreen(UserCenterServer.User user) {
        launchAndInit();
        enterSavedAccount(user, "right-pass");
        assertLoggedIn(() -> user);
        unity.login();
        openWrapper(unity);
        return shown(ExistingAccountLoginDialog.class);
    }

    /**
     * Clicks every span whose URL matches exactly; if none matches, nothing is clicked.
     */
    private static void clickLink(Dialog dialog, String command) {
        TextView view = dialog.findViewById(R.id.bindEmail);
        for (URLSpan span : ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class)) {
            if (span.getURL().equals("app://command/" + command)) span.onClick(view);
        }
    }

    /**
     * Waits for the code-sent toast, so the server has issued a code before callers read it with
     * codeFor.
     */
    private void getCode(BindEmailDialog dialog, String address) {
        type(dialog, "bind_number_edit_test", address);
        click(dialog, "get_verification_code_button");
        waitFor("the code", () -> unity.getString(ResourceManager.mg_sdk_string_message_code_has_send).equals(toast()));
    }

    @Test
    public void bindEmailWithTheSentCode() {
        UserCenterServer.User user = server.addUser("known_player", "right-pass");
        clickLink(signedInSavedAccountScreen(user), "bindEmail");
        BindEmailDialog dialog = shown(BindEmailDialog.class);

        // A malformed address is refused locally: the toast is asserted without waiting, and the
        // send-email endpoint is never served.
        type(dialog, "bind_number_edit_test", "not-an-address");
        click(dialog, "get_verification_code_button");
        assertEquals(unity.getString(R.string.login_view_bind_email_bad_email), toast());
        assertFalse(server.served.contains("/user/sendIdentiEmail/bindEmailSave"));

        getCode(dialog, "player@example.com");
        // A wrong code reaches the server, its message is toasted, and the user stays unbound.
        type(dialog, "verification_code_edit_test", "000000");
        click(dialog, "mg_sdk_bind_button");
        waitFor("the wrong-code toast", () -> "Wrong verification code".equals(toast()));
        assertFalse(user.bindEmail);

        type(dialog, "verification_code_edit_test", server.codeFor("player@example.com"));
        click(dialog, "mg_sdk_bind_button");
        assertLoggedIn(() -> user);
        assertEquals(unity.getString(ResourceManager.mg_sdk_bind_mobile_success_hint), toast());
        assertTrue(user.bindEmail);

        // Once the email is bound, the saved-account screen hides the bindEmail link as INVISIBLE,
        // so its space is kept.
        unity.login();
        openWrapper(unity);
        assertEquals(View.INVISIBLE, shown(ExistingAccountLoginDialog.class).findViewById(R.id.bindEmail).getVisibility());
    }

    @Test
    public void bindPhoneChecksTheNumber() {
        UserCenterServer.User user = server.addUser("known_player", "right-pass");
        clickLink(signedInSavedAccountScreen(user), "bindPhone");
        BindEmailDialog dialog = shown(BindEmailDialog.class);

        // Five digits fail the phone-number check and produce the bad-phone toast.
        type(dialog, "bind_number_edit_test", "12345");
        click(dialog, "get_verification_code_button");
        assertEquals(unity.getString(R.string.login_view_bind_email_bad_iphone), toast());

        getCode(dialog, "13800138000");
        type(dialog, "verification_code_edit_test", server.codeFor("13800138000"));
        click(dialog, "mg_sdk_bind_button");
        assertLoggedIn(() -> user);
        assertTrue(user.bindPhone);
    }

    @Test
    public void phoneLoginFromTheRegisterScreen() {
        // Listing "Phone" as a provider adds a tagged icon to the register screen's third-party
        // layout. That icon opens the same dialog in login mode, with the agreement row visible.
        server.providers.add("Phone");
        launchAndInit();
        unity.login();
        openWrapper(unity);
        LinearLayout icons = tagged(shown(AccountRegisterDialog.class), "mg_sdk_login_thirdViewLayout");
        icons.findViewWithTag("Phone").performClick();
        BindEmailDialog dialog = shown(BindEmailDialog.class);
        assertEquals(View.VISIBLE, tagged(dialog, "mg_sdk_user_agreement_layout").getVisibility());

        getCode(dialog, "13800138000");
        // The code is looked up under the +86- prefixed number, although the bare number was
        // typed.
        type(dialog, "verification_code_edit_test", server.codeFor("+86-13800138000"));
        click(dialog, "mg_sdk_bind_button");
        // With the agreement unchecked, even the right code ends in the terms toast, and no signup
        // request is served.
        assertEquals(unity.getString(ResourceManager.mg_sdk_observe_term), toast());
        assertFalse(server.served.contains("/user/phonesignup"));

        // After the agreement is checked, an empty code is caught with its own toast.
        click(dialog, "mg_sdk_check_item");
        type(dialog, "verification_code_edit_test", "");
        click(dialog, "mg_sdk_bind_button");
        assertEquals(unity.getString(R.string.mg_sdk_verification_code_no_null), toast());

        type(dialog, "verification_code_edit_test", server.codeFor("+86-13800138000"));
        click(dialog, "mg_sdk_bind_button");
        // The logged-in user is the one the server holds under the prefixed number.
        assertLoggedIn(() -> server.user("+86-13800138000"));
    }
}
