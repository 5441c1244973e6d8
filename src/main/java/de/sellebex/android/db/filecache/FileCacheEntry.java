/*
 * Holds one row of the file cache table: the uid, its creation and last access times, and its
 * size, without the table's _id.
 */
package de.sellebex.android.db.filecache;

import java.util.Date;

public class FileCacheEntry implements Cloneable {

	public String uid;

	public Date creationtime;

	public Date lastaccesstime;

	public long size;

	public FileCacheEntry(String uid, Date creationtime, Date lastaccesstime, long size) {
		this.uid = uid;
		this.creationtime = creationtime;
		this.lastaccesstime = lastaccesstime;
		this.size = size;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares the same Date objects.
		return super.clone();
	}
}
