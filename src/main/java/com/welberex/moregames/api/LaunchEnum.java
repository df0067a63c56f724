package com.welberex.moregames.api;

/**
 * Enum for tab to be set as current in <code>startMoreGamesModule</code> method.
 */
public enum LaunchEnum {
    /**
     * Explicit tabs map to indices 0 to 3; DEFAULT picks games or news by fresh counts.
     */
    HOT, GAMES, NEWS, MY_GAMES, DEFAULT
}
