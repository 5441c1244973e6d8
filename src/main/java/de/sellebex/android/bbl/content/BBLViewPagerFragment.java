/*
 * Hosts a ViewPager whose pages come from ContentHelper.createViewPager for this fragment's
 * ContentType. getFragments, getPageTitles, the page listener and onResume each rebuild that list
 * and index into it, so they rely on it keeping the same order. On resume the pager moves once to
 * a start index, then to the page named by a one-shot "currentContentType" argument if present,
 * and only then reattaches the analytics listener. On each page change the listener records the
 * selected page's type, adjusts the window's keep-screen-on flag and reports the page.
 */
package de.sellebex.android.bbl.content;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.ContentHelper;
import de.sellebex.android.bbl.utils.AnalyticsHelper;
import de.sellebex.android.fragment.ViewPagerFragment;

import java.util.LinkedList;
import java.util.List;

public class BBLViewPagerFragment extends ViewPagerFragment {
    private ContentType contentType;
    /**
     * Set to true once the start page has been applied; it is saved and restored with the instance
     * state, so a recreated fragment does not jump back to the start page.
     */
    private boolean moveToStartController;
    /**
     * This is the content type of the visible page, updated on every page selection and on every
     * resume.
     */
    public ContentType currentPageContentType;

    private final ViewPager.SimpleOnPageChangeListener analyticsListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // position indexes a freshly built controller list, which must match the pages
            // returned by getFragments.
            currentPageContentType = ContentHelper.createViewPager(getContentType()).get(position).contentType;

            checkKeepScreenOn();

            AnalyticsHelper.trackContentType(currentPageContentType, getActivity());
        }
    };

    public static BBLViewPagerFragment newInstance(ContentType contentType) {
        BBLViewPagerFragment fragment = new BBLViewPagerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("contenttype", contentType.name());
        fragment.setArguments(bundle);

        return fragment;
    }

    public static BBLViewPagerFragment newInstance(ContentType contentType, Bundle arguments) {
        BBLViewPagerFragment fragment = new BBLViewPagerFragment();

        Bundle bundle = new Bundle();
        // As in the other factory, "contenttype" is removed from the caller's bundle before
        // copying so that the parameter overrides it.
        if (arguments != null) {
            arguments.remove("contenttype");
            bundle.putAll(arguments);
        }
        bundle.putString("contenttype", contentType.name());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> list = new LinkedList<>();

        for (BBLContentControllerObject cco : ContentHelper.createViewPager(getContentType())) {
            // A controller without parameters gets the content type's default fragment. One with
            // parameters gets a fragment built from them.
            if (cco.parameters == null) {
                list.add(cco.contentType.getFragment());
            } else {
                list.add(cco.contentType.getFragmentWithArguments(cco.parameters));
            }
        }

        return list;
    }

    @Override
    protected List<String> getPageTitles() {
        List<String> list = new LinkedList<>();

        for (BBLContentControllerObject cco : ContentHelper.createViewPager(getContentType())) {
            list.add(cco.viewTitle);
        }

        return list;
    }

    public ContentType getContentType() {
        // Unlike the section list, an UNKNOWN result is not final: the arguments are read again on
        // each call until a known type is found.
        if (contentType == null || contentType == ContentType.BBL_CONTENTTYPE_UNKNOWN) {
            if (getArguments() != null && getArguments().containsKey("contenttype")) {
                contentType = ContentType.valueOf(getArguments().getString("contenttype"));
            } else {
                contentType = ContentType.BBL_CONTENTTYPE_UNKNOWN;
            }
        }

        return contentType;
    }

    @Override
    public void onResume() {
        super.onResume();

        // listener is detached while the page is set programmatically
        viewPager.removeOnPageChangeListener(analyticsListener);

        // This applies only on the first resume; later resumes keep whatever page the user is on.
        if (!moveToStartController) {
            viewPager.setCurrentItem(ContentHelper.startIndexForViewPager(getContentType()));
            moveToStartController = true;
        }

        // This argument is consumed. The pager moves to the first page whose type matches, or
        // stays put if none does, and the key is removed so the move happens only once.
        if (getArguments() != null && getArguments().containsKey("currentContentType")) {
            ContentType currentType = ContentType.valueOf(getArguments().getString("currentContentType"));

            int i = 0;
            for (BBLContentControllerObject bccco : ContentHelper.createViewPager(getContentType())) {
                if (bccco.contentType.equals(currentType)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
                i++;
            }

            getArguments().remove("currentContentType");
        }

        // The listener is attached only after the programmatic moves above, so those moves are not
        // tracked through onPageSelected. The explicit calls below report the resulting page
        // instead.
        viewPager.addOnPageChangeListener(analyticsListener);

        currentPageContentType = ContentHelper.createViewPager(getContentType()).get(viewPager.getCurrentItem()).contentType;

        checkKeepScreenOn();

        AnalyticsHelper.trackContentType(currentPageContentType, getActivity());
        // Both the visible page's type and the pager's own type are reported.
        AnalyticsHelper.trackContentType(getContentType(), getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("moveToStartController", moveToStartController);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            moveToStartController = savedInstanceState.getBoolean("moveToStartController", false);
        }
    }

    @Override
    public CharSequence getPageTitle() {
        return getContentType().getText();
    }

    private void checkKeepScreenOn() {
        // On the GC_ACTUAL page the flag follows the "keepScreenOn" preference, which defaults to
        // true. On any other page of the game-center pager the flag is cleared. Other pagers leave
        // it untouched.
        if (currentPageContentType == ContentType.BBL_CONTENTTYPE_GC_ACTUAL) {
            if (getActivity() == null) {
                return;
            }

            if (BBLApplication.prefs.getBoolean("keepScreenOn", true)) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (getContentType() == ContentType.BBL_CONTENTTYPE_PAGER_GAMECENTER) {
            if (getActivity() == null) {
                return;
            }

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
