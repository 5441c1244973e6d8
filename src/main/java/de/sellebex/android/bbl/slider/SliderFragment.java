/*
 * Shows a pager of content cards that advances on its own. getFragments takes the rows from a
 * cursor, either one passed in or one queried through the content type's PM, and turns up to a few
 * of them into SliderDetailFragment pages; with no rows it shows a single placeholder page. For
 * types other than games, onResume starts a TimerThread that sends REFRESH messages to
 * mainHandler, and handleMessage moves one page forward, wrapping around, unless the user changed
 * page since the last tick. onPause interrupts that thread. For game types the visible window is
 * chosen so that it opens at the first game whose kickoff is less than a day old.
 */
package de.sellebex.android.bbl.slider;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.news.News;
import de.sellebex.android.bbl.schedule.ScheduleEntry;
import de.sellebex.android.bbl.screen.GameEntry;
import de.sellebex.android.bbl.screen.NewsEntry;
import de.sellebex.android.bbl.screen.ScreenContentListAdapter;
import de.sellebex.android.bbl.screen.ScreenEntry;
import de.sellebex.android.bbl.videos.Youtube;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.fragment.BasicFragment;
import de.sellebex.android.fragment.ViewPagerFragment;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.NavigationHelper;
import de.sellebex.android.utils.TimerThread;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SliderFragment extends ViewPagerFragment {

    /**
     * Page shown by init and the page the timer advances from. getFragments sets it to 1 or 2 for
     * game windows so that an older game stays visible before the current one.
     */
    int selected = 0;
    /**
     * Number of pages, which is both the modulus for auto-advance and the number of indicator
     * dots. getFragments resets it to the smaller of the row count and the per-type limit.
     */
    int itemCount = 5;

    public static SliderFragment newInstance(ContentType contentType, Cursor cursor) {
    	SliderFragment f = new SliderFragment();

        Bundle args = new Bundle();
        args.putString("contenttype", contentType.name());
        f.setArguments(args);

        // The cursor is kept in a field rather than in the arguments, so it does not survive
        // recreation. A cursor passed in here is never closed by getFragments.
        f.cursor = cursor;
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();

        // only start thread for auto refresh if current type is not a game type
        if (!isGameType()) {
            // YouTube gets an interval of 11000 and every other type gets 10000; the value is
            // handed to TimerThread unchanged.
            int interval = getContentType() == ContentType.BBL_CONTENTTYPE_YOUTUBE_RSS ?
                    11000 : 10000;

            //start new refresh thread
            refreshThread = new TimerThread(mainHandler, interval);
            refreshThread.start();
        }
    }

    private ContentType contentType;

    /**
     * Resolves the type once from the "contenttype" argument and caches it; missing arguments
     * yield BBL_CONTENTTYPE_UNKNOWN. Enum valueOf throws IllegalArgumentException for a name that
     * is not a constant.
     */
    public ContentType getContentType() {

        if (contentType == null) {
            if (getArguments() != null && getArguments().containsKey("contenttype")) {
                contentType = ContentType.valueOf(getArguments().getString("contenttype"));
            } else {
                contentType = ContentType.BBL_CONTENTTYPE_UNKNOWN;
            }
        }
        return contentType;
    }

    protected TimerThread refreshThread;

    /**
     * Timer messages arrive here and are forwarded through a weak reference, so queued messages do
     * not keep the fragment alive.
     */
    public final Handler mainHandler = new SliderHandler(this);

    /**
     * Holds refreshThread's monitor for the whole step and calls notify at the end, which wakes
     * any thread waiting on that monitor. The notify runs even when nothing moved.
     */
    void handleMessage(Message msg) {
        // only swipe automatically if there is more than one item
        if (msg.what == TimerThread.REFRESH && itemCount > 1) {

            synchronized (refreshThread) {
                try {

                    // A page change since the last tick consumes that tick, so the slider does not
                    // jump right after a manual swipe.
                    if  (skipSwipe) {
                        skipSwipe = false;
                    } else {
                        // The listener is detached around the programmatic move; otherwise
                        // onPageSelected would set skipSwipe and cancel the following tick.
                        viewPager.removeOnPageChangeListener(pageChangeListener);
                        // Example: with itemCount 3 and current page 2, (2 + 1) % 3 = 0 wraps back
                        // to the first page.
                        selected = (viewPager.getCurrentItem() + 1) % itemCount;
                        viewPager.setCurrentItem(selected, true);
                        viewPager.addOnPageChangeListener(pageChangeListener);
                    }
                } catch (Exception e) {
                    Log.e("REFRESH", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }

                refreshThread.notify();
            }
        }

    }

    @Override
    public void onPause() {

        // Game types never start the thread, so it can be null here.
        if (refreshThread != null) {
            refreshThread.interrupt();
        }

        super.onPause();
    }

    protected boolean isGameType() {
        return getContentType() == ContentType.BBL_CONTENTTYPE_GAMES_ALL || getContentType() == ContentType.BBL_CONTENTTYPE_BCL_MATCHES;
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new LinkedList<>();

        // get appropriate pm class (one of news, youtube or games)
        GenericPMInterface pm = getContentType().dataType.getPM(getContext());
        // Without a PM the list stays empty and itemCount keeps its previous value.
        if (pm == null) {
            return fragments;
        }

        // News shows at most 5 pages; every other type shows at most 3.
        itemCount = getContentType() == ContentType.BBL_CONTENTTYPE_NEWS ? 5 : 3;

        // Records whether this method opened the cursor, so that only such a cursor is closed at
        // the end.
        boolean ownCursor = false;
        if (cursor == null) {
            cursor = this.getCursor(pm);
            ownCursor = true;
        }

        // Example: news with 2 rows gives min(2, 5) = 2 pages.
        itemCount = cursor == null ? 0 : Math.min(cursor.getCount(), itemCount);


        if (cursor != null && cursor.moveToFirst()) {

            if (isGameType()) {
                int selectedPosition = 0;
                // move games 1 day into the past so results are showed, too
                while (((ScheduleEntry)pm.getItem(this.cursor)).kickoff.getTime() < (System.currentTimeMillis() - (1 * 24 * 60 * 60 * 1000))) {
                    selectedPosition++;

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }

                // Trace: 5 rows of which the first 2 are old gives selectedPosition 2 and selected
                // 1. The start becomes 1, and 1 + 3 ≤ 5, so the window covers rows 1–3 and page 1
                // is row 2, the first recent game.
                if (selectedPosition > 0) {
                    this.selected = 1;
                }

                // Trace: with 5 rows where only the last is recent, selectedPosition is 4, so the
                // start is 3. Because 3 + 3 > 5 the start becomes 2, and selected 2 points at row
                // 4.
                if (selectedPosition == cursor.getCount() - 1 && cursor.getCount() > 2) {
                    this.selected = 2;
                }

                selectedPosition = selectedPosition > 0 ? selectedPosition - 1 : 0;
                // With fewer than 3 rows the result is negative, moveToPosition fails and the
                // window falls back to the first row.
                selectedPosition = selectedPosition + 3 > cursor.getCount() ? cursor.getCount() - 3 : selectedPosition;

                if (!cursor.moveToPosition(selectedPosition)) {
                    cursor.moveToFirst();
                }
            }

            int indexItem = 0;
            // Collects pages until itemCount have been built or the rows run out. Rows of a type
            // that produces no entry are skipped without counting.
            do {
                ScreenEntry contentItem = null;

                if (isGameType()) {
                    Context ctx = getContext();
                    ScheduleEntry entry = (ScheduleEntry)pm.getItem(this.cursor);
                    contentItem = new GameEntry(ctx, entry, false, false);
                } else if (getContentType() == ContentType.BBL_CONTENTTYPE_NEWS) {
                    News item = new News();
                    item.setValuesFromCursor(this.cursor);

                    Context ctx = getContext();
                    contentItem = new NewsEntry(ctx, item);
                } else if (getContentType() == ContentType.BBL_CONTENTTYPE_YOUTUBE_RSS) {
                    Youtube item = new Youtube();
                    item.setValuesFromCursor(this.cursor);

                    Context ctx = getContext();
                    contentItem = new NewsEntry(ctx, item);
                }

                if (contentItem != null) {
                    fragments.add(SliderDetailFragment.newInstance(contentItem));
                    indexItem ++;
                }


            } while (cursor.moveToNext() && indexItem < itemCount);

        } else {

            // Reached when there is no cursor or it is empty. itemCount is then 0, so no dots are
            // drawn and the timer never moves this single page.
            if (isGameType()) {
                Context ctx = getContext();
                ScheduleEntry dummyScheduleEntry = new ScheduleEntry("", -1, 0, new Date(), 1, "PreMatch", BBLApplication.getMyTeamId(), "", 0, BBLApplication.getMyTeamId(), "", 0, null, null, null);
                GameEntry item = new GameEntry(ctx, dummyScheduleEntry, false, false);
                fragments.add(SliderDetailFragment.newInstance(item));
            } else {
                Context ctx = getContext();
                News item = new News();
                NewsEntry entry = new NewsEntry(ctx, item);
                fragments.add(SliderDetailFragment.newInstance(entry));
            }

        }

        // A cursor supplied through newInstance stays open, and ownership of it remains with the
        // caller.
        if (ownCursor && cursor != null) {
            cursor.close();
            cursor = null;
        }

        return fragments;
    }

    private Cursor cursor;

    /**
     * All-games queries filter by data type plus the user's team id. BCL matches and other filter
     * types filter by data type only, and every other type reads all rows.
     */
    protected Cursor getCursor(GenericPMInterface gpmi) {

        if (getContentType() == ContentType.BBL_CONTENTTYPE_GAMES_ALL) {
            return gpmi.getByFilter(new String[]{getContentType().dataType.toString(),
                    BBLApplication.getMyTeamId()});
        } else if (getContentType() == ContentType.BBL_CONTENTTYPE_BCL_MATCHES) {
            return gpmi.getByFilter(new String[]{getContentType().dataType.toString()});
        } else if (getContentType().dataType.isFilterType()) {
            return gpmi.getByFilter(new String[]{getContentType().dataType.toString()});
        } else {
            return gpmi.getAll();
        }
    }

    /**
     * One slider page. Its layout id travels in the arguments, while the entry itself lives only
     * in a field, so after recreation item is null and showData draws nothing.
     */
    public static class SliderDetailFragment extends BasicFragment {

        ContentEntry item = null;

        public static SliderDetailFragment newInstance(ContentEntry item) {
            SliderDetailFragment f = new SliderDetailFragment();

            // Supply layout id as an argument.
            Bundle args = new Bundle();
            args.putInt("layout", item.layoutId);
            f.setArguments(args);

            f.item = item;
            return f;
        }

        @Override
        protected int getContentView() {
            return getArguments() != null && getArguments().containsKey("layout") ? getArguments().getInt("layout") : R.layout.empty_view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            disableRefresh = true;
            showData();
        }

        @Override
        protected void init() {

        }

        @Override
        public void refresh() {

        }

        protected void showData() {

            // getView is null until the view exists, so nothing is filled before that point.
            if (item != null && getView() != null) {
                ScreenContentListAdapter.fillLayout(item, getView());

                // The whole page becomes clickable only when the entry's function reports it as
                // clickable. The click passes a null list and a position and id of 0.
                if (item.function != null && item.function.isClickAble()) {
                    getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.onListItemClick(getActivity(), null, v, 0, 0);
                        }
                    });
                }

            }
        }

        @Override
        public CharSequence getPageTitle() {
            return null;
        }
    }

    /**
     * Rebuilds one dot per page, and tapping a dot jumps to that page. The margin is 4 times the
     * integer densityDpi / 160: at 480 dpi that gives 4 × 3 = 12 px, and at 240 dpi the 1.5
     * truncates to 1, giving 4 px.
     */
    public void correctIndicators() {

        final LinearLayout container = (LinearLayout)findViewById(R.id.indicator_container);
        container.removeAllViews();

        for (int i = 0; i < itemCount; i++) {
            ImageView view = new ImageView(this.getContext());

            int dpiConversion = getResources().getDisplayMetrics().densityDpi / 160;
            int paddingSize = 4;

            // view width and height
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // margin to get some space between dots
            params.setMargins(paddingSize * dpiConversion, 0, paddingSize * dpiConversion, 0);

            // set size
            view.setLayoutParams(params);
            view.setImageResource(R.drawable.dot_small);

            final int tabPosition = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(tabPosition, true);
                }
            });

            container.addView(view);
        }
    }

    @Override
    protected void init() {
        super.init();
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        tabStrip.setVisibility(View.GONE);

        // Dots are rebuilt here only when the start page is not 0.
        if (this.selected != 0) {
            correctIndicators();
        }

        // The listener is attached after the initial setCurrentItem, so the starting selection
        // does not set skipSwipe.
        viewPager.setCurrentItem(this.selected);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    boolean skipSwipe = false;

    final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Any selection reaching this listener counts as manual, because the timer detaches
            // the listener while it moves the pager.
            skipSwipe = true;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public NavigationHelper.TabStyle getTabStyle() {
        return NavigationHelper.TabStyle.SLIDER;
    }

    static class SliderHandler extends Handler {
        private final WeakReference<SliderFragment> fragment;

        SliderHandler(SliderFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg
        ) {
            // Once the fragment has been collected, messages are dropped.
            SliderFragment f = fragment.get();
            if (f == null) {
                return;
            }
            f.handleMessage(msg);
        }
    }

}
