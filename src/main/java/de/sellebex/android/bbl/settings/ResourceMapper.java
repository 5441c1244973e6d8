/*
 * Turns names that come from remote settings into localized strings and drawable ids, using two
 * static tables filled in static initializers. All lookups are static, so the singleton instance
 * carries no state. A name that is not in a table falls back: a string lookup returns the name
 * itself, and a drawable lookup returns tbi_news.
 */
package de.sellebex.android.bbl.settings;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.R;

import java.util.HashMap;

public class ResourceMapper {
    /**
     * The private constructor limits the class to this one instance, but nothing in the lookups
     * depends on it.
     */
    private static final ResourceMapper ourInstance = new ResourceMapper();

    public static final HashMap<String, Integer> namedStringResources = new HashMap<>();
    static {
        namedStringResources.put("push_notifications", R.string.push_notifications);
        namedStringResources.put("push_notifications_news", R.string.push_notifications_news);
        namedStringResources.put("news", R.string.news);
        namedStringResources.put("videos", R.string.videos);
        namedStringResources.put("tickets", R.string.tickets);
        namedStringResources.put("push_notifications_games", R.string.push_notifications_games);
        namedStringResources.put("push_notifications_games_bcl", R.string.push_notifications_games_bcl);
        namedStringResources.put("subscribe_myteam_start", R.string.subscribe_myteam_start);
        namedStringResources.put("subscribe_myteam_quarter", R.string.subscribe_myteam_quarter);
        namedStringResources.put("subscribe_myteam_final", R.string.subscribe_myteam_final);
        namedStringResources.put("error_message_push_registration", R.string.error_message_push_registration);
        namedStringResources.put("error_message_push_connecting", R.string.error_message_push_connecting);
        namedStringResources.put("error_message_push_subscribe", R.string.error_message_push_subscribe);
        namedStringResources.put("error_message_push_unsubscribe", R.string.error_message_push_unsubscribe);
    }
    public static final HashMap<String, Integer> namedDrawableResources = new HashMap<>();
    static {
        // Drawable keys are a separate namespace from string keys; "list_news", not "news",
        // selects the news icon.
        namedDrawableResources.put("list_news", R.drawable.tbi_news);
        namedDrawableResources.put("bbl_games", R.drawable.tbi_games);
        namedDrawableResources.put("list_video", R.drawable.video);
        namedDrawableResources.put("tickets", R.drawable.tickets);
    }

    public static ResourceMapper getInstance() {
        return ourInstance;
    }

    private ResourceMapper() {
	}
	
	/**
	 * Example: "news" resolves to the localized text through Application.res, while "foo" comes
	 * back unchanged; a null name is not a HashMap key here, so null is returned.
	 */
	public static String getStringResource(String name) {
        if (namedStringResources.containsKey(name)) {
            return Application.res.getString(namedStringResources.get(name));
        }
		return name;
	}
	
	/**
	 * Checking containsKey first avoids unboxing a missing value; any unknown icon name gets the
	 * news icon.
	 */
	public static int getDrawableResource(String name) {
		if (namedDrawableResources.containsKey(name)) {
			return namedDrawableResources.get(name);
		}
		return R.drawable.tbi_news;
	}
}
