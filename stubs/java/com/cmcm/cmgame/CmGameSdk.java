/*
 * Stand-in for the CmGame SDK's entry class (com.cmcm.cmgame.CmGameSdk), a game host that can't be
 * had here. Account set-up is a no-op with no game service; the click and play-time callbacks are
 * kept as registered, and with no games nothing calls them.
 */
package com.cmcm.cmgame;

public final class CmGameSdk
{
    private static boolean sAccountInitialized = false;
    private static IGameClickCallback sGameClickCallback = null;
    private static IGamePlayTimeCallback sGamePlayTimeCallback = null;

    private CmGameSdk()
    {
    }

    public static void initCmGameAccount()
    {
        sAccountInitialized = true;
    }

    public static void setGameClickCallback(IGameClickCallback callback)
    {
        sGameClickCallback = callback;
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback)
    {
        sGamePlayTimeCallback = callback;
    }
}
