/*
 * Catalogue of every kind of screen and list the app can show, each constant carrying a label
 * string, an optional icon resource id, a ContentGroup and a DataType fixed when the enum class is
 * initialised. Callers ask a constant for its titles and empty-state strings, its list icon, the
 * function to run, the Fragment to display and the BaseAdapter that binds a Cursor. Fragment
 * creation first checks a few specific constants and otherwise falls back on the contentGroup,
 * while adapter selection is decided per constant only. Lookups with no mapping log under TAG and
 * return null, so every caller must handle null results.
 */
package de.sellebex.android.bbl.content;

import static de.sellebex.android.bbl.content.ContentGroup.*;
import static de.sellebex.android.bbl.content.DataType.*;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.bcl.BCLHelper;
import de.sellebex.android.bbl.liveticker.HomeTeamInfoCursorAdapter;
import de.sellebex.android.bbl.liveticker.LTBBLSectionListFragment;
import de.sellebex.android.bbl.news.NewsCursorAdapter;
import de.sellebex.android.bbl.news.NewsDetailViewPagerFragment;
import de.sellebex.android.bbl.news.TicketsCursorAdapter;
import de.sellebex.android.bbl.schedule.GamecenterCursorAdapter;
import de.sellebex.android.bbl.schedule.GamecenterListFragment;
import de.sellebex.android.bbl.schedule.MatchdayListFragment;
import de.sellebex.android.bbl.schedule.MatchdaysListFragment;
import de.sellebex.android.bbl.schedule.PlaydownsCursorAdapter;
import de.sellebex.android.bbl.schedule.PlayoffDetailCursorAdapter;
import de.sellebex.android.bbl.schedule.PlayoffSeriesFragment;
import de.sellebex.android.bbl.schedule.PlayoffsScheduleCursorAdapter;
import de.sellebex.android.bbl.schedule.TeamScheduleListFragment;
import de.sellebex.android.bbl.schedule.TopFourCursorAdapter;
import de.sellebex.android.bbl.screen.ScreenViewFragment;
import de.sellebex.android.bbl.screen.TeamGamesFragment;
import de.sellebex.android.bbl.settings.BekoSettingsFragment;
import de.sellebex.android.bbl.settings.GcmSettingsListFragment;
import de.sellebex.android.bbl.standings.StandingsCursorAdapter;
import de.sellebex.android.bbl.statistics.StatisticsCursorAdapter;
import de.sellebex.android.bbl.statistics.TeamStatisticsCursorAdapter;
import de.sellebex.android.bbl.statistics.TeamStatsSaisonAdapter;
import de.sellebex.android.bbl.team.InfoCursorAdapter;
import de.sellebex.android.bbl.team.MyTeamListFragment;
import de.sellebex.android.bbl.team.MyTeamSectionCursorAdapter;
import de.sellebex.android.bbl.team.MyTeamSectionListFragment;
import de.sellebex.android.bbl.team.PlayerViewPagerFragment;
import de.sellebex.android.bbl.team.TeamViewPagerFragment;
import de.sellebex.android.bbl.team.TeammemberCursorAdapter;
import de.sellebex.android.bbl.team.TeammemberDetailAdapter;
import de.sellebex.android.bbl.team.TeamsCursorAdapter;
import de.sellebex.android.bbl.team.TeamsSectionCursorAdapter;
import de.sellebex.android.bbl.television.TelevisionCursorAdapter;
import de.sellebex.android.bbl.tournament.TournamentListFragment;
import de.sellebex.android.bbl.transfers.NewsTransfersCursorAdapter;
import de.sellebex.android.bbl.transfers.TeamTransfersCursorAdapter;
import de.sellebex.android.bbl.twitter.TwitterFragment;
import de.sellebex.android.bbl.videos.YoutubeCursorAdapter;
import de.sellebex.android.content.ContentFunctionInterface;
import de.sellebex.android.content.ContentTypeInterface;
import de.sellebex.android.utils.Log;

/**
 * Every constant with a label id resolves it through Application.res inside its constructor, and
 * Java runs all enum constructors when the class is first initialised, so Application.res must
 * already be usable before any code first touches ContentType.
 */
public enum ContentType implements ContentTypeInterface {
    /**
     * Built with the no-argument constructor, so text stays null and getText falls back to the
     * constant name, "BBL_CONTENTTYPE_UNKNOWN"; getFunction maps it to Function.NONE.
     */
    BBL_CONTENTTYPE_UNKNOWN,
    BBL_CONTENTTYPE_PLAYER_DETAIL(R.string.player_info, R.drawable.info, BBL_CONTENTGROUP_DATA, DATATYPE_TEAM),
    BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS(R.string.statistic, R.drawable.statistics, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_TEAMSTATS_SAISON),
    BBL_CONTENTTYPE_DETAIL_TEAM_INFO(R.string.info, R.drawable.info, BBL_CONTENTGROUP_DATA, DATATYPE_TEAM),
    BBL_CONTENTTYPE_DETAIL_TEAM_MEMBERS(R.string.squad, R.drawable.tbi_team, BBL_CONTENTGROUP_DATA, DATATYPE_TEAM),
    BBL_CONTENTTYPE_DETAIL_TEAM_SEASON(R.string.results, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAMES),
    BBL_CONTENTTYPE_DETAIL_TEAM_GAMES(R.string.games, R.drawable.tbi_games, BBL_CONTENTGROUP_UNSPEZIFIC),
    BBL_CONTENTTYPE_GC_LAST(R.string.last, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAME_LAST),
    BBL_CONTENTTYPE_GC_ACTUAL(R.string.actual, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAME_CURRENT),
    BBL_CONTENTTYPE_GC_NEXT(R.string.next, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAME_NEXT),
    BBL_CONTENTTYPE_GC_GAMESLIVE(R.string.actual, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAMESLIVE),
    BBL_CONTENTTYPE_GAMES_ALL(R.string.schedule, R.drawable.ic_actionbar_schedule, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAMES),
    BBL_CONTENTTYPE_GAMES_PLAYOFF(R.string.playoffs, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAMES),
    BBL_CONTENTTYPE_GAMES_TOP(R.string.top_four, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAMES),
    BBL_CONTENTTYPE_GAMES_ALL_DETAIL(R.string.schedule, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAMES),
    BBL_CONTENTTYPE_GAMES_PLAYOFF_DETAIL(R.string.playoffs, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAMES),
    BBL_CONTENTTYPE_NEWS(R.string.news, R.drawable.tbi_news, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_NEWS),
    /**
     * No label, icon or group here, so getFragment finds no mapping and returns null; only
     * getFragmentWithArguments, which needs the article Bundle, builds a fragment for it.
     */
    BBL_CONTENTTYPE_NEWS_DETAIL,
    /**
     * Uses the constructor without an icon, so iconResource stays 0 and getListIconRecource falls
     * back to R.drawable.info.
     */
    BBL_CONTENTTYPE_TWITTER(R.string.twitter, BBL_CONTENTGROUP_UNSPEZIFIC, DATATYPE_NONE),
    BBL_CONTENTTYPE_TELEVISION(R.string.free_tv, R.drawable.tv, BBL_CONTENTGROUP_DATA, DATATYPE_TELEVISION),
    BBL_CONTENTTYPE_NEWS_PRESS_REVIEW(R.string.news, R.drawable.tbi_news, BBL_CONTENTGROUP_DATA, DATATYPE_NEWS_PRESS_REVIEW),
    BBL_CONTENTTYPE_NEWS_TICKETS(R.string.tickets, R.drawable.tickets, BBL_CONTENTGROUP_DATA, DATATYPE_NEWS_TICKETS),
    BBL_CONTENTTYPE_ADVERTISING(R.string.advertising, R.drawable.tbi_news, BBL_CONTENTGROUP_DATA, DATATYPE_ADVERTISING),
    BBL_CONTENTTYPE_YOUTUBE_RSS(R.string.videos, R.drawable.video, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_YOUTUBE_RSS),
    BBL_CONTENTTYPE_YOUTUBE_PLAYER(R.string.videos, R.drawable.video, BBL_CONTENTGROUP_UNSPEZIFIC),
    BBL_CONTENTTYPE_TEAMRANKING(R.string.standings, R.drawable.tbi_table, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_TEAMRANKING),
    BBL_CONTENTTYPE_STATISTICS_TEAM(R.string.team, R.drawable.statistics, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_STATISTICS_TEAMS),
    BBL_CONTENTTYPE_STATISTICS_POINTS(R.string.points, R.drawable.statistics, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_STATISTICS_POINTS),
    BBL_CONTENTTYPE_STATISTICS_REBOUNDS(R.string.rebounds, R.drawable.statistics, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_STATISTICS_REBOUNDS),
    BBL_CONTENTTYPE_STATISTICS_ASSISTS(R.string.assists, R.drawable.statistics, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_STATISTICS_ASSISTS),
    BBL_CONTENTTYPE_STATISTICS_BLOCKS(R.string.blocks, R.drawable.statistics, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_STATISTICS_BLOCKS),
    BBL_CONTENTTYPE_SERVICE_MYTEAM(R.string.my_team, R.drawable.tbi_team, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_TEAMS),
    BBL_CONTENTTYPE_SERVICE_MYTEAM_COLLECTION(R.string.my_team, R.drawable.tbi_team, BBL_CONTENTGROUP_COLLECTION, DATATYPE_BBL_TEAMS),
    BBL_CONTENTTYPE_SERVICE_MYTEAM_SECTIONS(R.string.my_team, R.drawable.tbi_team, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_TEAMS),
    BBL_CONTENTTYPE_SERVICE_TEAMS(R.string.bbl_teams, R.drawable.tbi_team, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_TEAMS),
    BBL_CONTENTTYPE_SERVICE_TEAMS_COLLECTION(R.string.bbl_teams, R.drawable.tbi_team, BBL_CONTENTGROUP_COLLECTION, DATATYPE_BBL_TEAMS),
    BBL_CONTENTTYPE_SERVICE_TEAMS_SECTIONS(R.string.bbl_teams, R.drawable.tbi_team, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_TEAMS),
    /**
     * Despite its VIEWPAGER group, getFragment maps this constant to ScreenViewFragment and
     * getFragmentWithArguments maps it to TeamViewPagerFragment, so the group fallback is never
     * reached for it.
     */
    BBL_CONTENTTYPE_PAGER_TEAM(R.string.team, R.drawable.tbi_team, BBL_CONTENTGROUP_VIEWPAGER),
    BBL_CONTENTTYPE_PAGER_TEAMS(R.string.teams, R.drawable.tbi_team, BBL_CONTENTGROUP_VIEWPAGER),
    BBL_CONTENTTYPE_PAGER_GAMECENTER(R.string.game_center, R.drawable.tbi_games, BBL_CONTENTGROUP_VIEWPAGER),
    BBL_CONTENTTYPE_PAGER_DATACENTER(R.string.data_center, R.drawable.tbi_table, BBL_CONTENTGROUP_VIEWPAGER),
    BBL_CONTENTTYPE_PAGER_NEWSCENTER(R.string.news, R.drawable.tbi_news, BBL_CONTENTGROUP_VIEWPAGER),
    BBL_CONTENTTYPE_PAGER_MEDIACENTER(R.string.media_center, R.drawable.tv, BBL_CONTENTGROUP_VIEWPAGER),
    BBL_CONTENTTYPE_PAGER_STATISTICCENTER(R.string.statistics, R.drawable.statistics, BBL_CONTENTGROUP_VIEWPAGER),
    BBL_CONTENTTYPE_PAGER_LIVE(R.string.liveticker, R.drawable.ic_actionbar_liveticker, BBL_CONTENTGROUP_LIVETICKER),
    BBL_CONTENTTYPE_PAGER_PLAYER(R.string.player_info, R.drawable.tbi_team, BBL_CONTENTGROUP_VIEWPAGER),
    BBL_CONTENTTYPE_PAGER_PLAYER_INFO(R.string.trainer_info, R.drawable.tbi_team, BBL_CONTENTGROUP_VIEWPAGER),
    BBL_CONTENTTYPE_MENU_MORE(R.string.more, R.drawable.tbi_more, BBL_CONTENTGROUP_MENU),
    BBL_CONTENTTYPE_MENU_PAYTV(R.string.tv, BBL_CONTENTGROUP_MENU, DATATYPE_NONE),
    BBL_CONTENTTYPE_MENU_STATISTICS(R.string.statistics, R.drawable.statistics, BBL_CONTENTGROUP_MENU),
    BBL_CONTENTTYPE_MENU_SETTINGS(R.string.settings, R.drawable.settings, BBL_CONTENTGROUP_MENU),
    /**
     * Same label and icon as BBL_CONTENTTYPE_MENU_SETTINGS but not in getFragment's specific
     * cases, so as a MENU item that isSectionType reports true for, it gets
     * BBLContentSectionListFragment.
     */
    BBL_CONTENTTYPE_MENU_EVENTS(R.string.settings, R.drawable.settings, BBL_CONTENTGROUP_MENU),
    BBL_CONTENTTYPE_MENU_PUSH(R.string.push_notifications, R.drawable.list_bell, BBL_CONTENTGROUP_UNSPEZIFIC),
    BBL_CONTENTTYPE_MENU_TOTAL_TEAMRANKINGS(R.string.total_teamrankings, R.drawable.tbi_table, BBL_CONTENTGROUP_MENU),
    BBL_CONTENTTYPE_MENU_INFO(R.string.info, R.drawable.info, BBL_CONTENTGROUP_MENU),
    BBL_CONTENTTYPE_MENU_MY_TEAM,
    BBL_CONTENTTYPE_MENU_TEAMS_PUSH(R.string.teams, R.drawable.tbi_team, BBL_CONTENTGROUP_COLLECTION, DATATYPE_BBL_TEAMS),
    BBL_CONTENTTYPE_SERVICE_FOLLOW(R.string.service_follow, R.drawable.followus, BBL_CONTENTGROUP_MENU),
    BBL_CONTENTTYPE_SERVICE_FOLLOW_FACEBOOK(R.string.facebook, R.drawable.facebook, BBL_CONTENTGROUP_WEBPAGE),
    BBL_CONTENTTYPE_SERVICE_FOLLOW_TWITTER(R.string.twitter, R.drawable.twitter, BBL_CONTENTGROUP_WEBPAGE),
    BBL_CONTENTTYPE_SERVICE_FOLLOW_INSTAGRAM(R.string.instagram, R.drawable.instagram, BBL_CONTENTGROUP_WEBPAGE),
    BBL_CONTENTTYPE_SERVICE_ARENA(R.string.arena, R.drawable.arena, BBL_CONTENTGROUP_EMBEDEDPAGE),
    /**
     * Carries a data type but sits in the UNSPEZIFIC group, which neither fragment method's group
     * switch handles, so both return null for it.
     */
    BBL_CONTENTTYPE_SERVICE_CONTESTS(R.string.app_name, R.drawable.contest, BBL_CONTENTGROUP_UNSPEZIFIC, DATATYPE_CONTESTS),
    BBL_CONTENTTYPE_SERVICE_QRSCAN(R.string.qr_scan, R.drawable.qr, BBL_CONTENTGROUP_QRSCAN),
    BBL_CONTENTTYPE_INFO_APP(R.string.info_to_app, R.drawable.info, BBL_CONTENTGROUP_EMBEDEDPAGE),
    BBL_CONTENTTYPE_INFO_RATING(R.string.rate_app, R.drawable.ic_rating, BBL_CONTENTGROUP_WEBPAGE),
    BBL_CONTENTTYPE_INFO_RECOMAND,
    BBL_CONTENTTYPE_INFO_FEEDBACK(R.string.feedback, R.drawable.feedback, BBL_CONTENTGROUP_UNSPEZIFIC),
    BBL_CONTENTTYPE_INFO_IMPRINT(R.string.imprint, R.drawable.impressum, BBL_CONTENTGROUP_EMBEDEDPAGE),
    BBL_CONTENTTYPE_INFO_DATA_PRIVACY(R.string.data_privacy, R.drawable.law, BBL_CONTENTGROUP_EMBEDEDPAGE),
    /**
     * The BBL_CONTENTTYPE_LIVE_* constants below that use the no-argument constructor have no
     * label, so getText, menuTitle and emptyTitle all return their constant names.
     */
    BBL_CONTENTTYPE_LIVE_INFO,
    BBL_CONTENTTYPE_LIVE_GAME,
    BBL_CONTENTTYPE_LIVE_PLAY,
    BBL_CONTENTTYPE_LIVE_STATISTICS,
    BBL_CONTENTTYPE_LIVE_TOP,
    BBL_CONTENTTYPE_LIVE_GAMEFLOW(R.string.game_flow, R.drawable.tbi_games, BBL_CONTENTGROUP_LIVETICKER),
    BBL_CONTENTTYPE_LIVE_SHOTCHART(R.string.shot_chart, R.drawable.tbi_games, BBL_CONTENTGROUP_LIVETICKER),
    BBL_CONTENTTYPE_LIVE_HOMETEAM_INFO(R.string.info, R.drawable.info, BBL_CONTENTGROUP_DATA, DATATYPE_TEAM),
    BBL_CONTENTTYPE_SCREEN_HOME(R.string.home, R.drawable.home, BBL_CONTENTGROUP_UNSPEZIFIC),
    BBL_CONTENTTYPE_SCREEN_GAMES(R.string.screen_games, R.drawable.tbi_games, BBL_CONTENTGROUP_UNSPEZIFIC),
    BBL_CONTENTTYPE_MENU_WEB(R.string.website, R.drawable.www, BBL_CONTENTGROUP_WEBPAGE),
    BBL_CONTENTTYPE_MENU_MAIN_SEASON(R.string.main_season, R.drawable.tbi_table, BBL_CONTENTGROUP_MENU),
    BBL_CONTENTTYPE_GAMES_PLAYDOWN(R.string.schedule, R.drawable.ic_actionbar_schedule, BBL_CONTENTGROUP_DATA, DATATYPE_PLAYDOWN_GAMES),
    BBL_CONTENTTYPE_TEAMRANKING_PLAYDOWN(R.string.standings, R.drawable.tbi_table, BBL_CONTENTGROUP_DATA, DATATYPE_PLAYDOWN_RANKING),
    BBL_CONTENTTYPE_LIVE_MVP(R.string.mvp, R.drawable.tbi_team, BBL_CONTENTGROUP_DATA, DATATYPE_MVP),

    BBL_CONTENTTYPE_DETAIL_TEAM_TRANSFER(R.string.team_transfers, R.drawable.tbi_team, BBL_CONTENTGROUP_DATA, DATATYPE_TEAM_TRANSFER),
    BBL_CONTENTTYPE_NEWS_TRANSFER(R.string.team_transfers, R.drawable.tbi_team, BBL_CONTENTGROUP_DATA, DATATYPE_NEWS_TRANSFER),

    BBL_CONTENTTYPE_BCL_STANDINGS(R.string.standings, R.drawable.tbi_table, BBL_CONTENTGROUP_DATA, DATATYPE_BCL_STANDINGS),
    BBL_CONTENTTYPE_BCL_MATCHES(R.string.schedule, R.drawable.ic_actionbar_schedule, BBL_CONTENTGROUP_DATA, DATATYPE_BCL_MATCHES),
    BBL_CONTENTTYPE_GC_BCL_CURRENT_MATCH(R.string.actual, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BCL_CURRENT_MATCH),
    BBL_CONTENTTYPE_BCL_LIVE_MATCH(R.string.actual, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BCL_LIVE_MATCH),
    BBL_CONTENTTYPE_PAGER_LIVE_BCL(R.string.liveticker, R.drawable.ic_actionbar_liveticker, BBL_CONTENTGROUP_LIVETICKER_BCL),
    BBL_CONTENTTYPE_SCREEN_GAMES_BCL(R.string.screen_games, R.drawable.tbi_games, BBL_CONTENTGROUP_UNSPEZIFIC),

    BBL_CONTENTTYPE_TOURNAMENT(R.string.tournament, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAMES),
    BBL_CONTENTTYPE_TOURNAMENT_ALL(R.string.schedule, R.drawable.tbi_games, BBL_CONTENTGROUP_DATA, DATATYPE_BBL_GAMES),
    /**
     * The trailing comma before the semicolon is legal Java and lets new constants be appended by
     * copying a line; appending at the end leaves the ordinals of earlier constants unchanged,
     * which matters because getFragment hands an ordinal to BBLContentListFragment.
     */
    BBL_CONTENTTYPE_TOURNAMENT_TEAMRANKING(R.string.standings, R.drawable.tbi_table, BBL_CONTENTGROUP_DATA, DATATYPE_TOURNAMENT_TEAMRANKING),;

    /**
     * Final and set by every constructor; the no-argument and icon-only constructors use
     * DATATYPE_NONE.
     */
    public final DataType dataType;
    /**
     * Drives getFunction's default branch and the fallback switches in both fragment methods.
     */
    public final ContentGroup contentGroup;
    /**
     * Resolved once at class initialisation and never refreshed here, so it keeps the string read
     * at that moment; it stays null for constants built with the no-argument constructor.
     */
    public String text;
    /**
     * Left at 0 by constructors without an icon argument; getListIconRecource treats any value not
     * above 0 as missing.
     */
    public int iconResource;
    private static final String TAG = "CONTENTTYPE";

    /**
     * Used by constants with no label, giving them text null, icon 0, group UNSPEZIFIC and
     * DATATYPE_NONE.
     */
    private ContentType() {
        this.dataType = DATATYPE_NONE;
        this.contentGroup = BBL_CONTENTGROUP_UNSPEZIFIC;
    }

    /**
     * Sets only group and data type, leaving text null and iconResource 0.
     */
    private ContentType(ContentGroup CONTGroup, DataType datatype) {
        this.contentGroup = CONTGroup;
        this.dataType = datatype;
    }

    /**
     * Sets a label but no icon, so the list icon later falls back to R.drawable.info.
     */
    private ContentType(int resource, ContentGroup CONTGroup, DataType datatype) {
        this.text = Application.res.getString(resource);
        this.contentGroup = CONTGroup;
        this.dataType = datatype;
    }

    /**
     * For navigation-only constants whose content needs no data set, so the data type is fixed to
     * DATATYPE_NONE.
     */
    private ContentType(int resource, int iconRes, ContentGroup CONTGroup) {
        this.text = Application.res.getString(resource);
        this.iconResource = iconRes;
        this.contentGroup = CONTGroup;
        this.dataType = DATATYPE_NONE;
    }

    private ContentType(int resource, int iconRes, ContentGroup CONTGroup, DataType datatype) {
        this.text = Application.res.getString(resource);
        this.iconResource = iconRes;
        this.contentGroup = CONTGroup;
        this.dataType = datatype;
    }



    /**
     * Returns the heading for this type, with a few constants computed at call time instead of
     * using the stored text. For example BBL_CONTENTTYPE_GAMES_ALL goes through menuTitle and
     * yields R.string.schedule_menu rather than its stored R.string.schedule, and
     * BBL_CONTENTTYPE_MENU_INFO joins the imprint and data privacy strings with " & ".
     */
    @Override
    public String getText() {
        switch (this) {
            case BBL_CONTENTTYPE_TEAMRANKING_PLAYDOWN:
            case BBL_CONTENTTYPE_GAMES_ALL:
            case BBL_CONTENTTYPE_TEAMRANKING:
            case BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS:
                return this.menuTitle();
            case BBL_CONTENTTYPE_SCREEN_GAMES_BCL:
            case BBL_CONTENTTYPE_BCL_STANDINGS:
            case BBL_CONTENTTYPE_BCL_MATCHES:
                // Asked on every call rather than stored, so the competition name can differ
                // between calls if BCLHelper returns a different value.
                return BCLHelper.bclCompetitionName();
            case BBL_CONTENTTYPE_MENU_INFO:
                return Application.res.getString(R.string.imprint) + " & " + Application.res.getString(R.string.data_privacy);
            default:
                // Constants built without a label have null text, so the constant name is shown
                // instead of returning null.
                if (text != null)
                    return text;
                else
                    return this.name();
        }
    }

    /**
     * Supplies the menu wording, which for some constants differs from the stored text; for
     * example the three BBL_CONTENTTYPE_SERVICE_TEAMS* constants all read R.string.teams while
     * their stored text is R.string.bbl_teams. getText reuses this for four constants, so changing
     * a case here also changes their headings.
     */
    @Override
    public String menuTitle() {
        switch (this) {
            case BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS:
                return Application.res.getString(R.string.statistic_bbl);
            case BBL_CONTENTTYPE_TEAMRANKING:
            case BBL_CONTENTTYPE_TEAMRANKING_PLAYDOWN:
                return Application.res.getString(R.string.standings_menu);
            case BBL_CONTENTTYPE_GAMES_ALL:
                return Application.res.getString(R.string.schedule_menu);
            case BBL_CONTENTTYPE_GC_LAST:
                return Application.res.getString(R.string.last_games);
            case BBL_CONTENTTYPE_GC_ACTUAL:
                return Application.res.getString(R.string.actual_games);
            case BBL_CONTENTTYPE_GC_NEXT:
                return Application.res.getString(R.string.next_games);
            case BBL_CONTENTTYPE_SERVICE_TEAMS:
            case BBL_CONTENTTYPE_SERVICE_TEAMS_COLLECTION:
            case BBL_CONTENTTYPE_SERVICE_TEAMS_SECTIONS:
                return Application.res.getString(R.string.teams);
            case BBL_CONTENTTYPE_SERVICE_ARENA:
                return Application.res.getString(R.string.arena_and_route);
            case BBL_CONTENTTYPE_STATISTICS_TEAM:
                return Application.res.getString(R.string.team_statistics);
            default:
                // Same fallback as getText: stored text when present, otherwise the constant name,
                // so this never returns null.
                if (text != null)
                    return text;
                else
                    return this.name();
        }

    }

    /**
     * Returns the icon resource for a list row.
     *
     * @return image resource
     */
    @Override
    public int getListIconRecource() {
        // Example: BBL_CONTENTTYPE_TWITTER was built without an icon, so iconResource is 0 and
        // this returns R.drawable.info.
        return iconResource > 0 ? iconResource : R.drawable.info;
    }

    /**
     * The empty-state picture is always the list icon, including the R.drawable.info fallback.
     */
    public int emptyImage() {
        return getListIconRecource();
    }

    /**
     * For the four listed constants this deliberately skips menuTitle and returns the stored text,
     * so BBL_CONTENTTYPE_TEAMRANKING shows R.string.standings here while its heading shows
     * R.string.standings_menu. Every other constant uses menuTitle, whose fallback keeps the
     * result non-null.
     */
    public String emptyTitle() {
        switch (this) {
            case BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS:
            case BBL_CONTENTTYPE_TEAMRANKING_PLAYDOWN:
            case BBL_CONTENTTYPE_GAMES_ALL:
            case BBL_CONTENTTYPE_TEAMRANKING:
                return this.text;
            default:
                return menuTitle();
        }
    }

    /**
     * Only the three competition-specific constants have a secondary empty-state line; every other
     * constant returns null, which callers must treat as nothing to show.
     */
    public String emptyText() {
        switch (this) {
            case BBL_CONTENTTYPE_SCREEN_GAMES_BCL:
            case BBL_CONTENTTYPE_BCL_STANDINGS:
            case BBL_CONTENTTYPE_BCL_MATCHES: return BCLHelper.bclCompetitionName();
            default: return null;
        }
    }

    /**
     * Picks the message shown when a list has no rows; schedule-like, playoff, TV and statistics
     * constants each get their own message. Any constant not listed returns null, so callers must
     * check before displaying it.
     */
    public String emptyDescription() {
        switch (this) {
            case BBL_CONTENTTYPE_STATISTICS_TEAM:
            case BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS:
            case BBL_CONTENTTYPE_STATISTICS_POINTS:
            case BBL_CONTENTTYPE_STATISTICS_REBOUNDS:
            case BBL_CONTENTTYPE_STATISTICS_ASSISTS:
            case BBL_CONTENTTYPE_STATISTICS_BLOCKS:
                return Application.res.getString(R.string.currently_no_statistics_available);
            case BBL_CONTENTTYPE_GAMES_ALL:
                return Application.res.getString(R.string.currently_no_games_occur);
            case BBL_CONTENTTYPE_GAMES_ALL_DETAIL:
            case BBL_CONTENTTYPE_TOURNAMENT:
            case BBL_CONTENTTYPE_TOURNAMENT_ALL:
                return Application.res.getString(R.string.currently_no_games_occur);
            case BBL_CONTENTTYPE_GAMES_TOP:
                return Application.res.getString(R.string.currently_no_top_four_games_occur);
            case BBL_CONTENTTYPE_GAMES_PLAYOFF:
            case BBL_CONTENTTYPE_GAMES_PLAYOFF_DETAIL:
                return Application.res.getString(R.string.currently_no_playoff_games_occur);
            case BBL_CONTENTTYPE_TELEVISION:
                return Application.res.getString(R.string.currently_no_tv_transmissions_occur);
            case BBL_CONTENTTYPE_LIVE_GAMEFLOW:
            // Both live-ticker views share the generic data not available message.
            case BBL_CONTENTTYPE_LIVE_SHOTCHART:
                return Application.res.getString(R.string.data_not_available);
            default:
                return null;
        }
    }

    /**
     * Returns {@link Function}
     *
     * @return function associated with this content type
     */
    @Override
    public ContentFunctionInterface getFunction() {
        // Only three constants override their group's function: the unknown type gets NONE and the
        // feedback and video player types, both in the UNSPEZIFIC group, get FEEDBACKMAIL and
        // YOUTUBE_INTENT instead of whatever that group returns.
        switch (this) {
            case BBL_CONTENTTYPE_UNKNOWN:
                return Function.NONE;
            case BBL_CONTENTTYPE_INFO_FEEDBACK:
                return Function.FEEDBACKMAIL;
            case BBL_CONTENTTYPE_YOUTUBE_PLAYER:
                return Function.YOUTUBE_INTENT;
            default:
                return contentGroup.getFunction();
        }
    }

    /**
     * Creates the {@link Fragment} for this content type.
     *
     * @return {@link Fragment} instance
     */
    public Fragment getFragment() {
        // Read on every call before the switch, so the team schedule reflects the currently stored
        // selection; only BBL_CONTENTTYPE_DETAIL_TEAM_SEASON uses it.
        final String myTeamId = BBLApplication.getMyTeamId();
        // This switch has no default, so any constant not listed continues to the group-based
        // switch below.
        switch (this) {
            case BBL_CONTENTTYPE_GAMES_PLAYOFF:
            case BBL_CONTENTTYPE_GAMES_TOP:
            case BBL_CONTENTTYPE_TOURNAMENT_ALL:
            case BBL_CONTENTTYPE_GC_NEXT:
            case BBL_CONTENTTYPE_GC_LAST:
            case BBL_CONTENTTYPE_GC_ACTUAL:
                return GamecenterListFragment.newInstance(this);
            case BBL_CONTENTTYPE_GAMES_ALL:
                return MatchdaysListFragment.newInstance();
            case BBL_CONTENTTYPE_BCL_MATCHES:
                // Passes empty strings for both ids, so the schedule is opened without a team
                // filter.
                return TeamScheduleListFragment.newInstance(this, "", "");
            case BBL_CONTENTTYPE_SERVICE_MYTEAM:
                return MyTeamListFragment.newInstance(this);
            case BBL_CONTENTTYPE_SERVICE_MYTEAM_SECTIONS:
                return MyTeamSectionListFragment.newInstance(this);
            case BBL_CONTENTTYPE_SCREEN_HOME:
            case BBL_CONTENTTYPE_SCREEN_GAMES:
            case BBL_CONTENTTYPE_SCREEN_GAMES_BCL:
            case BBL_CONTENTTYPE_PAGER_TEAM:
                return ScreenViewFragment.newInstance(this);
            case BBL_CONTENTTYPE_MENU_SETTINGS:
                return BekoSettingsFragment.newInstance();
            case BBL_CONTENTTYPE_DETAIL_TEAM_SEASON:
                // A stored id of "0" counts as no team selected.
                if (!"0".equals(myTeamId)) {
                    return TeamScheduleListFragment.newInstance(this, myTeamId, "");
                }
                // without a selected team this falls through to the twitter fragment
            case BBL_CONTENTTYPE_TWITTER:
                return TwitterFragment.newInstance();
            case BBL_CONTENTTYPE_MENU_PUSH:
                return GcmSettingsListFragment.newInstance();
            case BBL_CONTENTTYPE_GAMES_PLAYDOWN:
                return GamecenterListFragment.newInstance(this);
            case BBL_CONTENTTYPE_TOURNAMENT:
                return TournamentListFragment.newInstance(this);
        }
        // Chosen only when no specific case above matched. Groups without a branch here, such as
        // WEBPAGE, QRSCAN, UNSPEZIFIC and both live-ticker groups, reach the default and yield
        // null.
        switch (contentGroup) {
            case BBL_CONTENTGROUP_DATA:
                // Example: BBL_CONTENTTYPE_NEWS is listed in isSectionType as false, so it gets a
                // plain BBLListFragment, while BBL_CONTENTTYPE_TELEVISION is not listed and gets
                // BBLSectionListFragment.
                if (isSectionType()) {
                    return BBLSectionListFragment.newInstance(this);
                } else {
                    return BBLListFragment.newInstance(this);
                }
            case BBL_CONTENTGROUP_EMBEDEDPAGE:
                return BBLWebViewFragment.newInstance(this);
            case BBL_CONTENTGROUP_VIEWPAGER:
                return BBLViewPagerFragment.newInstance(this);
            case BBL_CONTENTGROUP_MENU:
                if (isSectionType()) {
                    return BBLContentSectionListFragment.newInstance(this);
                } else {
                    // Only the ordinal is passed, so the receiving fragment must turn it back into
                    // a constant; inserting or reordering constants changes the number passed for
                    // every later one.
                    return BBLContentListFragment.newInstance(this.ordinal());
                }
            case BBL_CONTENTGROUP_COLLECTION:
                return BBLCollectionFragment.newInstance(this);
            // A null result is a normal outcome for unmapped types, so callers must check it
            // before adding the fragment.
            default:
                Log.e(TAG, "no Fragment found for " + this.name());
                return null;
        }
    }

    /**
     * Creates the {@link Fragment} for this content type with a copy of the given arguments.
     *
     * @return {@link Fragment} instance
     */
    public Fragment getFragmentWithArguments(Bundle arguments) {
        // Cloning gives the new fragment its own Bundle object, so later changes the caller makes
        // to its Bundle do not reach this fragment's arguments, and the reverse.
        arguments = ((Bundle) arguments.clone());
        // Unlike getFragment, BBL_CONTENTTYPE_DETAIL_TEAM_SEASON here does not read the stored
        // team id; the team comes only from the supplied arguments.
        switch (this) {
            case BBL_CONTENTTYPE_PAGER_TEAM:
            case BBL_CONTENTTYPE_PAGER_PLAYER_INFO:
                return TeamViewPagerFragment.newInstance(this, arguments);
            case BBL_CONTENTTYPE_GAMES_ALL:
                return MatchdaysListFragment.newInstance(this, arguments);
            case BBL_CONTENTTYPE_GAMES_ALL_DETAIL:
                return MatchdayListFragment.newInstance(arguments);
            case BBL_CONTENTTYPE_BCL_MATCHES:
            case BBL_CONTENTTYPE_DETAIL_TEAM_SEASON:
                return TeamScheduleListFragment.newInstance(this, arguments);
            // Its group is UNSPEZIFIC, so this case is the only route that produces a fragment for
            // it; getFragment returns null for the same constant.
            case BBL_CONTENTTYPE_DETAIL_TEAM_GAMES:
                return TeamGamesFragment.newInstance(this, arguments);
            case BBL_CONTENTTYPE_PAGER_PLAYER:
                return PlayerViewPagerFragment.newInstance(this, arguments);
            case BBL_CONTENTTYPE_GAMES_PLAYOFF_DETAIL:
                return PlayoffSeriesFragment.newInstance(arguments);
            case BBL_CONTENTTYPE_NEWS_DETAIL:
                return NewsDetailViewPagerFragment.newInstance(arguments);
            case BBL_CONTENTTYPE_LIVE_HOMETEAM_INFO:
                return LTBBLSectionListFragment.newInstance(this, arguments);
        }

        // Narrower than getFragment's fallback: MENU and EMBEDEDPAGE have no branch here, so for
        // example BBL_CONTENTTYPE_MENU_SETTINGS yields null through this method even though
        // getFragment returns BekoSettingsFragment.
        switch (contentGroup) {
            case BBL_CONTENTGROUP_DATA:
                if (isSectionType()) {
                    return BBLSectionListFragment.newInstance(this, arguments);
                } else {
                    return BBLListFragment.newInstance(this, arguments);
                }
            case BBL_CONTENTGROUP_VIEWPAGER:
                return BBLViewPagerFragment.newInstance(this, arguments);
            case BBL_CONTENTGROUP_COLLECTION:
                return BBLCollectionFragment.newInstance(this, arguments);
            default:
                // The log line includes the Bundle's string form so the failing arguments can be
                // seen.
                Log.e(TAG, "no Fragment found for " + this.name() + " and Arguments " + arguments);
                return null;
        }
    }

    /**
     * Decides between sectioned and plain list fragments for the DATA and MENU groups. The default
     * is true, so any newly added constant becomes a section type unless it is added to this list.
     */
    public boolean isSectionType() {
        switch (this) {
            case BBL_CONTENTTYPE_BCL_STANDINGS:
            case BBL_CONTENTTYPE_TEAMRANKING:
            case BBL_CONTENTTYPE_TEAMRANKING_PLAYDOWN:
            case BBL_CONTENTTYPE_SERVICE_TEAMS:
            case BBL_CONTENTTYPE_STATISTICS_TEAM:
            case BBL_CONTENTTYPE_SERVICE_MYTEAM:
            case BBL_CONTENTTYPE_STATISTICS_POINTS:
            case BBL_CONTENTTYPE_STATISTICS_REBOUNDS:
            case BBL_CONTENTTYPE_STATISTICS_ASSISTS:
            case BBL_CONTENTTYPE_STATISTICS_BLOCKS:
            case BBL_CONTENTTYPE_NEWS:
            case BBL_CONTENTTYPE_NEWS_TICKETS:
            case BBL_CONTENTTYPE_YOUTUBE_RSS:
            case BBL_CONTENTTYPE_SERVICE_FOLLOW:
            case BBL_CONTENTTYPE_MENU_TOTAL_TEAMRANKINGS:
            case BBL_CONTENTTYPE_MENU_MAIN_SEASON:
                return false;
            default:
                return true;
        }
    }

    /**
     * Chooses the row adapter for a Cursor; several constants share one adapter class, and
     * TeamsCursorAdapter and StatisticsCursorAdapter also receive this constant so they can vary
     * their rows by type.
     */
    public BaseAdapter getAdapter(Context cont, Cursor cursor) {
        switch (this) {
            case BBL_CONTENTTYPE_BCL_STANDINGS:
            case BBL_CONTENTTYPE_TEAMRANKING:
            case BBL_CONTENTTYPE_TEAMRANKING_PLAYDOWN:
                return new StandingsCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_TELEVISION:
                return new TelevisionCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_SERVICE_TEAMS:
            case BBL_CONTENTTYPE_SERVICE_TEAMS_COLLECTION:
                return new TeamsCursorAdapter(cont, cursor, this);
            case BBL_CONTENTTYPE_SERVICE_TEAMS_SECTIONS:
                return new TeamsSectionCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_GC_NEXT:
            case BBL_CONTENTTYPE_GC_LAST:
            case BBL_CONTENTTYPE_GC_ACTUAL:
            case BBL_CONTENTTYPE_GAMES_ALL_DETAIL:
            case BBL_CONTENTTYPE_TOURNAMENT_ALL:
                // The schedule-style lists here and in the next group all bind through
                // GamecenterCursorAdapter, whichever fragment displays them.
                return new GamecenterCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_GAMES_ALL:
            case BBL_CONTENTTYPE_BCL_MATCHES:
            case BBL_CONTENTTYPE_DETAIL_TEAM_SEASON:
                return new GamecenterCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_GAMES_PLAYOFF:
            case BBL_CONTENTTYPE_TOURNAMENT:
                // The tournament overview reuses the playoff schedule layout, while
                // BBL_CONTENTTYPE_TOURNAMENT_ALL above uses the game-center rows.
                return new PlayoffsScheduleCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_GAMES_TOP:
                return new TopFourCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_GAMES_PLAYOFF_DETAIL:
                return new PlayoffDetailCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_STATISTICS_TEAM:
                return new TeamStatisticsCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS:
                return new TeamStatsSaisonAdapter(cont, cursor);
            case BBL_CONTENTTYPE_STATISTICS_POINTS:
            case BBL_CONTENTTYPE_STATISTICS_ASSISTS:
            case BBL_CONTENTTYPE_STATISTICS_BLOCKS:
            case BBL_CONTENTTYPE_STATISTICS_REBOUNDS:
                return new StatisticsCursorAdapter(cont, cursor, this);
            case BBL_CONTENTTYPE_GAMES_PLAYDOWN:
                return new PlaydownsCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_YOUTUBE_RSS:
                return new YoutubeCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_NEWS:
                return new NewsCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_NEWS_TICKETS:
                return new TicketsCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_LIVE_HOMETEAM_INFO:
                return new HomeTeamInfoCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_MENU_TEAMS_PUSH:
            case BBL_CONTENTTYPE_SERVICE_MYTEAM:
            case BBL_CONTENTTYPE_SERVICE_MYTEAM_COLLECTION:
                // The same TeamsCursorAdapter as the teams service cases above, again given this
                // constant.
                return new TeamsCursorAdapter(cont, cursor, this);
            case BBL_CONTENTTYPE_SERVICE_MYTEAM_SECTIONS:
                return new MyTeamSectionCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_DETAIL_TEAM_INFO:
                return new InfoCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_DETAIL_TEAM_MEMBERS:
                return new TeammemberCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_PLAYER_DETAIL:
                return new TeammemberDetailAdapter(cont, cursor);
            case BBL_CONTENTTYPE_NEWS_TRANSFER:
                return new NewsTransfersCursorAdapter(cont, cursor);
            case BBL_CONTENTTYPE_DETAIL_TEAM_TRANSFER:
                return new TeamTransfersCursorAdapter(cont, cursor);
            // Any constant not listed returns null after logging, including some in the DATA group
            // such as BBL_CONTENTTYPE_ADVERTISING and BBL_CONTENTTYPE_TOURNAMENT_TEAMRANKING, so
            // callers must handle a null adapter.
            default:
                Log.e(TAG, "no Adapter found for " + this.name());
                return null;
        }
    }
}
