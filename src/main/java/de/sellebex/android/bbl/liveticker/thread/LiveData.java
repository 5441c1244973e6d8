package de.sellebex.android.bbl.liveticker.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.utils.ExtendedMessage;
import de.sellebex.android.utils.Log;

import java.io.IOException;

import org.json.JSONException;

/**
 * Worker thread that calls runThread() until it returns false, or until it is interrupted with no
 * refresh pending. liveDataThreadHandler controls it.
 */
public abstract class LiveData extends Thread  {
	private static final String TAG = LiveData.class.getSimpleName();
	
	/**
	 * These codes are used both for incoming control messages and as the status of outgoing game
	 * messages.
	 */
	public static final int LIVEDATA_STOP = 0;
	public static final int LIVEDATA_REFRESH = 1;
	public static final int LIVEDATA_LOAD_PLAY_BY_PLAY_QUATER = 2;	
	public static final int LIVEDATA_CHANGE_EURO_MODUS = 3;

	protected static final int EUROLEAGUE_RETRY_DELAY = 1500;	
	
	protected final Context context;
	protected boolean refresh = false;	

	protected final Handler parentHandler;
	/**
	 * Handler() binds to the Looper of the thread constructing this object, so that thread must
	 * have one. Messages are handled there, not on this thread.
	 */
	public final Handler liveDataThreadHandler = new LiveDataThreadHandler(this);  
	
	public LiveData(Context context, Handler parentHandler){
		this.context = context;
		this.parentHandler = parentHandler;
	}
	
	static class LiveDataThreadHandler extends Handler  {
    	private final LiveData data;
        LiveDataThreadHandler(LiveData data) {
            this.data = data;
        }
        @Override
        public void handleMessage(Message msg) {
        	data.handleMessage(msg);
        }
    }		

	public void handleMessage(Message msg){
		// Subclass handling runs before the STOP/REFRESH handling.
		additionalHandleMessage(msg);
        if (msg.what == LiveData.LIVEDATA_STOP)  {
        	// The flag is set before interrupt() because run() reads it when the interrupt
        	// arrives.
        	refresh = false;
			interrupt();
		}
		if (msg.what == LiveData.LIVEDATA_REFRESH)  {
			refresh = true;
			interrupt();
		}		
	}
			
    protected void sendGame(int status, GameDetails details) {
        Message msg = new Message();
        msg.what = status;
        // details may be null; the parent receives it wrapped in an ExtendedMessage in obj.
        ExtendedMessage message = new ExtendedMessage(context, details);
        msg.obj = message;
        parentHandler.sendMessage(msg);
	}

	public Handler getHandler() {
		return liveDataThreadHandler;
	}

	@Override
	public void run() {
		boolean result = true;
		do {						
			try {
				result = runThread();		
			} catch(Exception e) {
				// interrupted() also catches other exceptions thrown while the interrupt flag is
				// set, and clears that flag. A pending refresh is consumed and the pass reruns at
				// once, skipping the sleep.
				if(interrupted() || e instanceof InterruptedException) {
					// interrupted: stop unless a refresh was requested
					if(!refresh) return;
					refresh=false;
					continue;
				} else {
					if (e instanceof IOException) { 
						Log.e(TAG, "IOException in "+ getClass().getName()+ " : " + e );
						// Reported as code -1, then the loop retries after the wait below.
						sendCodeMessage(-1);
					}
					if (e instanceof IOException || e instanceof JSONException) {
						try {
							// Network and JSON errors wait 3 s before the retry; an interrupt during
							// this wait is handled like one in runThread().
							sleep(3000);
						} catch (InterruptedException e2) {
							if(!refresh) return;
							refresh=false;
							continue;
						}						
					} else {
						Log.e(TAG, "LivetickerData Exception: "+  e.getLocalizedMessage());		
						e.printStackTrace();
					}
				}
			}			
		} while(result);
	}

	protected abstract boolean runThread()throws Exception ;
	
	protected abstract void additionalHandleMessage(Message msg);

	/**
	 * Code messages carry the Context in obj, unlike sendGame's ExtendedMessage. Codes such as 2
	 * coincide numerically with the constants above.
	 */
	protected void sendCodeMessage(int code){		
		Message msg = new Message();
		msg.what = code;
		msg.obj = context;
		parentHandler.sendMessage(msg);
	}	
	
}
