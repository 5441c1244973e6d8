/*
 * Polls one live game on the worker loop that LiveData.run drives, calling runThread once per
 * pass. The first pass loads the init feed into a new GameDetails, merges the live feed into it
 * and sends it upward as LIVEDATA_REFRESH. Once the game status is not "N", later passes either
 * load the quarters requested through the handler or refetch the live feed. Each successful pass
 * then blocks in wait() until handleMessage interrupts it. playByPlayQuaters and refresh are
 * written on the handler side and read on the worker thread.
 */
package de.sellebex.android.bbl.liveticker.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.liveticker.data.GameDetails;
import de.sellebex.android.bbl.liveticker.parser.BBLParser;
import de.sellebex.android.bbl.utils.ConfigurationManager;
import de.sellebex.android.utils.Connector;
import de.sellebex.android.utils.ExtendedMessage;
import de.sellebex.android.utils.Log;

import java.util.LinkedList;
import java.util.List;

public class BBLLiveData extends LiveData {
	 
	private final String gameId;
	private final String hometeamId;
	private final String url;
	private final String initUrl;
	/**
	 * Stays true while the parsed status is "N", so the init feed is reloaded on every pass until
	 * the game leaves that state.
	 */
	private boolean firstrun; 
	/**
	 * Quarter keys set by additionalHandleMessage; a non-empty list makes the next pass load
	 * play-by-play instead of the plain refresh.
	 */
	private List<String> playByPlayQuaters;
	/**
	 * Assigned only when the live data type has no configured URL; loadPlayByPlayQuarter builds
	 * quarter URLs from it unless a quarter URL is configured.
	 */
	private String urlPath;
	private GameDetails game;	
	
	private long refreshInterval;
	
	private static final String TAG = BBLLiveData.class.getSimpleName();
	
	public BBLLiveData(Context context, Handler parentHandler, String hometeamId,String gameId ){
		super(context,parentHandler);
		this.hometeamId = hometeamId;
		this.gameId	= gameId;				
		
		// Read as seconds and multiplied by 1000 before sleeping, so a value of 30 gives a 30000
		// ms pause.
		refreshInterval = ConfigurationManager.getInstance().getLongValue("checktimeinterval_livegame");
		firstrun= true;
		
		// Without a configured URL, both feeds come from one path: the live feed is urlPath plus
		// ".JSN" and the init feed is urlPath plus "_INIT.JSN".
		if(DataType.DATATYPE_BBL_GAME_LIVE.getDataURL()==null) {
			this.urlPath = "https://live.example/data/league/"+hometeamId+"/"+gameId;
			url = this.urlPath + ".JSN";
			initUrl = this.urlPath + "_INIT.JSN";
		} else {
			Bundle arguments = new Bundle();
			arguments.putString("teamId", hometeamId);
			arguments.putString("gameId", gameId);
			url = DataType.DATATYPE_BBL_GAME_LIVE.getDataURLWithArguments(arguments);
			initUrl = DataType.DATATYPE_BBL_GAME_LIVE_INIT.getDataURLWithArguments(arguments);
		}
		
		game = null;		
	}	
		
	@Override
	public boolean runThread() throws Exception {
		// The monitor must be held for wait(); calling it outside this block would throw
		// IllegalMonitorStateException.
		synchronized (this) {
			if(firstrun) {
				// A failed init load returns false before the wait, which ends the do-while in
				// LiveData.run and so stops the thread.
				if(!loadInitialData()) return false;
			} else {
				if (playByPlayQuaters!=null && !playByPlayQuaters.isEmpty()) {
					loadPlayByPlayQuarter();
				} else {
					prepareAndSendMessage();
				}
			}			
			
			// An interrupt from handleMessage ends this wait with InterruptedException;
			// LiveData.run reruns the pass at once if refresh is set, or returns otherwise.
			wait();
		}				
		long sleepingTime = refreshInterval*1000;
		sleep(sleepingTime);
		return true;
	}

	private void loadPlayByPlayQuarter() throws Exception {
		List<String[]> plays = new LinkedList<String[]>();
		// Keeps the reference that was read, so a list the handler stores during the downloads can
		// be told apart from this one.
		List<String> requested = playByPlayQuaters;
		for(String qs : requested){
			String currentQuarterUrl = urlPath + qs + ".JSN";
			
			if(DataType.DATATYPE_BBL_GAME_LIVE_QUARTER.getDataURL()!=null) {
				Bundle arguments = new Bundle();
				arguments.putString("teamId", hometeamId);
				arguments.putString("gameId", gameId);
				arguments.putString("quarter", qs);
				currentQuarterUrl = DataType.DATATYPE_BBL_GAME_LIVE_QUARTER.getDataURLWithArguments(arguments);
			}
			
			
			// Pairs each quarter key with its raw JSON body; a failed download throws out of the
			// loop, and the request is then kept for the next pass.
			String[] quarter = new String[]{qs, Connector.httpGet(currentQuarterUrl)};
			plays.add(quarter);	
		}
		
		// Clears the request only if it was not replaced meanwhile, so a newer request survives
		// for the next pass.
		if(playByPlayQuaters == requested) playByPlayQuaters = null;
		// With no game loaded, the downloaded quarters are dropped, but a message is still sent,
		// carrying null.
		if(game!=null) BBLParser.parseJsonQuarters(game,plays);
		
		sendGame(LIVEDATA_CHANGE_EURO_MODUS, game);
	}

	/**
	 * load the initial data for one game 
	 * @return false if loading data failed
	 * @throws Exception
	 */
	private boolean loadInitialData() throws Exception {		
		String result = null;
		// Reset first so a failed download or parse is reported as code 2 rather than leaving the
		// previous game in place.
		game = null;
		
		try {
			result = Connector.httpGet(initUrl, true);
		} catch (Exception e) {		
			Log.v(TAG, "LivetickerData Exception: "+  e.getLocalizedMessage());		
			// Interrupts are rethrown so LiveData.run can apply its stop-or-refresh rule; any
			// other failure falls through with result still null.
			if(isInterrupted() || e instanceof InterruptedException) {
				throw e;								
			}
		}
		
		if(result!=null && !result.isEmpty())
			game = BBLParser.parseinitialJson(result);
		
		if(game==null) {
			sendCodeMessage(2);
			return false;
		}
		
		// This live-feed request has no catch here, so its errors reach LiveData.run's retry
		// handling.
		result = Connector.httpGet(url);		
		BBLParser.parseJson(game,result);
		
		if(!"N".equals(game.status)) {
			firstrun = false;
		}
		
		sendGame(LIVEDATA_REFRESH,game);
		return true;
	}
	
	private void prepareAndSendMessage() throws Exception {
		String result = Connector.httpGet(url);
		if(game!=null)
			BBLParser.parseJson(game,result);
		
		// Sent with the LIVEDATA_STOP code on every pass that is neither the first pass nor a
		// quarter load.
		sendGame(LIVEDATA_STOP, game);		
	}
	
	@Override
	protected void additionalHandleMessage(Message msg) {
		if (msg.what == LiveData.LIVEDATA_LOAD_PLAY_BY_PLAY_QUATER ) { 
            // The message object must hold a List<String>, or this cast throws; setting refresh
            // before interrupt() makes the woken loop rerun instead of exit.
            playByPlayQuaters = (List<String>)((ExtendedMessage)msg.obj).object;            	 
         	refresh  = true;
         	interrupt();
        }
	}

}
