/*
 * Holds one advertising entry's guid, image and link URLs as a GenericEntry; getInstance lazily
 * creates a single shared empty instance, and clear resets the three URLs but leaves _id
 * untouched.
 */
package de.sellebex.android.bbl.news;

import de.sellebex.android.generic.GenericEntry;

public class Advertising extends GenericEntry {
	public int _id;
	public String guidUrl;
	public String imageUrl;
	public String linkUrl;

	public Advertising() {}		
	
	private static GenericEntry instance; 
	public static GenericEntry getInstance() {
		if(instance==null) {
			instance = new Advertising();
		}
		return instance;
	} 	
		
	public Advertising(String guidUrl, String imageUrl,	String linkUrl) {
		this.guidUrl = guidUrl;
		this.imageUrl = imageUrl;
		this.linkUrl = linkUrl;		
	}
	
	@Override
	public void clear() {
		guidUrl=null;
		imageUrl=null;
		linkUrl=null;
	}

	@Override
	public String getSortOrder() {
		return null;	
	}
	
	@Override
	public String getFilter(String[] tableViewTitles) {
		return null;	
	}	
}
