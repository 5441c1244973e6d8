package de.sellebex.android.generic;

import android.database.Cursor;

/**
 * Call order used by the plist handlers: beginTransaction, delete, save items,
 * setTransactionSuccessful, then endTransaction and close in a finally.
 */
public interface GenericPMInterface {

	void close();

	void beginTransaction();

	void endTransaction();

	/**
	 * cancel is the parser handler's cancel flag at the end of parsing.
	 */
	void setTransactionSuccessful(boolean cancel) throws InterruptedException;

	void deleteAll();

	void deleteByFilter(String[] filter);

	Cursor getAll();

	Cursor getByFilter(String[] filter);

	/**
	 * 
	 * @param item {@link GenericEntryInterface} to save
	 * @return id of new item
	 */
	long saveItem(GenericEntryInterface item);

	/**
	 * @param cursor current row of table that a {@link GenericEntryInterface} should be generated from
	 * @return new item of type {@link GenericEntryInterface}
	 */
	GenericEntryInterface getItem(Cursor cursor);

}
