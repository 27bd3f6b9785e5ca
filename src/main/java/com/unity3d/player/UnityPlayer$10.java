/*
 * Holds a soft-input result and, in a(), either cancels or passes the text to native code, then
 * reports closure when action is 1.
 */
package com.unity3d.player;

final class UnityPlayer$10 extends UnityPlayer.c
{
  final UnityPlayer player;
  final boolean cancel;
  final String inputString;
  final int action;

  UnityPlayer$10(UnityPlayer player, boolean cancel, String inputString, int action)
  {
    player.super((byte) 0);
    this.player = player;
    this.cancel = cancel;
    this.inputString = inputString;
    this.action = action;
  }

  @Override
  public final void a()
  {
    if (cancel)
    {
      UnityPlayer.access$7500(player);
    }
    else if (inputString != null)
    {
      player.nativeSetInputString(inputString);
    }
    // Runs after either branch above, including cancel.
    if (action == 1)
      player.nativeSoftInputClosed();
  }
}
