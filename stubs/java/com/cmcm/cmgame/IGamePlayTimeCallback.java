/*
 * Stand-in for the CmGame SDK's play-time callback (com.cmcm.cmgame), a game host that can't be
 * had here.
 */
package com.cmcm.cmgame;

public interface IGamePlayTimeCallback
{
    void gamePlayTimeCallback(String gameId, int playTimeInSeconds);
}
