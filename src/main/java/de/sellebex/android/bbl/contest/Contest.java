/*
 * Holds one contest entry: its id, uuid, title, validity window, message fields and an
 * image-prefetch flag. It also supplies the filter used to look a contest up by uuid. getInstance
 * lazily creates one shared Contest that serves as the GenericEntry descriptor for this type.
 */
package de.sellebex.android.bbl.contest;

import de.sellebex.android.generic.GenericEntry;

import java.util.Date;

public class Contest extends GenericEntry {

    /**
     * Shared descriptor instance, created on the first getInstance call and reused afterwards.
     */
    private static GenericEntry instance;

    public int _id;
    public String uuid;
    public String title;
    public Date valid_from;
    public Date valid_to;
    public Date message_timestamp;
    public String message_text;
    public String message_title;
    public String prefetchImageString;


    public static GenericEntry getInstance() {
        if (instance == null) {
            instance = new Contest();
        }
        return instance;
    }

    public boolean occurNow() {
        // Both bounds are exclusive: a contest is current only when now is strictly after
        // valid_from and strictly before valid_to.
        return valid_from.getTime() < System.currentTimeMillis() && valid_to.getTime() > System.currentTimeMillis();
    }

    @Override
    public String getSortOrder() {
        // Returns null, so no sort order is supplied for contest queries.
        return null;
    }

    @Override
    public String getFilter(String[] filterParams) {
        // A filter is built only for exactly one parameter; any other count, or a null array,
        // gives null. For example, it's becomes 'it''s' inside the literal.
        if (filterParams != null && filterParams.length == 1) {
            // escape single quotes for the SQL literal
            String uuid = filterParams[0] == null ? null : filterParams[0].replace("'", "''");
            return "uuid = '" + uuid + "'";
        }
        return null;
    }

    public boolean prefetchImage() {
        // Any value other than exactly "false", including null, enables prefetching.
        return !"false".equals(prefetchImageString);
    }


}
