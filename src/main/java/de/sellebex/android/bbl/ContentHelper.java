/*
 * Builds the app's fixed screen structure from ContentType values: the ordered pages of each
 * tabbed pager, the starting page of each pager, the rows of list menus and the drawer's top-level
 * destinations. Every method is static and keeps no state, and each call returns a new ArrayList
 * that the caller may change. Some entries appear only when a ConfigurationManager boolean or a
 * BCLHelper check is true, so list sizes and positions can differ between configurations.
 * NavigationHelper turns createNavigation's result into drawer items, using each element's
 * position and enum ordinal.
 */
package de.sellebex.android.bbl;

import de.sellebex.android.bbl.bcl.BCLHelper;
import de.sellebex.android.bbl.content.BBLContentControllerObject;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.content.entry.ContentListEntry;

import java.util.ArrayList;
import java.util.List;

public class ContentHelper {

    /**
     * Returns the pages of a pager type in display order. Any type without a case, including every
     * non-pager type, gets an empty list. Order matters because startIndexForViewPager picks a
     * page by its position. An optional page shifts every page after it: in the news pager with
     * "transfers" off, TWITTER moves from index 2 to index 1.
     */
    public static List<BBLContentControllerObject> createViewPager(ContentType type) {
        List<BBLContentControllerObject> list = new ArrayList();

        switch(type) {
            case BBL_CONTENTTYPE_PAGER_GAMECENTER:
                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_GC_LAST));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_GC_ACTUAL));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_GC_NEXT));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_TELEVISION));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_MENU_PAYTV));

                break;
            case BBL_CONTENTTYPE_PAGER_NEWSCENTER:

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_NEWS));

                // The flag is read on every call, so a changed configuration takes effect the next
                // time the pager list is built.
                if (ConfigurationManager.getInstance().getBoolValue("transfers"))
                    list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_NEWS_TRANSFER));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_TWITTER));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_YOUTUBE_RSS));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_NEWS_TICKETS));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_TELEVISION));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_MENU_PAYTV));

                break;
            case BBL_CONTENTTYPE_PAGER_TEAMS:

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_SERVICE_TEAMS));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_SERVICE_MYTEAM));

                break;
            case BBL_CONTENTTYPE_PAGER_TEAM:

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_INFO));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_MEMBERS));

                if (ConfigurationManager.getInstance().getBoolValue("transfers"))
                    list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_TRANSFER));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_GAMES));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_DETAIL_TEAM_SEASON));

                break;
            case BBL_CONTENTTYPE_PAGER_DATACENTER:

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_GAMES_ALL));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_TEAMRANKING));

                // The datacenter pager has three optional pages. With all three flags true it has
                // six pages, with none it has three, and MENU_PAYTV is last in both cases.
                if (ConfigurationManager.getInstance().getBoolValue("tournament"))
                    list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_TOURNAMENT));

                if (ConfigurationManager.getInstance().getBoolValue("playoffs"))
                    list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_GAMES_PLAYOFF));

                if (ConfigurationManager.getInstance().getBoolValue("topfour"))
                    list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_GAMES_TOP));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_MENU_PAYTV));

                break;

            case BBL_CONTENTTYPE_PAGER_STATISTICCENTER:
                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_STATISTICS_TEAM));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_STATISTICS_POINTS));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_STATISTICS_REBOUNDS));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_STATISTICS_ASSISTS));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_STATISTICS_BLOCKS));

                break;

            case BBL_CONTENTTYPE_PAGER_PLAYER_INFO:
                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_PLAYER_DETAIL));

                break;
            // The player pager gets both the detail page and the statistics page, while
            // PLAYER_INFO above gets only the detail page. Control then falls into default, which
            // only breaks.
            case BBL_CONTENTTYPE_PAGER_PLAYER:
                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_PLAYER_DETAIL));

                list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_PLAYER_DETAIL_STATISTICS));

            default:
                break;
        }
        return list;
    }

    /**
     * Returned values match positions in createViewPager's lists. News, teams and player info
     * start at 0, their first page. Gamecenter gets 1, which is GC_ACTUAL. The team pager gets 2,
     * which is DETAIL_TEAM_TRANSFER when "transfers" is true and DETAIL_TEAM_GAMES when it is
     * false. Every type not named here returns 1, including types whose createViewPager list is
     * empty, where index 1 lies outside the list.
     */
    public static int startIndexForViewPager(ContentType type) {
        if (type == ContentType.BBL_CONTENTTYPE_PAGER_NEWSCENTER || type == ContentType.BBL_CONTENTTYPE_PAGER_TEAMS || type == ContentType.BBL_CONTENTTYPE_PAGER_PLAYER_INFO)
            return 0;
        else if (type == ContentType.BBL_CONTENTTYPE_PAGER_TEAM)
            return 2;
        else
            return 1;
    }

    /**
     * Builds the rows of a list menu for one of four menu or service types; any other type returns
     * an empty list. In the first two branches, the string passed after the type is repeated
     * across neighbouring entries (service_bbl, service, settings, info).
     */
    public static List<ContentEntry> createMenu(ContentType type) {
        List<ContentEntry> list = new ArrayList();

        if (type == ContentType.BBL_CONTENTTYPE_MENU_MORE) {
            list.add(new ContentListEntry(ContentType.BBL_CONTENTTYPE_PAGER_STATISTICCENTER, BBLApplication.res.getString(R.string.service_bbl)));
            // This entry shares service_bbl with the statistics entry above, but its text field is
            // replaced with the teams label.
            ContentListEntry item = new ContentListEntry(ContentType.BBL_CONTENTTYPE_SERVICE_TEAMS_COLLECTION, BBLApplication.res.getString(R.string.service_bbl));
            item.text = BBLApplication.res.getString(R.string.teams);
            list.add(item);

            list.add(new ContentListEntry(ContentType.BBL_CONTENTTYPE_SERVICE_FOLLOW, BBLApplication.res.getString(R.string.service)));
            list.add(new ContentListEntry(ContentType.BBL_CONTENTTYPE_SERVICE_QRSCAN, BBLApplication.res.getString(R.string.service)));
            list.add(new ContentListEntry(ContentType.BBL_CONTENTTYPE_MENU_PUSH, BBLApplication.res.getString(R.string.settings)));
            list.add(new ContentListEntry(ContentType.BBL_CONTENTTYPE_MENU_SETTINGS, BBLApplication.res.getString(R.string.settings)));
            list.add(new ContentListEntry(ContentType.BBL_CONTENTTYPE_MENU_INFO, BBLApplication.res.getString(R.string.info)));
        }
        else if (type == ContentType.BBL_CONTENTTYPE_MENU_INFO) {
            list.add(new ContentListEntry(ContentType.BBL_CONTENTTYPE_INFO_IMPRINT, BBLApplication.res.getString(R.string.info)));
            list.add(new ContentListEntry(ContentType.BBL_CONTENTTYPE_INFO_APP, BBLApplication.res.getString(R.string.info)));
            list.add(new ContentListEntry(ContentType.BBL_CONTENTTYPE_INFO_DATA_PRIVACY, BBLApplication.res.getString(R.string.info)));
            ContentListEntry feedback = new ContentListEntry(ContentType.BBL_CONTENTTYPE_INFO_FEEDBACK, BBLApplication.res.getString(R.string.info));
            // The feedback entry carries its address in param; the imprint, app and privacy
            // entries leave param unset.
            feedback.param = "feedback@league.example";
            list.add(feedback);
            // The rating entry opens the app's store page.
            ContentListEntry rating = new ContentListEntry(ContentType.BBL_CONTENTTYPE_INFO_RATING, BBLApplication.res.getString(R.string.info));
            // The store URI is built from BBLApplication.app_package_name each time the menu is
            // built, so it follows whatever value that field holds then.
            rating.param = "market://details?id=" + BBLApplication.app_package_name;
            list.add(rating);
        }
        else if (type == ContentType.BBL_CONTENTTYPE_MENU_PAYTV) {
            // The header passes Function.NONE and no target. The two link rows pass a target URI,
            // Function.WEB and the shared links label from suffix.
            String suffix = BBLApplication.res.getString(R.string.links);
            ContentListEntry header = new ContentListEntry(BBLApplication.res.getString(R.string.tvinfo), R.drawable.magenta_sport, Function.NONE, "Magenta Sport");
            // Setting layoutId gives the header row a centred layout that differs from the two
            // link rows below it.
            header.layoutId = R.layout.content_listitem_center;

            list.add(header);
            // Both link entries are created before either is added; the add order below, store
            // first and web second, sets their row order.
            ContentListEntry item = new ContentListEntry(BBLApplication.res.getString(R.string.tvinfo_appstore), R.drawable.appstore, "market://details?id=de.telekom.basketball", Function.WEB, suffix);
            ContentListEntry item2 = new ContentListEntry(BBLApplication.res.getString(R.string.tvinfo_web), R.drawable.www, "https://www.magentasport.de/", Function.WEB, suffix);

            list.add(item);

            list.add(item2);
        }
        else if (type == ContentType.BBL_CONTENTTYPE_SERVICE_FOLLOW) {
            // param holds the app deep link and the web fallback, separated by a space
            ContentListEntry facebook = new ContentListEntry(ContentType.BBL_CONTENTTYPE_SERVICE_FOLLOW_FACEBOOK);
            facebook.param = "fb://profile/000000000000000 http://m.facebook.com/exampleleague";
            list.add(facebook);

            ContentListEntry twitter = new ContentListEntry(ContentType.BBL_CONTENTTYPE_SERVICE_FOLLOW_TWITTER);
            twitter.param = "twitter://user?id=00000000 http://mobile.twitter.com/exampleleague";
            list.add(twitter);

            ContentListEntry instagram = new ContentListEntry(ContentType.BBL_CONTENTTYPE_SERVICE_FOLLOW_INSTAGRAM);
            instagram.param = "instagram://user?username=exampleleague http://instagram.com/exampleleague";
            list.add(instagram);
        }

        return list;
    }

    /**
     * Lists the drawer's top-level destinations in display order. NavigationHelper uses each
     * element's index as its menu group and order and its contentType ordinal as its item id, so
     * inserting an entry here shifts every later item.
     */
    public static List<BBLContentControllerObject> createNavigation() {

        List<BBLContentControllerObject> list = new ArrayList();

        list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_SCREEN_HOME));

        list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_SCREEN_GAMES));

        // The BCL games screen is added when either the schedule check or the standings check is
        // true. It then sits third, moving GAMECENTER from index 2 to 3.
        if (BCLHelper.showBclSchedule() || BCLHelper.showBclStandings())
            list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_SCREEN_GAMES_BCL));

        list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_PAGER_GAMECENTER));

        list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_PAGER_DATACENTER));

        list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_PAGER_NEWSCENTER));

        list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_SERVICE_MYTEAM_COLLECTION));

        list.add(new BBLContentControllerObject(ContentType.BBL_CONTENTTYPE_MENU_MORE));

        return list;
    }

    /**
     * Only GC_ACTUAL and NEWS count as subscribable. Every other type returns false, including the
     * pagers that contain those pages.
     */
    public static boolean isContentTypeSubscribable(ContentType t) {
        if (t == ContentType.BBL_CONTENTTYPE_GC_ACTUAL || t == ContentType.BBL_CONTENTTYPE_NEWS)
            return true;
        else
            return false;
    }
}
