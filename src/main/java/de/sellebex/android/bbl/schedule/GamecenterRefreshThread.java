package de.sellebex.android.bbl.schedule;

import android.os.Handler;
import android.os.Message;

import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.utils.Log;

/**
 * Thread to refresh this activity periodically.
 *
 *
 */
public class GamecenterRefreshThread extends Thread {
	/** Message indicates that activity should be updated periodically */
	public final static int REFRESH = 0;
	/** Message indicates that the thread has ended */
	public final static int STOP = 1;
	/** Message indicates that the Animation should be started again. */
	public final static int START_ANIMATION = 2;
	/** The parent handler. */
	private final Handler parentHandler;

	/**
	 * Constructor for GamecenterRefreshThread.
	 *
	 * @param parentHandler The parent handler.
	 */
	public GamecenterRefreshThread(final Handler parentHandler) {
		super();
		this.parentHandler = parentHandler;
	}

	@Override
	public void run() {
		// Each cycle sends START_ANIMATION, sleeps one interval and sends REFRESH, then blocks in
		// wait() until the owner notifies this thread object. An interrupt during sleep or wait
		// ends the loop and sends STOP.
		while (true) {
			// start animation for every new loop
			parentHandler.sendEmptyMessage(START_ANIMATION);
			// refresh interval from configuration
			long refreshIntervall = ConfigurationManager.getInstance().getLongValue("checktimeinterval_gameday")*1000;

			try {
				sleep(refreshIntervall);
			} catch (InterruptedException e) {
				// just end the thread
				break;
			}
			// wait for being woke up
			synchronized (this) {
				// send message for refreshing
				try {
					final Message msg = new Message();
					msg.what = REFRESH;
					parentHandler.sendMessage(msg);
				}

				catch (Exception e) {
					e.printStackTrace();
				}
				try {
					wait();
				} catch (InterruptedException e) {
					Log.d("lifecycle", "GamecenterRefreshThread interrupted");
					break;
				}
			}
		}
		// send message that thread ends, to end animation
		final Message msg = new Message();
		msg.what = STOP;
		parentHandler.sendMessage(msg);
		Log.d("lifecycle", "GamecenterRefreshThread ends");
	}
}
