/*
 * Fixed server addresses, refresh intervals and connection timeouts shared by the app. Only the
 * player image URL is built at run time: BBL_BASE_URL, then the configured path, the id, and the
 * configured ending. The exchange and statistic URLs extend BBL_BASE_URL, so changing that
 * constant moves them too.
 */
package de.sellebex.android.bbl;

import de.sellebex.android.bbl.utils.ConfigurationManager;

public class ApplicationSettings
{
	public static final String BBL_BASE_URL = "https://stats.league.example/";
	public static final String BBL_EXCHANGE_BASE_URL = BBL_BASE_URL + "XML/exchange/";
	public static final String BBL_STATISTIC_BASE_URL = BBL_BASE_URL + "XML/statistic/";
	public static final String BBL_LIVETICKER_BASE_URL = "https://live.league.example/data/league/";

	/**
	 * playerId must not be null, because toString is called on it directly.
	 */
	public static String getPlayerImageURL(Integer playerId)
	{
		return getPlayerImageURL(playerId.toString());
	}

	public static String getPlayerImageURL(String playerId)
	{
		// Both parts are read from ConfigurationManager on every call. For id 42 the result is
		// BBL_BASE_URL + path + "42" + ending.
		return ApplicationSettings.BBL_BASE_URL + ConfigurationManager.getInstance().getStringValue("player_image_path") + playerId + ConfigurationManager.getInstance().getStringValue("player_image_ending");
	}

	/////////////////////////////////////////
	//
	// Settings used by the game keeper
	//
	/////////////////////////////////////////
	public static final long GAMEKEEPER_REFRESH_INTERVAL = 30;
	public static final long LINEBACKER_INTERVAL = 20;

	/////////////////////////////////////////
	//
	// url, Moduls and Filenames
	//
	/////////////////////////////////////////
	public static final String URL_MODULE_AWS = "https://files.vendor.example/";

	/////////////////////////////////////////
	//
	// url Connection Timeout
	//
	/////////////////////////////////////////
	public static final int CONECTION_TIMEOUT = 30000;
	public static final int READ_TIMEOUT = 30000;

}
