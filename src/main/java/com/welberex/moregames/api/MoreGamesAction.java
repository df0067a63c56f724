/*
 * Callback that receives the available games count and news count.
 */
package com.welberex.moregames.api;

public interface MoreGamesAction {

    void processNewData(int gamesAvailableCount, int newsAvailableCount);
}
