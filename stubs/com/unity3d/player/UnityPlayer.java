// Stand-in for the Unity engine's UnityPlayer, for builds and tests without it.
package com.unity3d.player;

/**
 * Keeps what the engine is told about the soft input in the public fields below. It must hold no
 * anonymous class: javac would name the tenth one UnityPlayer$10, the name of the project's class.
 */
public class UnityPlayer {
    public String inputString = null;
    public boolean inputCancelled = false;
    public boolean softInputClosed = false;

    public UnityPlayer() {
    }

    /**
     * A task run for the player. The byte argument only picks this constructor; it is unused.
     */
    abstract class c {
        c(byte unused) {
        }

        abstract void a();
    }

    /**
     * Tells the engine the input was cancelled.
     */
    static void access$7500(UnityPlayer player) {
        player.inputCancelled = true;
    }

    void nativeSetInputString(String input) {
        inputString = input;
    }

    void nativeSoftInputClosed() {
        softInputClosed = true;
    }
}
