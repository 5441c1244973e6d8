/*
 * Runs a repeating timer. It sleeps timerInterval milliseconds, posts REFRESH to parentHandler,
 * then waits on its own monitor. The next cycle starts only after other code calls notify on this
 * thread object. An interrupt during sleep or wait ends the loop, and STOP is then sent.
 */
package de.sellebex.android.utils;

import android.os.Handler;
import android.os.Message;

public class TimerThread extends Thread {

    private Handler parentHandler;

    public long timerInterval;

    public static int REFRESH 	= 0;
    public static int STOP 		= 1;

    public TimerThread(Handler parentHandler, long timerInterval) {
        this.parentHandler	= parentHandler;
        this.timerInterval	= timerInterval;
    }

    @Override
    public void run() {
        outerloop:
            while (true) {
                try {
                    sleep(timerInterval);
                } catch (InterruptedException e) {
                    break outerloop;
                }
                // The monitor must be held to call wait. Wait releases it, so another thread can
                // synchronize on this object and notify.
                synchronized (this) {
                    Message msg	= new Message();
                    try {
                        msg.what = REFRESH;
                        // A failed send is only printed, and the thread still goes on to wait.
                        parentHandler.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Log.v("sellebex-common", "TimerThread -> wait() " + System.currentTimeMillis());
                        wait();
                    } catch (InterruptedException e) {
                        android.util.Log.d("lifecycle", "TimerThread interrupted");
                        break outerloop;
                    }
                }
            }

        Message msg = new Message();
        msg.what = STOP;
        parentHandler.sendMessage(msg);

        android.util.Log.d("lifecycle", "TimerThread ends");

    }

}
