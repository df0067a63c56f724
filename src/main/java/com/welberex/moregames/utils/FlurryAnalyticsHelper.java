/*
 * Collects string constants for analytics: event names, parameter keys and tab labels;
 * GamesListenerFactory passes several of them to FlurryAgent.logEvent. Many event names are built
 * by putting MORE_GAMES_PREFIX in front, so AppPlayEvent reads "MoreGamesEvent: Start app".
 */
package com.welberex.moregames.utils;

public abstract class  FlurryAnalyticsHelper {
	
    // Flurry tag constants
    public static final String TabEvent_TAB = "Tab";
    /**
     * Holds four labels at indexes 0 to 3. final fixes only the array reference, not its elements.
     */
    public static final String TabEvent_TABMas[] = { "Hot", "All Games", "News", "My Games"};
    public static final String CategoryEvent_OPEN = "Category Opened";
    public static final String CategoryEvent_CLOSED = "Category Closed";

	//Constants of Analytics data
	public static final String MORE_GAMES_PREFIX = "MoreGamesEvent: ";
	public static final String CategoryEvent = MORE_GAMES_PREFIX +"CategoryView";
	public static final String TabEvent = MORE_GAMES_PREFIX +"View tabs";
	public static final String News = "news";
	/**
	 * Key under which the listeners store a value in the event parameter map: the game's apk id,
	 * or for social links the name of the group event.
	 */
	public static final String App = "App";	 
	 
	// Flurry event constants
	public static final String AppPlayEvent = MORE_GAMES_PREFIX +"Start app";
	public static final String NewsViewEvent = MORE_GAMES_PREFIX +"View full news";
	public static final String OfflineEvent = MORE_GAMES_PREFIX +"Enable offline mode";
	public static final String RetryEvent = MORE_GAMES_PREFIX + "Retry";
	/**
	 * These two carry no prefix. GamesListenerFactory puts them as map values under App and logs
	 * SocialNetworkGroupEvent as the event name.
	 */
	public static final String TwitterGroupEvent = "Go to Welberex Group in twitter";
	public static final String FacebookViewEvent = "Go to Welberex Group in facebook";
	public static final String SocialNetworkGroupEvent = MORE_GAMES_PREFIX +"Open Group in social Network";
	public static final String AppViewEvent = MORE_GAMES_PREFIX +"App info";
	public static final String AppShareEvent = MORE_GAMES_PREFIX +"App share";
	public static final String AppViewScreenshots = MORE_GAMES_PREFIX +"App view screenshots";
	public static final String AppMarketEvent = MORE_GAMES_PREFIX +"Go to Android Market";	 
	public static final String BackEvent = MORE_GAMES_PREFIX +"Back";	 
	public static final String StartedFromEvent = MORE_GAMES_PREFIX +"Started From Application";
	public static final String ExitEvent = MORE_GAMES_PREFIX + "Exit Event";
	public static final String SettingsEvent = MORE_GAMES_PREFIX + "Check Settings Event";
}
