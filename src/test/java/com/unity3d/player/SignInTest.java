/*
 * Checks Google and Facebook sign-in through the onOneKeyLogin and onShowMoreLogin callbacks, with
 * each test starting signed out of FirebaseAuth.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SignInTest extends GameTestCase {

    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void googleLoginSignsInTheDevicesAccountAndLogoutSignsOut() throws Exception {
        game.addGoogleAccount("player@example.com");
        game.call("GoogleLogin");
        assertEquals(1, game.heard.size());
        // The third field is any run of word characters, and the fourth is the account's email.
        assertTrue(game.heard.get(0), game.heard.get(0).matches("onOneKeyLogin\\(true, false, \\w+, player@example.com\\)"));
        game.call("GoogleLogout");
        assertEquals("onOneKeyLogin(false, false, , )", game.heard.get(1));
    }

    @Test
    public void googleLoginWhenSignedInAsksForNoCredential() throws Exception {
        game.addGoogleAccount("player@example.com");
        game.call("GoogleLogin");
        // With no account left, the second GoogleLogin must reuse the signed-in user to report the
        // same line again.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();
        game.call("GoogleLogin");
        assertEquals(2, game.heard.size());
        assertEquals(game.heard.get(0), game.heard.get(1));
    }

    @Test
    public void withoutAGoogleAccountTheGameOffersFacebook() throws Exception {
        game.call("GoogleLogin");
        // With no Google account on the device, the game asks for another way to log in.
        assertEquals(List.of("onShowMoreLogin()"), game.heard);
        game.call("FacebookLogin");
        // Answers the screen that FacebookLogin started, as if the user signed in and got this
        // token.
        game.answerLogin(Activity.RESULT_OK, "fb-token-1");
        assertEquals(2, game.heard.size());
        // A Facebook sign-in reports null where a Google one gives the email.
        assertTrue(game.heard.get(1), game.heard.get(1).matches("onOneKeyLogin\\(true, false, \\w+, null\\)"));
    }

    @Test
    public void facebookLoginCancelledSignsNobodyIn() throws Exception {
        game.call("GoogleLogin");
        game.call("FacebookLogin");
        game.answerLogin(Activity.RESULT_CANCELED, null);
        // A cancelled answer brings no callback at all.
        assertEquals(List.of("onShowMoreLogin()"), game.heard);
    }

    @Test
    public void failedFirebaseSignInReportsNoUser() throws Exception {
        game.call("GoogleLogin");
        game.call("FacebookLogin");
        // An empty token makes the sign-in fail, which is reported as false with empty fields.
        game.answerLogin(Activity.RESULT_OK, "");
        assertEquals(List.of("onShowMoreLogin()", "onOneKeyLogin(false, false, , )"), game.heard);
    }
}
