/*
 * A news article record kept as a GenericEntry that also works as a list function target and as a
 * page source for the detail pager. buildFunctionArguments packs guidUrl and the news data type
 * for the NEWS_DETAIL content type. buildNewsDetailFragment turns the stored fields into a
 * NewsDetailFragment, adding a page counter and a formatted date.
 */
package de.sellebex.android.bbl.news;

import android.os.Bundle;

import de.sellebex.android.bbl.content.ContentType;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.content.Function;
import de.sellebex.android.generic.GenericEntry;
import de.sellebex.android.utils.DateUtil;

import java.util.Date;

public class News extends GenericEntry implements Function.FunctionObject, NewsDetailViewPagerFragment.NewsDetailInterface {
	public int _id;
	public String guidUrl;	
	public Date pubDate;
	public String articleId;
	public String itemDescription;
	public String itemHash;
	public String itemTitle;
	public String linkUrl;
	public String imageUrl;
	public String itemContent;	
	/**
	 * A Boolean rather than a boolean, so clear can set it to null.
	 */
	public Boolean read;
		
	public News() {}
		
	private static GenericEntry instance; 
	/**
	 * Creates one shared empty instance on the first call and returns that same object afterwards.
	 */
	public static GenericEntry getInstance() {
		if(instance==null) {
			instance = new News();
		}
		return instance;
	} 	
		
	public News(String guidUrl, String imageUrl, String itemDescription, String itemHash, String itemTitle, String linkUrl, Date pubDate ,boolean read, String articleId, String itemContent) {
		this.guidUrl =guidUrl;
		this.imageUrl = imageUrl;
		this.itemDescription = itemDescription;
		this.itemHash = itemHash;
		this.itemTitle = itemTitle;
		this.linkUrl = linkUrl;
		this.pubDate = pubDate;
		this.read = read;
		this.articleId = articleId;
		this.itemContent = itemContent;						
	}			
	
	@Override
	public void clear(){		
		// Resets every field except _id.
		guidUrl=null;
		imageUrl=null;
		itemDescription=null;
		itemHash=null;
		itemTitle=null;
		linkUrl=null;
		pubDate=null;
		read=null;		
		articleId=null;
		itemContent=null;		
	}
		
	@Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

	@Override	
	public String getSortOrder() {
		// Orders rows by pubDate, newest first.
		return "pubDate DESC";	
	}
	
	@Override
	public String getFilter(String[] tableViewTitles) {
		return null;	
	}

	@Override
	public Bundle buildFunctionArguments() {
		Bundle arguments = new Bundle();
    	arguments.putString("guidUrl", guidUrl);
		arguments.putString("newsDataType", DataType.DATATYPE_BBL_NEWS.toString());
		return arguments;
	}

	@Override
	public ContentType getFunctionContentType() {
		return ContentType.BBL_CONTENTTYPE_NEWS_DETAIL;
	}	
		
	@Override
	public NewsDetailFragment buildNewsDetailFragment(int position, int size) {
		// position is zero-based: position 0 of 5 gives "Nachricht 1/5".
		String pageTitle = "Nachricht "+(position+1)+"/"+size;
		// The formatted date has " Uhr" appended.
		return NewsDetailFragment.newInstance(pageTitle,itemTitle,itemDescription,itemContent,imageUrl,DateUtil.getDateAsStringDateAndTime(pubDate)+" Uhr",linkUrl);
	}

	@Override
	public String getGuidUrl() {
		return guidUrl;
	}	
}
