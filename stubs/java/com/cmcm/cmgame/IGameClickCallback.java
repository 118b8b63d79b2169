/*
 * Stand-in for the CmGame SDK's game click callback (com.cmcm.cmgame), a game host that can't be
 * had here.
 */
package com.cmcm.cmgame;

public interface IGameClickCallback
{
    void gameClickCallback(String gameName, String gameId);
}
