/*
 * Holds constants shared by the networking code: request parameter names, HTTP timeouts, broadcast
 * action strings, exception messages and timing values.
 */
package com.welberex.moregames.utils;

public abstract class ConnectionSettings {

	// url connection settings
	public static final String EXTRAS_NEWS = "news";
	public static final String EXTRAS_UPDATES = "updates";
	public static final String ServiceName = "com.welberex.moregames.services.MoreGamesConnectionService";
	public static final String UUID = "uuid";
	public static final String COUNTRY = "country";
	public static final String LOCALE = "locale";
	public static final String CATALOG = "catalog";
	public static final String LIMIT = "limit";
	public static final String PID = "pid";
	/**
	 * Both timeouts are in milliseconds, because Connector passes them to HttpConnectionParams:
	 * 5000 allows five seconds to open a connection and five seconds of silence on an open socket.
	 */
	public static final int TIMEOUT_CONNECTION = 5000;
	public static final int TIMEOUT_SOCKET = 5000;
	
	//broadcast settings
	public static final String BROADCAST_LOAD_GAMES = "com.elinext.android.welberex.LOAD_GAMES";
	public static final String BROADCAST_RECIEVE_GAMES = "com.elinext.android.welberex.RECIEVE_GAMES";
	public static final String BROADCAST_SUBMIT_INFO = "com.elinext.android.welberex.SUBMIT_STATUS";
	public static final String BROADCAST_REPEAT_DOWNLOAD = "com.elinext.android.welberex.REPEAT_DOWNLOAD";
	public static final String BROADCAST_CHECK_SERVER_STATUS = "com.elinext.android.welberex.PING_SERVICE";	
	public static final String NEWS_UPDATES_COUNT = "news_updates_count";
	public static final String GAMES_UPDATES_COUNT = "games_updates_count";
	
	//exceptions messages
	public static final String ExceptionNoNetwork = "No networks";
	public static final String ExceptionServerUnavailable = "Server unavailable";
	public static final String ExceptionConnectionLost = "Connection lost";
	
	public static final int BROADCATS_CODE = 135357;
	/**
	 * 1000 ms * 60 * 60 = 3,600,000 ms, one hour.
	 */
	public static final int INTERVAL_HOUR = 1000 * 60 * 60;
	/**
	 * 1000 * 3 = 3000 ms, three seconds. This one is declared long, unlike the int values around
	 * it.
	 */
	public static final long DEFAULT_TIME_TO_RECONNECT =  1000*3;
	public static final int FIRST_RUN = 1000;
}
