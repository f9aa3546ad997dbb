/*
 * Checks cloud saves and CD keys through the activity. Saves are made under the signed-in player
 * and read back as onGetData, clearing the archive must leave other players' data alone, and CD
 * keys live in Firestore's CDKEY collection.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class CloudSaveTest extends GameTestCase {

    /**
     * FirebaseAuth.getInstance gives one shared instance, so a player left signed in by an earlier
     * test is signed out first.
     */
    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Signs in with Google before InitArchive, then clears heard so that only the callbacks of the
     * steps under test remain.
     */
    private void signIn(String email) throws Exception {
        game.addGoogleAccount(email);
        game.call("GoogleLogin");
        game.call("InitArchive");
        game.heard.clear();
    }

    @Test
    public void savedDataIsReadBack() throws Exception {
        signIn("saver@example.com");
        game.activity.SaveData("main", "{\"coins\":5}");
        game.settle();
        game.call("GetDataOnce main");
        // A save reports onSaveData twice, with 0 and then 1, before the read returns the saved
        // JSON text.
        assertEquals(List.of("onSaveData(0, )", "onSaveData(1, )", "onGetData({\"coins\":5})"), game.heard);
    }

    @Test
    public void readingBeforeAnySaveGivesNull() throws Exception {
        signIn("newcomer@example.com");
        game.call("GetDataOnce main");
        assertEquals(List.of("onGetData(null)"), game.heard);
    }

    @Test
    public void clearArchiveRemovesOnlyThisPlayersSave() throws Exception {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Another player's save is written straight to the database, so the test can check
        // afterwards that clearing spared it.
        database.getReference("game_users/other/GameData").setValue("kept");
        signIn("clearer@example.com");
        game.call("SaveData main old");
        game.call("ClearArchive main");
        game.heard.clear();
        game.call("GetDataOnce main");
        assertEquals(List.of("onGetData(null)"), game.heard);
        assertEquals("kept", database.getReference("game_users/other/GameData").get().getResult().getValue());
    }

    @Test
    public void cdKeyIsUsedOnceAndUnknownKeysAreInvalid() throws Exception {
        game.addCdKey("GIFT-1", "reward", "gems100");
        game.call("QueryUseCDKey player1 NO-SUCH-KEY");
        game.call("QueryUseCDKey player1 GIFT-1");
        game.call("QueryUseCDKey player2 GIFT-1");
        // An unknown key gives code 2, the first use gives 0 with the key's fields as JSON, and a
        // second player's use gives 1.
        assertEquals(List.of("onUseCDKey(2, invalid cdkey)", "onUseCDKey(0, {\"reward\":\"gems100\"})",
                "onUseCDKey(1, has used)"), game.heard);
        // The key's document keeps the id of the player who used it first.
        assertEquals("player1", FirebaseFirestore.getInstance().collection("CDKEY").document("GIFT-1").get().getResult()
                .getData().get("userId"));
    }
}
