/*
 * Builds the soft-keyboard result task directly on a bare UnityPlayer, without a Robolectric
 * runner, and then checks the player's input fields. A non-cancelled input stores the text, while
 * a cancelled one stores nothing.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** UnityPlayer$10, the task that hands the soft keyboard's result to the player. */
public class UnityInputTest {
    @Test
    public void inputGoesToThePlayerAndTheSoftInputIsReportedClosed() {
        UnityPlayer player = new UnityPlayer();
        // Arguments are the player, whether the input was cancelled, the text and an action; with
        // action 1 the soft input is also reported closed.
        new UnityPlayer$10(player, false, "hello", 1).a();
        assertEquals("hello", player.inputString);
        assertFalse(player.inputCancelled);
        assertTrue(player.softInputClosed);
    }

    @Test
    public void cancelDropsTheInputAndOtherActionsKeepTheSoftInputOpen() {
        UnityPlayer player = new UnityPlayer();
        // Cancelled with action 0: the text is dropped and the soft input stays open.
        new UnityPlayer$10(player, true, "hello", 0).a();
        assertTrue(player.inputCancelled);
        assertNull(player.inputString);
        assertFalse(player.softInputClosed);
    }
}
