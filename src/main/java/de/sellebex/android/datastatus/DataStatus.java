/*
 * Holds the stored update state for one url: the last hash seen, when it was recorded, a validity
 * window and an optional param, as kept in the datastatus table.
 */
package de.sellebex.android.datastatus;

import java.util.Date;

public class DataStatus implements Cloneable {

	public String url;
	public String lastUpdateHash;
	public Date lastUpdateTime;
	public Date validFrom;
	public Date validUntil;
	public String param;

	public DataStatus(String url, String lastUpdateHash, Date lastUpdateTime, Date validFrom, Date validUntil) {
		this.url = url;
		this.lastUpdateHash = lastUpdateHash;
		this.lastUpdateTime = lastUpdateTime;
		this.validFrom = validFrom;
		this.validUntil = validUntil;
	}
	
	public DataStatus(String url, String param, String lastUpdateHash, Date lastUpdateTime, Date validFrom, Date validUntil) {
		this(url, lastUpdateHash, lastUpdateTime, validFrom, validUntil);
		this.param = param;
	}

	/**
	 * Object.clone copies the fields shallowly, so a clone shares the same Date instances with the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
