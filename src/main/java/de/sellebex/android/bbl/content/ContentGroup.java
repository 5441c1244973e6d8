/*
 * Groups content kinds and maps each group to the function that opens it on click and to the fully
 * qualified name of the activity that hosts it.
 */
package de.sellebex.android.bbl.content;

import de.sellebex.android.Application;
import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.bcl.BCLLivetickerActivity;
import de.sellebex.android.content.ContentFunctionInterface;

public enum ContentGroup {
    BBL_CONTENTGROUP_UNSPEZIFIC,
    BBL_CONTENTGROUP_EMBEDEDPAGE,
    BBL_CONTENTGROUP_WEBPAGE,
    BBL_CONTENTGROUP_DATA,
    BBL_CONTENTGROUP_MENU,
    BBL_CONTENTGROUP_VIEWPAGER,
    BBL_CONTENTGROUP_LIVETICKER,
    BBL_CONTENTGROUP_QRSCAN,
    BBL_CONTENTGROUP_COLLECTION,
    BBL_CONTENTGROUP_LIVETICKER_BCL;

    /**
     * Both liveticker groups open through an intent. The groups not listed here (unspecific, data,
     * menu, viewpager and collection) all open as a fragment.
     */
    public ContentFunctionInterface getFunction() {
        switch (this) {
            case BBL_CONTENTGROUP_WEBPAGE:
                return Function.WEB;
            case BBL_CONTENTGROUP_EMBEDEDPAGE:
                return Function.WEBVIEW;
            case BBL_CONTENTGROUP_LIVETICKER_BCL:
            case BBL_CONTENTGROUP_LIVETICKER:
                return Function.INTENT;
            case BBL_CONTENTGROUP_QRSCAN:
                return Function.QRSCAN;
            default:
                return Function.FRAGMENT;
        }
    }

    /**
     * The name is the app package name joined by a dot to a simple class name. For a package
     * "a.b", the BCL liveticker group gives "a.b.BCLLivetickerActivity", and every other
     * non-liveticker group gives "a.b.BBLActivity".
     */
    public String getActivityClass() {
        switch (this) {
            case BBL_CONTENTGROUP_LIVETICKER_BCL:
                return Application.app_package_name + "." + BCLLivetickerActivity.class.getSimpleName();
            case BBL_CONTENTGROUP_LIVETICKER:
                return Application.app_package_name + "." + BBLApplication.LIVETICKER_ACTIVITY_NAME;
            default:
                return Application.app_package_name + "." + BBLActivity.class.getSimpleName();
        }
    }
}
