/*
 * Enumerates the remote feeds the app loads, each holding a data URL and optionally a checksum
 * URL, and ties each feed to its parser, persistence object and loader class. A caller picks a
 * constant, gets its persistence object from getPM, and asks getGenericData or
 * getGenericDataWithArguments for a loader. That loader looks up its parser in the shared static
 * handlerMap through getHandlerMapKey. URLs with MessageFormat placeholders are filled from a
 * Bundle through argumentsToParameter. Transfer and BCL types get the ETag-based loader, and all
 * others get the checksum-based one.
 */
package de.sellebex.android.bbl.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import de.sellebex.android.bbl.bcl.LiveGameHandler;
import de.sellebex.android.bbl.bcl.MatchesHandler;
import de.sellebex.android.bbl.liveticker.data.LiveGame;
import de.sellebex.android.bbl.liveticker.data.MVP;
import de.sellebex.android.bbl.liveticker.data.MVPHandler;
import de.sellebex.android.bbl.news.Advertising;
import de.sellebex.android.bbl.news.News;
import de.sellebex.android.bbl.news.NewsHandler;
import de.sellebex.android.bbl.news.PressReview;
import de.sellebex.android.bbl.news.Tickets;
import de.sellebex.android.bbl.schedule.ScheduleHandler;
import de.sellebex.android.bbl.schedule.pm.SchedulePM;
import de.sellebex.android.bbl.standings.Standings;
import de.sellebex.android.bbl.standings.StandingsHandler;
import de.sellebex.android.bbl.statistics.BBLTeamStatsSaison;
import de.sellebex.android.bbl.statistics.Statistics;
import de.sellebex.android.bbl.statistics.StatisticsHandler;
import de.sellebex.android.bbl.statistics.TeamStatistics;
import de.sellebex.android.bbl.statistics.TeamStatisticsHandler;
import de.sellebex.android.bbl.statistics.TeamStatsSaisonHandler;
import de.sellebex.android.bbl.team.Teammember;
import de.sellebex.android.bbl.team.TeammembersHandler;
import de.sellebex.android.bbl.team.Teams;
import de.sellebex.android.bbl.team.TeamsHandler;
import de.sellebex.android.bbl.television.Television;
import de.sellebex.android.bbl.television.TelevisionHandler;
import de.sellebex.android.bbl.transfers.TeamTransfersHandler;
import de.sellebex.android.bbl.transfers.Transfer;
import de.sellebex.android.bbl.videos.Youtube;
import de.sellebex.android.bbl.videos.YoutubeRSSHandler;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.GenericXMLParserHandler;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.RefreshConfig;
import de.sellebex.android.utils.RefreshType;

import java.text.MessageFormat;
import java.util.HashMap;

public enum DataType {
	/**
	 * Constants built with the no-argument constructor have null data and checksum URLs: this one
	 * and the live, games-live and playdown types.
	 */
	DATATYPE_NONE,
	/**
	 * The two-argument constructor stores the URL unchanged with a null checksum URL, so no ".gz"
	 * suffix is added here.
	 */
	DATATYPE_BBL_NEWS("https://www.league.example/templates/generated/1/raw/feed_apps.xml",null),
	/**
	 * The one-argument constructor derives both URLs from this base, so ".../last" becomes
	 * ".../last.gz" for the data and ".../last.md5" for the checksum.
	 */
	DATATYPE_BBL_GAME_LAST("https://stats.league.example/XML/appsolute/last"),
	DATATYPE_BBL_GAME_CURRENT("https://stats.league.example/XML/appsolute/actual"),
	DATATYPE_BBL_GAME_NEXT("https://stats.league.example/XML/appsolute/next"),
	DATATYPE_BBL_TEAMRANKING("https://stats.league.example/XML/appsolute/standings"),
	/**
	 * The {0} placeholder takes the bundle's "teamId", so teamId "12" gives ".../teams/12.gz" and
	 * ".../teams/12.md5".
	 */
	DATATYPE_TEAM("https://stats.league.example/XML/appsolute/teams/{0}"),
	DATATYPE_TELEVISION("https://stats.league.example/XML/appsolute/television"),
	DATATYPE_BBL_STATISTICS_ASSISTS("https://stats.league.example/XML/appsolute/assists"),
	DATATYPE_BBL_STATISTICS_BLOCKS("https://stats.league.example/XML/appsolute/blocks"),
	DATATYPE_BBL_STATISTICS_REBOUNDS("https://stats.league.example/XML/appsolute/rebounds"),
	DATATYPE_BBL_STATISTICS_POINTS("https://stats.league.example/XML/appsolute/points"),
	DATATYPE_BBL_STATISTICS_TEAMS("https://stats.league.example/XML/appsolute/teamstats"),
	DATATYPE_BBL_GAMES("https://stats.league.example/XML/appsolute/allMatches"),
	DATATYPE_BBL_TEAMS("https://stats.league.example/XML/appsolute/teams"),
	DATATYPE_BBL_GAME_LIVE_INIT,
	DATATYPE_BBL_GAME_LIVE,
	DATATYPE_BBL_GAME_LIVE_QUARTER,
	DATATYPE_CONTESTS("https://appdata.example/v1/contest/contests"),
	/**
	 * Here {0} also takes "teamId". To MessageFormat, '?', '=' and '&' are literal; only braces
	 * and single quotes are special.
	 */
	DATATYPE_BBL_TEAMSTATS_SAISON("https://stats.league.example/XML/exchange/BBL/TeamStatsSaison.php?teams={0}&type=json",null),
	DATATYPE_BBL_YOUTUBE_RSS("https://www.youtube.com/feeds/videos.xml?channel_id=UC0ExampleLeagueChannel0", null),
	DATATYPE_ADVERTISING("https://appdata.example/v1/advertising/advertising.xml", null),
	DATATYPE_BBL_GAMESLIVE,

	DATATYPE_PLAYDOWN_GAMES,
	DATATYPE_PLAYDOWN_RANKING,

	/** return news services "press review" articles. **/
	DATATYPE_NEWS_PRESS_REVIEW("https://monitoring.echobot.de/rss/ECHOBOT_FEED_ID.xml", null),

	/** "{0}" takes the "gameId" argument. */
	DATATYPE_MVP("https://stats.league.example/XML/appsolute/mvp/{0}"),

	/** return news services "transfer" articles. **/
	DATATYPE_NEWS_TRANSFER("https://stats.league.example/XML/appsolute/json/teamTransfers.json", null),

	/** return news services "transfer" articles. **/
	DATATYPE_TEAM_TRANSFER("https://stats.league.example/XML/appsolute/json/teamTransfers.json", null),
	
	/** return news services "Tickets" articles. **/
	DATATYPE_NEWS_TICKETS("https://appdata.example/v1/tickets/tickets.xml", null),

	DATATYPE_BCL_STANDINGS("https://api.bcl.example/v1/standings.json", null),
	DATATYPE_BCL_MATCHES("https://api.bcl.example/v1/matches.json", null),
	DATATYPE_BCL_CURRENT_MATCH("https://api.bcl.example/v1/matches/current.json", null),
	/** "{0}" takes the "gameId" argument. */
	DATATYPE_BCL_LIVE_MATCH("https://api.bcl.example/v1/live/{0}.json", null),

	/**
	 * The pattern uses only {1}, which argumentsToParameter fills with the bundle's "group". Index
	 * 0 holds the constant's name and is never referenced, so group "A" gives ".../standingsA.gz".
	 */
	DATATYPE_TOURNAMENT_TEAMRANKING("https://stats.league.example/XML/appsolute/standings{1}");

	private final static String TAG = "DATATYPE";
	/**
	 * Group keys for handlerMap: getHandlerMapKey maps types that share a parser to one of these
	 * strings instead of their own name, so the whole group uses a single handler instance.
	 */
	private final static String BBL_SCHEDULE_TYPES = "BBL";
	private final static String BBL_STATISTIC_TYPES = "STATISTICS";
	private final static String RSS_TYPES = "RSS";
	private final static String TEAMRANKING_TYPES = "TEAMRANKING";
	private static final String TRANSFER_TYPES = "TRANSFER";
	
	/** this is the heart of what happens - a hash that maps data types to parser objects **/
	public static final HashMap<String, GenericXMLParserHandler> handlerMap = new HashMap<String, GenericXMLParserHandler>();
	static {
		// Enum constants are initialized before this static block runs, so calling name() on them
		// here is valid. Each key must equal what getHandlerMapKey returns for its types.
		handlerMap.put(DATATYPE_TELEVISION.name(), new TelevisionHandler());

		/* BBL Schedule Handlers */
		handlerMap.put(BBL_SCHEDULE_TYPES, new ScheduleHandler());
		
		/* Standings Handlers */
		handlerMap.put(TEAMRANKING_TYPES, new StandingsHandler());

		/* RSS Handlers */
		handlerMap.put(RSS_TYPES, new NewsHandler());
		// This feed is not in the RSS group of getHandlerMapKey, so it is keyed by its own name
		// and gets its own parser.
		handlerMap.put(DATATYPE_BBL_YOUTUBE_RSS.name(), new YoutubeRSSHandler());
		
		/* Teams Handler */
		handlerMap.put(DATATYPE_BBL_TEAMS.name(), new TeamsHandler());
		
		/* team statistics */
		handlerMap.put(BBL_STATISTIC_TYPES, new StatisticsHandler());
		// These three types are not grouped, so each resolves under its own name.
		handlerMap.put(DATATYPE_TEAM.name(), new TeammembersHandler());
		handlerMap.put(DATATYPE_BBL_TEAMSTATS_SAISON.name(), new TeamStatsSaisonHandler());
		handlerMap.put(DATATYPE_BBL_STATISTICS_TEAMS.name(), new TeamStatisticsHandler());

		/* transfer */
		handlerMap.put(TRANSFER_TYPES, new TeamTransfersHandler());

		/* BCL */
		handlerMap.put(DATATYPE_BCL_STANDINGS.name(), new de.sellebex.android.bbl.bcl.StandingsHandler());
		// The two BCL match types are keyed separately, so each gets its own MatchesHandler
		// instance.
		handlerMap.put(DATATYPE_BCL_MATCHES.name(), new MatchesHandler());
		handlerMap.put(DATATYPE_BCL_CURRENT_MATCH.name(), new MatchesHandler());
		handlerMap.put(DATATYPE_BCL_LIVE_MATCH.name(), new LiveGameHandler());
		handlerMap.put(DATATYPE_MVP.name(), new MVPHandler());
	}

	/**
	 * Collapses schedule, statistics, RSS, transfer and ranking types to their group key; every
	 * other type falls through to its own name. A type with no entry under that key, such as
	 * DATATYPE_NONE or DATATYPE_CONTESTS, gets null from handlerMap.get.
	 */
	public static String getHandlerMapKey(DataType dataType) {
		switch (dataType) {
			case DATATYPE_BBL_GAME_LAST:
			case DATATYPE_BBL_GAME_CURRENT:
			case DATATYPE_BBL_GAME_NEXT:
			case DATATYPE_BBL_GAMES:
				return BBL_SCHEDULE_TYPES;
			case DATATYPE_BBL_STATISTICS_POINTS:
			case DATATYPE_BBL_STATISTICS_BLOCKS:
			case DATATYPE_BBL_STATISTICS_ASSISTS:
			case DATATYPE_BBL_STATISTICS_REBOUNDS:
				return BBL_STATISTIC_TYPES;
			case DATATYPE_BBL_NEWS:
			// Advertising, press review and tickets are parsed by the same NewsHandler as
			// DATATYPE_BBL_NEWS.
			case DATATYPE_ADVERTISING:
			case DATATYPE_NEWS_PRESS_REVIEW:
			case DATATYPE_NEWS_TICKETS:
				return RSS_TYPES;
			case DATATYPE_NEWS_TRANSFER:
			case DATATYPE_TEAM_TRANSFER:
				return TRANSFER_TYPES;
			case DATATYPE_BBL_TEAMRANKING:
			case DATATYPE_TOURNAMENT_TEAMRANKING:
				return TEAMRANKING_TYPES;
		}

		return dataType.name();
	}

    /**
     * The data aging interval, for automatic refreshing
     */
    public int getRefreshInterval() {
        // Intervals are in milliseconds: 5 * 60 * 1000 = 300000, and one day is 86400000, which
        // still fits in an int.
        switch(this) {
            case DATATYPE_BBL_GAME_CURRENT:
                return 0;
            case DATATYPE_ADVERTISING:
                return 5 * 60 * 1000; // 5 minutes
            case DATATYPE_BBL_TEAMS:
                return 24 * 60 * 60 * 1000; // 1 day
            default:
                return 1 * 60 * 60 * 1000; // 1 hour
        }
    }

	/** URL of the data **/
	private String dataURL = null;
	
	/**
	 * Null for constants from the no-argument constructor and for every constant from the
	 * two-argument constructor, since all of those pass null.
	 */
	private String md5URL = null;
	
	DataType(){};
	
	/**
	 * The suffixes are appended to the raw pattern, so placeholders carry over into both URLs and
	 * are filled later.
	 */
	DataType(String url) {
		this.dataURL = url + ".gz";
		this.md5URL = url + ".md5";
	}

	DataType(String dataURL, String md5URL) {
		this.dataURL = dataURL;
		this.md5URL = md5URL;
	}
	
	public String getDataURL() {
		return dataURL;
	}
	
	public String getMd5URL() {
		return md5URL;
	}

	/**
	 * Builds the data URL filled with the given arguments.
	 *
	 * @param bundle A given arguments bundle.
	 * @return DataURL
	 */
	public String getDataURLWithArguments(Bundle bundle) {
		// This type's URL has no placeholder, so MessageFormat is skipped. Its teamId reaches the
		// loader only through params from argumentsToParameter.
		if (this == DATATYPE_TEAM_TRANSFER) {
			return getDataURL();
		}

		return fillParametersToURL(getDataURL(), bundle);
	}

	/**
	 * Builds the md5 URL filled with the given arguments.
	 *
	 * @param bundle A given arguments bundle.
	 * @return Md5URL, or null if there is none
	 */
	public String getMd5URLWithArguments(Bundle bundle) {
		// Without this check, new MessageFormat(null) would throw a NullPointerException. Every
		// type built with a null checksum URL returns null here.
		if (getMd5URL() == null) {
			return null;
		}
		
		return fillParametersToURL(getMd5URL(), bundle);
	}

	/**
	 * Fills the arguments of the bundle into the given url.
	 *
	 * @param dataurl The url with optional MessageFormat params.
	 * @param bundle A given arguments bundle.
	 * @return DataURL
	 */
	private String fillParametersToURL(String dataurl, Bundle bundle) {
		// The URL itself is the pattern: braces mark argument indices, and a single quote would
		// start quoted text.
		final MessageFormat messageFormat = new MessageFormat(dataurl);

		// Arguments match by index, so {0} gets element 0 and {1} gets element 1. Elements with no
		// placeholder, such as a trailing "playerid", are ignored.
		return messageFormat.format(argumentsToParameter(bundle));
	}

	/**
	 * Get a String[] with all possible arguments.
	 *
	 * @param bundle A given arguments bundle.
	 * @return A String_Array with possible parameters.
	 */
	public String[] argumentsToParameter(Bundle bundle) {
		// The result fills the URL placeholders and also becomes the loader's params in the
		// argument constructors. The bundle is read only for the six handled types, so it must be
		// non-null for them. Any other type logs an error and gets null.
		switch (this) {
			case DATATYPE_TEAM_TRANSFER:
			case DATATYPE_BBL_TEAMSTATS_SAISON:
			case DATATYPE_TEAM:
				// With a "playerid", that value is added as a second element after "teamId". None
				// of these three URLs has a {1}, so only the teamId reaches the URL.
				if (bundle.containsKey("playerid")) {
					return new String[] {bundle.getString("teamId"), bundle.getString("playerid")};
				} else {
					return new String[] {bundle.getString("teamId")};
				}
			case DATATYPE_TOURNAMENT_TEAMRANKING:
				return new String[] {toString(), bundle.getString("group")};
			case DATATYPE_BCL_LIVE_MATCH:
			case DATATYPE_MVP:
				return new String[] {bundle.getString("gameId")};
			default:
				Log.e(TAG, "argumentsToParameter not found for " + this.name());
				break;
		}
		return null;
	}

	/**
	 * Find a corresponding PMInterface for this DataType
	 */
	public GenericPMInterface getPM(Context context) {
		// Schedule and BCL match types share the SchedulePM from getInstance. Each other supported
		// type gets a new GenericEntityPM on every call, wrapping that entity's getInstance()
		// object.
		switch(this) {
			case DATATYPE_BBL_GAME_LAST:
			case DATATYPE_BBL_GAME_CURRENT:
			case DATATYPE_BBL_GAME_NEXT:
			case DATATYPE_BBL_GAMES:
			case DATATYPE_BCL_MATCHES:
			case DATATYPE_BCL_CURRENT_MATCH:
				return SchedulePM.getInstance(context);
			case DATATYPE_BBL_STATISTICS_POINTS:
			case DATATYPE_BBL_STATISTICS_BLOCKS:
			case DATATYPE_BBL_STATISTICS_ASSISTS:
			case DATATYPE_BBL_STATISTICS_REBOUNDS:
				// All four player statistics types store into the same Statistics entity.
				return new GenericEntityPM(context, Statistics.getInstance());
			case DATATYPE_BBL_NEWS:
				return new GenericEntityPM(context, News.getInstance());
			case DATATYPE_ADVERTISING:
				return new GenericEntityPM(context, Advertising.getInstance());
			case DATATYPE_NEWS_PRESS_REVIEW:
				return new GenericEntityPM(context, PressReview.getInstance());
			case DATATYPE_NEWS_TICKETS:
				return new GenericEntityPM(context, Tickets.getInstance());
			case DATATYPE_NEWS_TRANSFER:
			case DATATYPE_TEAM_TRANSFER:
				return new GenericEntityPM(context, Transfer.getInstance());
			case DATATYPE_BBL_TEAMRANKING:
			case DATATYPE_TOURNAMENT_TEAMRANKING:
			case DATATYPE_BCL_STANDINGS:
				return new GenericEntityPM(context, Standings.getInstance());
			case DATATYPE_BCL_LIVE_MATCH:
				return new GenericEntityPM(context, LiveGame.getInstance());
			case DATATYPE_MVP:
				return new GenericEntityPM(context, MVP.getInstance());
			case DATATYPE_BBL_TEAMS:
				return new GenericEntityPM(context, Teams.getInstance());
			case DATATYPE_BBL_TEAMSTATS_SAISON:
				return new GenericEntityPM(context, BBLTeamStatsSaison.getInstance());
			case DATATYPE_TEAM:
				return new GenericEntityPM(context, Teammember.getInstance());
			case DATATYPE_TELEVISION:
				return new GenericEntityPM(context, Television.getInstance());
			case DATATYPE_BBL_YOUTUBE_RSS:
				return new GenericEntityPM(context, Youtube.getInstance());
			case DATATYPE_BBL_STATISTICS_TEAMS:
				return new GenericEntityPM(context, TeamStatistics.getInstance());
			default:
				// DATATYPE_NONE, the live and playdown types and DATATYPE_CONTESTS reach this
				// branch and the method returns null, so callers must check for null.
				Log.e(TAG, "no GenericPMInterface found for " + this.name());
		}

		return null;
	}

	/**
	 * Return the automatic refresh configuration
	 *
	 * @return RefreshConfig instance
	 */
	public RefreshConfig getRefreshConfig() {
		// A new config is built on each call, always of type AT_START_OF_VIEW, with the interval
		// from getRefreshInterval.
		return new RefreshConfig(RefreshType.AT_START_OF_VIEW, getRefreshInterval());
	}
	
	/**
	 * Passes the stored URL without filling any placeholders, so types that need Bundle values
	 * belong in getGenericDataWithArguments.
	 */
	public GenericData getGenericData(Handler handler, GenericPMInterface genericPM, DataStatusPM dataStatusPM, String databaseMd5String, String[] defaults) {
		// The transfer and BCL types take the ETag path, and none has a checksum URL.
		if (usesEtag()) {
			return new DataTypeETagData(handler, genericPM, dataStatusPM, databaseMd5String, defaults, this);
		} else {
			return new DataTypeData(handler, genericPM, dataStatusPM, databaseMd5String, defaults, this);
		}
	}

	private boolean usesEtag() {
		// The prefix test routes every constant whose name starts with "DATATYPE_BCL_" to the ETag
		// loader. That covers the four declared ones, and any new constant with that prefix is
		// routed the same way without changing this method.
		return this == DataType.DATATYPE_TEAM_TRANSFER || this == DataType.DATATYPE_NEWS_TRANSFER || name().startsWith("DATATYPE_BCL_");
	}

	/**
	 * get the generic data type with arguments
	 * 
	 * @param handler to post the progress
	 * @param arguments of the url
	 */
	public GenericData getGenericDataWithArguments(Handler handler, GenericPMInterface genericPM, DataStatusPM dataStatusPM, String databaseMd5String, String[] defaults, Bundle arguments) {
		// Routes like getGenericData, but the loader fills its URL from the arguments and takes
		// its params from argumentsToParameter.
		if (usesEtag()) {
			return new DataTypeETagData(handler, genericPM, dataStatusPM, databaseMd5String, defaults, this, arguments);
		} else {
			return new DataTypeData(handler, genericPM, dataStatusPM, databaseMd5String, defaults, this, arguments);
		}
	}
	
	/**
	 * True for seven types: the four player statistics types, both team ranking types and BCL
	 * standings.
	 */
	public boolean isFilterType() {
		switch (this) {
			case DATATYPE_BBL_STATISTICS_POINTS:
			case DATATYPE_BBL_STATISTICS_BLOCKS:
			case DATATYPE_BBL_STATISTICS_ASSISTS:
			case DATATYPE_BBL_STATISTICS_REBOUNDS:
			case DATATYPE_BBL_TEAMRANKING:
			case DATATYPE_TOURNAMENT_TEAMRANKING:
			case DATATYPE_BCL_STANDINGS:
				return true;
		}
		
		return false;
	}
	
	/**
	 * True for exactly the six types that argumentsToParameter handles, that is, those for which
	 * it returns an array rather than null.
	 */
	public boolean isArgumentType() {
		switch (this) {
			case DATATYPE_TEAM_TRANSFER:
			case DATATYPE_TOURNAMENT_TEAMRANKING:
			case DATATYPE_BBL_TEAMSTATS_SAISON:
			case DATATYPE_TEAM:
			case DATATYPE_BCL_LIVE_MATCH:
			case DATATYPE_MVP:
				return true;
		}
		
		return false;
	}
}
