/*
 * Checks guest login, device language and the Play review callback through the launched activity.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

public class GameTest extends GameTestCase {

    @Test
    public void guestLoginReachesTheRegisteredCallback() throws Exception {
        game.call("GuestLogin");
        // A guest login reports true, true and two empty strings.
        assertEquals(List.of("onOneKeyLogin(true, true, , )"), game.heard);
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageIsTheDevices() throws Exception {
        assertEquals("fr", game.call("GetLanguage"));
    }

    @Test
    public void reviewRunsWhenThePlayStoreIsInstalled() throws Exception {
        game.installPlayStore();
        game.call("DoGoogleReview");
        assertEquals(List.of("onGoogleReview(true, 0)"), game.heard);
    }

    @Test
    public void reviewWithoutThePlayStoreReportsItsErrorCode() throws Exception {
        game.call("DoGoogleReview");
        // Without the Play Store package, the review reports false with -1.
        assertEquals(List.of("onGoogleReview(false, -1)"), game.heard);
    }
}
