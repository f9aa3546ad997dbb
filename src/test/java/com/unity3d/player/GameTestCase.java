/*
 * Gives each subclass test a new Game in the protected field game, and finishes that game after
 * the test.
 */
package com.unity3d.player;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test launches the game's activity, and stops it so that the next test's app starts afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

    protected Game game;

    @Before
    public void launch() throws Exception {
        // Callbacks are kept only in game.heard and not printed.
        game = new Game(line -> { });
    }

    @After
    public void finish() {
        game.finish();
    }
}
