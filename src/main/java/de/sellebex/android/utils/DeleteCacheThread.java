package de.sellebex.android.utils;

/**
 * Löscht den Cache in einem eigenen Thread.<br>
 * Öffnet keine extra Activity.
 *
 */
public class DeleteCacheThread extends Thread
{
	/**
	 * Only start(), not run(), moves the deletion off the calling thread.
	 */
	@Override
	public void run()
	{
		FileUtils.deleteCache();
	}
}
