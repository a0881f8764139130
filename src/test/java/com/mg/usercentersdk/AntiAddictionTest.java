/*
 * Exercises the real-name check against the stub user-center server. With antiAddictionOpen set,
 * logging in a saved account starts the real-name screen, and no onLoginFinish message is sent
 * yet. The dialog is fed several name and ID pairs, each checked by the toast it produces, until a
 * valid adult pair completes the login. A second login of the same user then skips the check. A
 * separate test calls antiAddition directly and expects the same dialog.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.mg.usercentersdk.listener.MGAntiAdditionListener;
import com.mg.usercentersdk.platform.AntiAdditionDialog;
import com.mg.usercentersdk.platform.ExistingAccountLoginDialog;
import com.mg.usercentersdk.stubs.UserCenterServer;
import com.mg.usercentersdk.util.ResourceManager;

import org.junit.Test;

public class AntiAddictionTest extends SdkTestBase {
    static final String ADULT_ID = "110105199003071239";
    static final String CHILD_ID = "110105201503071235";

    private UserCenterServer.User loginSavedAccount() {
        UserCenterServer.User user = server.addUser("known_player", "right-pass");
        // The flag is set before launchAndInit so the init answer carries it, which holds the
        // following login for certification.
        server.antiAddictionOpen = 1;
        launchAndInit();
        enterSavedAccount(user, "right-pass");
        return user;
    }

    /**
     * Fills both fields and submits; callers read the outcome from the toast shown afterwards.
     */
    private void submit(AntiAdditionDialog dialog, String name, String id) {
        type(dialog, "mg_sdk_anti_name_edittext", name);
        type(dialog, "mg_sdk_anti_Idcard_edittext", id);
        click(dialog, "mg_sdk_submit_certification_button");
    }

    @Test
    public void anUncertifiedUserMustPassTheRealNameCheck() {
        UserCenterServer.User user = loginSavedAccount();
        // The real-name screen arrives as a started activity, so the test waits until one is
        // queued before opening the wrapper.
        waitFor("the real-name screen", () -> shadowOf(wrapper()).peekNextStartedActivity() != null);
        openWrapper(wrapper());
        AntiAdditionDialog dialog = shown(AntiAdditionDialog.class);
        assertNull(lastMessage("onLoginFinish"));

        // An empty name is rejected at once with the card-id error toast; no wait is needed,
        // unlike the answers the server gives below.
        submit(dialog, "", ADULT_ID);
        assertEquals(unity.getString(ResourceManager.mg_sdk_anti_addition_cardId_error), toast());
        // The server refuses this name and ID pair with certTipsErr.
        submit(dialog, "Zhang San", "110105199003071230");
        waitFor("certTipsErr", () -> unity.getString(ResourceManager.mg_sdk_anti_addition_certTipsErr).equals(toast()));
        // An under-age ID gets certTipsUnder18, and the login stays unfinished.
        submit(dialog, "Zhang Xiao", CHILD_ID);
        waitFor("certTipsUnder18", () -> unity.getString(ResourceManager.mg_sdk_anti_addition_certTipsUnder18).equals(toast()));
        assertNull(lastMessage("onLoginFinish"));

        submit(dialog, "Zhang San", ADULT_ID);
        assertLoggedIn(() -> user);
        assertFalse(dialog.isShowing());

        // certified now: the next login passes straight through
        unity.login();
        openWrapper(unity);
        click(shown(ExistingAccountLoginDialog.class), "enter_game_button");
        assertLoggedIn(() -> user);
    }

    @Test
    public void antiAdditionOpensTheRealNameScreenDirectly() {
        launchAndInit();
        // Both callbacks are empty; the test only checks that the dialog opens.
        MGSdkPlatform.getInstance().antiAddition(unity, new MGAntiAdditionListener() {
            @Override
            public void onSuccess(String info) {
            }

            @Override
            public void onFailed(String errMsg) {
            }
        });
        openWrapper(unity);
        shown(AntiAdditionDialog.class);
    }
}
