/*
 * Shows one news article from the arguments that newInstance stores: image, date, title, teaser,
 * HTML content and an action area. When the article link contains the press-review path, press
 * reviews are fetched with DataFetchTask, and onTaskComplete rebuilds the action area with one
 * clickable row per review. For any other non-blank link, a single row opens the original article.
 * The arguments bundle holds all the article's state; getPageTitle also reads the page title from
 * it.
 */
package de.sellebex.android.bbl.news;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.bbl.utils.ContentTypeDataUpdatedHandler;
import de.sellebex.android.bbl.utils.ContentTypeDataUtil;
import de.sellebex.android.bbl.utils.DataFetchTask;
import de.sellebex.android.content.ContentListAdapter;
import de.sellebex.android.content.entry.ContentEntry;
import de.sellebex.android.content.entry.ContentListEntry;
import de.sellebex.android.fragment.BasicFragment;
import de.sellebex.android.fragment.ListDetailFragment;
import de.sellebex.android.generic.AsyncTaskCompleteListener;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.Log;
import de.sellebex.android.utils.URLUtils;

import java.util.List;

public class NewsDetailFragment extends BasicFragment implements AsyncTaskCompleteListener<List> {

	/**
	 * These keys are shared by newInstance, which writes them, and showData, which reads them.
	 */
	private static final String ITEMTITLE = "ITEMTITLE";
	private static final String LINK = "LINK";
	private static final String ITEMDESCRIPTION = "ITEMDESCRIPTION";
	private static final String CONTENT = "CONTENT";
	private static final String IMAGE = "IMAGE";
	private static final String PUBDATE = "PUBDATE";

	public static NewsDetailFragment newInstance(String pageTitle,String itemTitle,String itemDescription, String content, String imageUrl, String pubDate, String link){
		NewsDetailFragment newFragment = new NewsDetailFragment();     

		Bundle args = new Bundle();
		args.putString(ITEMTITLE, itemTitle);
		args.putString(ITEMDESCRIPTION, itemDescription);
		args.putString(CONTENT, content);
		args.putString("pageTitle",pageTitle);
		args.putString(IMAGE, imageUrl);
		args.putString(PUBDATE, pubDate);
		args.putString(LINK,link);
		newFragment.setArguments(args);   
		
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Instances flagged LISTDETAILFRAGMENT_ISDETAIL clear setHasOptionsMenuOnCreate, and this
		// happens before super.onCreate runs.
		if(getArguments()!=null && getArguments().getBoolean(ListDetailFragment.LISTDETAILFRAGMENT_ISDETAIL,false)) setHasOptionsMenuOnCreate = false;
		super.onCreate(savedInstanceState);
	}	

	@Override
	public CharSequence getPageTitle() {
		// With no arguments an empty title is returned instead of dereferencing null.
		if(getArguments()==null) return "";
		
		return getArguments().getString("pageTitle");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Refresh is turned off, and refresh() below does nothing.
		disableRefresh = true;							
		showData();   
	}

	protected void showData() {
		// Returns early once the activity is gone or the fragment is inactive, so no views are
		// touched.
		if(getActivity()==null || !isActivityRunning() || !isFragmentActive()) return;
		
        ImageView iv = (ImageView)findViewById(R.id.news_image);
        String imageUrl = null;
        if(getArguments()!=null) imageUrl = getArguments().getString(IMAGE);
        // A missing or empty image URL hides the image view.
        if(imageUrl!=null && imageUrl.length()>0){
        	iv.setTag(URLUtils.encodeURL(imageUrl));		
    		new DownloadImageTask().saveExecute((ImageView)iv);
        } else {
        	iv.setVisibility(View.GONE);
        }
        
        TextView tv = ((TextView)findViewById(R.id.news_detail_date));
		// From here getArguments() is dereferenced without a check, so the fragment needs the
		// arguments that newInstance sets.
		tv.setText(getArguments().getString(PUBDATE));
        tv = ((TextView)findViewById(R.id.news_detail_title));
        tv.setText(getArguments().getString(ITEMTITLE));
        tv = ((TextView)findViewById(R.id.news_detail_text));
        String itemDescription = getArguments().getString(ITEMDESCRIPTION);
        if(itemDescription!=null && !itemDescription.isEmpty()) {
	        tv.setText(itemDescription.trim());
	        tv.setVisibility(View.VISIBLE);
        } else{
        	tv.setVisibility(View.GONE);
        }
        
        String request = getArguments().getString(CONTENT);
        if(request!=null && !request.isEmpty()){	        
        	tv = ((TextView)findViewById(R.id.news_content));
	        // The HTML is rendered; with no content, news_content keeps its layout text.
	        tv.setText(Html.fromHtml(request));
        }
        // Applies to whichever view tv last pointed at: news_content when content exists,
        // otherwise news_detail_text.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        
        LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        LinearLayout actionLayout = ((LinearLayout)findViewById(R.id.news_actions));
		// Cleared first so that calling showData again does not duplicate the action rows.
		actionLayout.removeAllViews();

        String url = getArguments().getString(LINK);
		// A blank or missing link leaves the action area empty.
		if(url!=null && !"".equals(url.trim())) {
			if(url.contains("news/feste-artikel/pressespiegel")){
				// Fetching right away shows what is already stored; both ContentTypeDataUtil
				// callbacks fetch again, so the list is reloaded whether or not the data changed.
				executeFetch();
				ContentTypeDataUpdatedHandler isUpdatedHandler = new ContentTypeDataUpdatedHandler() {					
					@Override
					public void handleDataUpdate(ContentType contentType) {
						executeFetch();
					}
					@Override
					public void handleDataNotUpdated(ContentType contentType) {
						executeFetch();
					}
				};
				new ContentTypeDataUtil(ContentType.BBL_CONTENTTYPE_NEWS_PRESS_REVIEW, getActivity(),isUpdatedHandler);
			} else {
		    	// A null inflater leaves the action area empty.
		    	if(li == null) return;
		        addLine(actionLayout);
						
				LinearLayout ll = (LinearLayout)li.inflate(R.layout.content_listitem, actionLayout, false);
				// The row opens the article link through Function.WEB when clicked.
				final ContentListEntry contentEntry = new ContentListEntry(getString(R.string.read_the_original_article), url, Function.WEB);
				ContentListAdapter.fillLayout(contentEntry,ll);
				ll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						contentEntry.onListItemClick(getActivity(), null, null, 0, 0); 			 
					}
				});
				actionLayout.addView(ll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
			}
		}
	}

	void executeFetch() {
		
		// This fragment is the listener, so the fetched list arrives in onTaskComplete.
		DataFetchTask downloadPressreviewTask = new DataFetchTask(getContext(),new PressReviewFetcher(),this);			
		downloadPressreviewTask.execute();	
	}

	@Override
	protected void init() {}
	
	@Override
	protected int getContentView() {
		return R.layout.news_detail;
	}

	@Override
	public void refresh() {}
    
	private void addLine(LinearLayout actionLayout) {
		View view = new View(getContext());		
		view.setBackgroundColor(getResources().getColor(R.color.CD_COLOR_TABLEVIEW_SEPARATOR));
		// A full-width separator one pixel high, since LayoutParams sizes are in pixels.
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		actionLayout.addView(view);
	}

	@Override
	public void onTaskComplete(List result) {
		// A null result or an inactive fragment leaves the current rows unchanged.
		if(getActivity()==null || result==null || !isActivityRunning() || !isFragmentActive()) return;
    	Log.d("Pressreview","reloading pressreview with "+result.size()+" article");
    	
        LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(li == null) return;
        
        LinearLayout actionLayout = ((LinearLayout)findViewById(R.id.news_actions));
		// Each completed fetch replaces the rows instead of appending, so the two fetches from
		// showData do not double them.
		actionLayout.removeAllViews();
		
		// Unchecked cast: every element must be a PressReview, or the loop throws
		// ClassCastException.
		for (PressReview pressReview : ((List<PressReview>)result)) {
			
			addLine(actionLayout);
			
			LinearLayout ll = (LinearLayout)li.inflate(R.layout.news_press_review, actionLayout, false);
	        
			TextView pr = ((TextView)ll.findViewById(R.id.news_press_review_publisher));
			pr.setText(pressReview.creator);
			pr = ((TextView)ll.findViewById(R.id.news_press_review_title));
			pr.setText(pressReview.title);
			pr = ((TextView)ll.findViewById(R.id.news_press_review_text));
			pr.setText(pressReview.content);

			// Clicking a review row opens that review's link through Function.WEB.
			final ContentEntry ce = new ContentEntry(pressReview.linkUrl, Function.WEB);						
			ll.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					ce.onListItemClick(getActivity(), null, null, 0,0);
				}
			});			
			actionLayout.addView(ll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
		}
	}
	
}
