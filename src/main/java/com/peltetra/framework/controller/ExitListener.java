package com.peltetra.framework.controller;

/**
 * Result of RSDKPlatform.exit: the game exits itself, or the SDK ends the process after onSdkExit.
 */
public interface ExitListener {
    /**
     * Only after onGameExit does the game end the process itself.
     */
    public void onGameExit();
    public void onSdkExit();
}
