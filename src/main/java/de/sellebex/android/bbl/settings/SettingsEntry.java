/*
 * Represents one push-notification switch built from a remote JSON setting: preference key, on/off
 * state, topic, an optional mutually exclusive topic, and an optional team. changeSetting asks
 * GcmRegistrationIntentService to cancel the topic when it is on. When it is off, it asks the
 * service to subscribe it, and also to cancel the exclusive topic if that setting is currently on.
 */
package de.sellebex.android.bbl.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.sellebex.android.bbl.R;
import de.sellebex.android.content.entry.ContentListEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsEntry extends ContentListEntry {
    /**
     * Null when the JSON has no "key".
     */
    public final String parameter;
    public boolean value;
    public String topic;
    public String excludeTopic;
    public String teamId;

    public SettingsEntry(String parameter) {
		super();
		this.parameter = parameter;
	}
	
	public SettingsEntry(JSONObject setting, Context context) {
		// Parsing stops at the first missing field, so earlier fields keep their parsed values and
		// later ones keep these defaults; for example, a missing "key" leaves the text and icon
		// set but parameter null and value false.
		String text = "";
		String parameter = null;
	    String section = "";
	    int resourceId = R.drawable.info;
		try {
			text = ResourceMapper.getStringResource(setting.getString("title"));
			section = ResourceMapper.getStringResource(setting.getString("section"));
			resourceId = ResourceMapper.getDrawableResource(setting.getString("icon"));
			parameter = setting.getString("key");
			value = setting.getBoolean("value");
			topic = setting.getString("topic");
            if (setting.has("exclude_topic")) {
                excludeTopic = setting.getString("exclude_topic");
            } else {
                // An empty string means there is no exclusive topic.
                excludeTopic = "";
            }
			if (setting.has("team")) {
				teamId = setting.getString("team");
			}
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		this.text = text;
		// The final field is assigned once, after the try block, because the parse may fail before
		// "key" is read.
		this.parameter = parameter;
		this.section = section;
		this.resourceId = resourceId;
    }
	
	// returns the number of topics whose subscription was changed
	public int changeSetting(Activity activity) {
		// value is the state before the change and is not flipped here.
		if (value) {
			Intent intent = new Intent(activity, GcmRegistrationIntentService.class);
			intent.putExtra("cancelTopics", new String[] {topic});
	        activity.startService(intent);
	        return 1;
		} else {
			boolean cancelExclusiveTopic = false;
			Intent intent = new Intent(activity, GcmRegistrationIntentService.class);
			intent.putExtra("topics", new String[]{topic});
			if (excludeTopic != null && !excludeTopic.isEmpty()) {
				// If reading the exclusive setting's value fails, cancelExclusiveTopic stays false
				// and only the subscription is sent.
				JSONObject exclusiveSetting = GcmRegistrationIntentService.getRemoteNotificationSettingForTopic(activity, excludeTopic);
				try {
					cancelExclusiveTopic = exclusiveSetting.getBoolean("value");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (cancelExclusiveTopic) {
					intent.putExtra("cancelTopics", new String[]{excludeTopic});
				}
			}
            activity.startService(intent);
			// Example: turning on a topic whose exclusive topic is currently on sends one intent
			// with both lists and returns 2.
			return cancelExclusiveTopic ? 2 : 1;
		}
	}
}
