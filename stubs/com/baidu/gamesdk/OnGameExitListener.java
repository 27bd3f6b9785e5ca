// Stand-in for the Baidu game SDK's OnGameExitListener, for builds and tests without it.
package com.baidu.gamesdk;

/**
 * Told when the player has confirmed leaving the game.
 */
public interface OnGameExitListener {
    void onGameExit();
}
