/*
 * Tracks Bluetooth beacons for the contests the app activates and marks a contest participant as
 * collected once the phone comes close enough to that participant's beacon. A single instance
 * binds to the AltBeacon service, builds one region per participant from its beacon identifiers,
 * and receives monitor and range callbacks for all of them. activate loads participants from the
 * database, and startRanging, stopRanging and deactivate switch scanning per contest. Region entry
 * and exit start and stop ranging, and close range readings save the collection, send a
 * notification and refresh the contest list. checkBackgroundMode then sets the scan mode or drops
 * everything when no contest is running.
 */
package de.sellebex.android.bbl.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.RemoteException;

import de.sellebex.android.bbl.BBLApplication;
import de.sellebex.android.bbl.contest.Contest;
import de.sellebex.android.bbl.contest.ContestListActivity;
import de.sellebex.android.bbl.contest.ContestParticipant;
import de.sellebex.android.bbl.contest.ContestUserData;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.utils.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconUtil implements BeaconConsumer, MonitorNotifier, RangeNotifier {
	protected static final String TAG = "BeaconUtil";
	
	/**
	 * Used as the consumer context for binding the beacon service, for database access and for
	 * notifications.
	 */
	private final Context context;
	
	private final BeaconManager beaconManager;
	/**
	 * Holds the single instance; it stays null until initializeInstance is first called.
	 */
	private static BeaconUtil ourInstance;
	
	/**
	 * Contests currently tracked, at most one entry per contest uuid as kept by activate.
	 * checkBackgroundMode may replace it with a new empty list.
	 */
	private List<CompleteContest> _contests = new ArrayList<CompleteContest>();

	/**
	 * Creates the instance on the first call only; later calls return that instance and ignore
	 * their context argument.
	 */
	public static BeaconUtil initializeInstance(Context context) {
		if (ourInstance == null)
			ourInstance = new BeaconUtil(context);
		
		return ourInstance;
	}
	
	/**
	 * Returns null if initializeInstance has not run yet.
	 */
	public static BeaconUtil getInstance() {
		return ourInstance;
	}

	private BeaconUtil(Context context) {
		this.context = context;
		// Beacon Manager
		beaconManager = BeaconManager.getInstanceForApplication(getApplicationContext());
		// In AltBeacon layout syntax this matches two fixed bytes, reads three identifiers of 16,
		// 2 and 2 bytes and a one-byte power field, which become id1, id2 and id3 of each beacon.
		beaconManager.getBeaconParsers().add(new BeaconParser().
				setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
		// Binding is asynchronous, so the notifiers are only registered later in
		// onBeaconServiceConnect. Region callbacks reach this object only after that.
		beaconManager.bind(this);
	}

	private BeaconManager getBeaconManager() {
		// Only logs whether the service is bound; activate calls it for this logging and ignores
		// the return value.
		Log.d(TAG, "Consumer " + beaconManager.isAnyConsumerBound());
		Log.d(TAG, "Is Bound to this " + beaconManager.isBound(this));
		return beaconManager;
	}
	
	public boolean checkAvailability() {
		return beaconManager.checkAvailability();
	}
	
	/**
	 * Requires API level 18 or higher and a device that reports the Bluetooth LE feature.
	 */
	public boolean checkBeaconRequirements() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && 
        		context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	
	@Override
	public void onBeaconServiceConnect() {
		Log.d(TAG, "onBeaconServiceConnect");
		// Registers this object for both callback kinds, so every region started anywhere in this
		// class reports here.
		beaconManager.setMonitorNotifier(this);
		beaconManager.setRangeNotifier(this);
	}
	
	@Override
	public Context getApplicationContext() {
		return context;
	}

	@Override
	public void unbindService(ServiceConnection serviceConnection) {
		context.unbindService(serviceConnection);
	}

	@Override
	public boolean bindService(Intent intent, ServiceConnection serviceConnection,
			int i) {
		return context.bindService(intent, serviceConnection, i);
	}
	
	/**
	 * The participant uuid becomes the region's unique id. didExitRegion relies on this to map a
	 * region back to a participant through getUniqueId.
	 */
	private Region beaconRegionWithContestParticipan(ContestParticipant contestParticipant) {
		return new Region(contestParticipant.paricipantUuid, 
				Identifier.parse(contestParticipant.beaconUuid), 
				Identifier.parse(contestParticipant.beaconMajor), 
				Identifier.parse(contestParticipant.beaconMinor));
	}
	
	private void startMonitoringRegion(ContestParticipant contestParticipant) {
		// Iterate through Regions already being monitored to not monitor the same Beacon twice ;-)
		boolean monitored = false;
		// Regions are compared by their three beacon identifiers, not by unique id, so two
		// participants sharing one beacon are treated as the same region.
		for (Region r : beaconManager.getMonitoredRegions()) {
			if (isParticipantEqualsRegion(contestParticipant, r)) {
				monitored = true;
				break;
			}
		}
		
		if (!monitored) {
			try {
				beaconManager.startMonitoringBeaconsInRegion(beaconRegionWithContestParticipan(contestParticipant));
				Log.d(TAG, "startMonitoringBeaconsInRegion: " + contestParticipant.paricipantUuid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void startRangingRegion(ContestParticipant contestParticipant) {
		// Iterate through Regions already being ranged to not range the same Beacon twice ;-)
		boolean ranged = false;
		// Same identifier check as in startMonitoringRegion, applied to the ranged regions.
		for (Region r : beaconManager.getRangedRegions()) {
			if (isParticipantEqualsRegion(contestParticipant, r)) {
				ranged = true;
				break;
			}
		}
		
		if (!ranged) {
			try {
				beaconManager.startRangingBeaconsInRegion(beaconRegionWithContestParticipan(contestParticipant));
				Log.d(TAG, "startRangingBeaconsInRegion: " + contestParticipant.paricipantUuid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stops only when a region with matching identifiers is being monitored, so calling it for an
	 * untracked participant does nothing.
	 */
	private void stopMonitoringRegion(ContestParticipant contestParticipant) {
		// Iterate through Regions already being monitored
		boolean monitored = false;
		for (Region r : beaconManager.getMonitoredRegions()) {
			if (isParticipantEqualsRegion(contestParticipant, r)) {
				monitored = true;
				break;
			}
		}
		
		if (monitored) {
			try {
				beaconManager.stopMonitoringBeaconsInRegion(beaconRegionWithContestParticipan(contestParticipant));
				Log.d(TAG, "stopMonitoringBeaconsInRegion: " + contestParticipant.paricipantUuid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void stopRangingRegion(ContestParticipant contestParticipant) {
		// Iterate through Regions already being ranged
		boolean ranged = false;
		for (Region r : beaconManager.getRangedRegions()) {
			if (isParticipantEqualsRegion(contestParticipant, r)) {
				ranged = true;
				break;
			}
		}
		
		if (ranged) {
			try {
				beaconManager.stopRangingBeaconsInRegion(beaconRegionWithContestParticipan(contestParticipant));
				Log.d(TAG, "stopRangingBeaconsInRegion: " + contestParticipant.paricipantUuid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	// MAIN CONTEST METHODS - BEGIN HERE ---------------------------------------
	public void activate(Contest contest, ContestUserData contestUserData) {
		// Participants are read from the database with the contest uuid as filter. Only those with
		// a beacon are kept, and each one not yet collected starts being monitored.
		getBeaconManager();
		// Recreates the list if it is null before anything is added.
		if (_contests == null)
			_contests = new ArrayList<CompleteContest>();
		
		CompleteContest completeContest = new CompleteContest();
		completeContest.contest = contest;
		completeContest.userData = contestUserData;
		// Check for ContestParticipants with a Beacon UUID set
		// Add to Participants for this contest as well as set regions to monitor for Beacons
		GenericEntityPM participantsManager = new GenericEntityPM(context, ContestParticipant.getInstance());
		Cursor cursor = participantsManager.getByFilter(new String[]{contest.uuid});
		if (cursor.moveToFirst()) {
			do {
				ContestParticipant participant = new ContestParticipant();
				participant.setValuesFromCursor(cursor);
				if (participant.hasBeacon()) {
					completeContest.participants.add(participant);
					// Is this participant already collected?
					// If yes, don't monitor.
					if (!contestUserData.isParticipantCollected(participant.paricipantUuid)) {
						startMonitoringRegion(participant);
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Monitoring above starts even when this contest is already registered. The duplicate
		// check only decides whether the new record is stored, so an existing entry keeps its
		// earlier participant list and user data.
		boolean bFound = false;
		for (CompleteContest loopContest : _contests) {
			if (contest.uuid.equals(loopContest.contest.uuid)) {
				bFound = true;
				break;
			}
		}
		if (!bFound)
			_contests.add(completeContest);
	}
	
	/**
	 * Uses the last matching contest, stops ranging and monitoring for each of its beacon
	 * participants, then removes it. Does nothing for an unknown uuid.
	 */
	public void deactivate(String contestUuid) {
		CompleteContest completeContest = null;
		for (CompleteContest cc : _contests) {
			if (cc.contest.uuid.equals(contestUuid)) {
				completeContest = cc;
			}
		}
		if (completeContest != null) {
			for (ContestParticipant participant : completeContest.participants) {
				if (participant.hasBeacon()) {
					stopRangingRegion(participant);
					stopMonitoringRegion(participant);
				}
			}
		_contests.remove(completeContest);
		}
	}

	/**
	 * Starts both monitoring and ranging for each uncollected beacon participant of the contest.
	 * Regions that are already active are skipped by the helpers.
	 */
	public void startRanging(String contestUuid) {
		CompleteContest completeContest = null;
		for (CompleteContest cc : _contests) {
			if (cc.contest.uuid.equals(contestUuid)) {
				completeContest = cc;
			}
		}
		if (completeContest != null) {
			for (ContestParticipant participant : completeContest.participants) {
				if (participant.hasBeacon()) {
					if (!completeContest.userData.isParticipantCollected(participant.paricipantUuid)) {
						startMonitoringRegion(participant);
						startRangingRegion(participant);
					}
				}
			}
		}
	}

	/**
	 * Ranging stops for a participant that is collected or whose region has not been reached, or
	 * for every participant when doAll is true. Without doAll, uncollected participants inside a
	 * reached region keep ranging. Monitoring is left running either way.
	 */
	public void stopRanging(String contestUuid, boolean doAll) {
		CompleteContest completeContest = null;
		for (CompleteContest cc : _contests) {
			if (cc.contest.uuid.equals(contestUuid)) {
				completeContest = cc;
				break;
			}
		}
		if (completeContest != null) {
			for (ContestParticipant participant : completeContest.participants) {
				if (participant.hasBeacon()) {
					if (completeContest.userData.isParticipantCollected(participant.paricipantUuid) || 
							!completeContest.reachedRegion(participant.paricipantUuid) ||
							doAll) {					
						stopRangingRegion(participant);
					}
				}
			}
		}
	}
	
	@Override
	public void didEnterRegion(Region region) {
		Log.i(TAG, "didEnterRegion - " + region.getId1() + " " + region.getId2() + " " + region.getId3());
		for (CompleteContest completeContest : _contests) {
			for (ContestParticipant participant : completeContest.participants) {
				if (participant.hasBeacon() && isParticipantEqualsRegion(participant, region)  &&
						!completeContest.userData.isParticipantCollected(participant.paricipantUuid)) {
					startRangingRegion(participant);
					// Switches to foreground scan periods while the device is inside an
					// uncollected participant's region, so range readings arrive more often.
					beaconManager.setBackgroundMode(false);
					completeContest.reachRegion(participant.paricipantUuid);
				}
			}
		}
	}

	@Override
	public void didExitRegion(Region region) {
		Log.i(TAG, "didExitRegion - " + region.getId1() + " " + region.getId2() + " " + region.getId3());
		// getUniqueId holds the participant uuid, as set in beaconRegionWithContestParticipan.
		// Only the first contest that has reached that region forgets it.
		try {
			for (CompleteContest completeContest : _contests) {
				if (completeContest.reachedRegion(region.getUniqueId())) {
					completeContest.leafRegion(region.getUniqueId());
					break;
				}
			}
			// Ranging for the exited region is stopped directly, even if no contest had recorded
			// it as reached.
			beaconManager.stopRangingBeaconsInRegion(region);
			Log.d(TAG, "stopRangingBeaconsInRegion: " + region.getId1() + " " + region.getId2() + " " + region.getId3());
			
			checkBackgroundMode();
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void didDetermineStateForRegion(int state, Region region) {
		Log.i(TAG, "didDetermineStateForRegion - state: " + state + " " + region.getId1() + " " + region.getId2() + " " + region.getId3());
		// Only the INSIDE state is handled; it starts ranging like didEnterRegion but leaves the
		// scan mode unchanged.
		if (state == MonitorNotifier.INSIDE) {
			for (CompleteContest completeContest : _contests) {
				for (ContestParticipant participant : completeContest.participants) {
					if (participant.hasBeacon() && isParticipantEqualsRegion(participant, region)  &&
							!completeContest.userData.isParticipantCollected(participant.paricipantUuid)) {
						startRangingRegion(participant);
						completeContest.reachRegion(participant.paricipantUuid);
					}
				}
			}
		}
	}
	
	@Override
	public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
		Log.i(TAG, "didRangeBeaconsInRegion " + region.getId1() + " " + region.getId2() + " " + region.getId3());
		// Each ranged beacon is matched by its three identifiers against every participant of
		// every tracked contest.
		for (Beacon beacon : beacons) {
			for (CompleteContest completeContest : _contests) {
				for (ContestParticipant participant : completeContest.participants) {
					if (participant.hasBeacon() && isParticipantEqualsBeacon(participant, beacon)) {
						if (!completeContest.userData.isParticipantCollected(participant.paricipantUuid)) {
							Log.i(TAG, "didRangeBeaconsInRegion with distance:" + beacon.getDistance() + " for Beacon: " + participant.paricipantUuid);
							// Collection only happens once reachedRequiredDistance accepts the
							// estimated distance; farther readings are only logged.
							if (participant.reachedRequiredDistance(beacon.getDistance())) {
								// We found the Beacon we want to collect
								Log.i(TAG, "Participant collected --> " + participant.paricipantUuid);
								completeContest.userData.setParticipantCollected(participant.paricipantUuid, completeContest.participants);
								
								// The user data is replaced by deleting its stored rows by uuid
								// and saving it again, inside one transaction.
								GenericEntityPM saveManager = new GenericEntityPM(context, ContestUserData.getInstance());
								saveManager.beginTransaction();
							    saveManager.deleteByFilter(new String[]{completeContest.userData.uuid});
							    saveManager.saveItem(completeContest.userData);
							    try {
							    	saveManager.setTransactionSuccessful(false);
								} catch (InterruptedException ie) {
									ie.printStackTrace();
								}
							    saveManager.endTransaction();
							    
							    // A collected participant is no longer needed, so its region is
							    // dropped from ranging and monitoring and forgotten as reached.
							    stopRangingRegion(participant);
							    stopMonitoringRegion(participant);
							    
							    completeContest.leafRegion(participant.paricipantUuid);
							    
							    // This may replace _contests with a new list; the loops here keep
							    // going over the list they started with.
							    checkBackgroundMode();
								
								// Fire notification
							    Log.d(TAG, "fire Notification");
								NotificationUtil.fireNotification(context, completeContest.contest.title, participant.notificationText, completeContest.contest.uuid);
								
								// If ContestListActivity is active, refresh list..
								if (BBLApplication.applicationIsInForeground() && BBLApplication.foregroundActivity.get() instanceof ContestListActivity) {
									BBLApplication.foregroundActivity.get().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											((ContestListActivity)BBLApplication.foregroundActivity.get()).notifyDataSetChanged();
										}});
								}
							}
						} else {
							// A beacon whose participant is already collected gets its ranging and
							// monitoring stopped when it shows up again.
							stopRangingRegion(participant);
							stopMonitoringRegion(participant);
						}
					}
				}
			}
		}
	}

	/**
	 * Compares uuid, major and minor case-insensitively with the region's three identifiers. The
	 * region must have all three set, since each is turned into a string.
	 */
	static boolean isParticipantEqualsRegion(ContestParticipant participant, Region region) {
		return 	participant.beaconUuid.equalsIgnoreCase(region.getId1().toString()) &&
				participant.beaconMajor.equalsIgnoreCase(region.getId2().toString()) &&
				participant.beaconMinor.equalsIgnoreCase(region.getId3().toString());
	}
	
	/**
	 * Same three-part case-insensitive comparison, against a ranged beacon's identifiers.
	 */
	static boolean isParticipantEqualsBeacon(ContestParticipant participant, Beacon beacon) {
		return 	participant.beaconUuid.equalsIgnoreCase(beacon.getId1().toString()) &&
				participant.beaconMajor.equalsIgnoreCase(beacon.getId2().toString()) &&
				participant.beaconMinor.equalsIgnoreCase(beacon.getId3().toString());
	}
	
	
	public void checkBackgroundMode() {
		Log.i(TAG, "checkBackgroundMode");
		try {
			// While the app is in the background, the whole contest list is cleared when none of
			// its contests occurs now.
			boolean bContestsRegistered = _contests != null && !_contests.isEmpty();
			// in background: drop all contests if none of them is running now
			if (bContestsRegistered && !BBLApplication.applicationIsInForeground()) {
				boolean bContestsRunning = false;
				for (CompleteContest cc : _contests) {
					if (cc.contest.occurNow()) {
						bContestsRunning = true;
						break;
					}
				}
				if (!bContestsRunning) {
					_contests = new ArrayList<CompleteContest>();
					bContestsRegistered = false;
				}
			}
			
			// Contests that remain decide the scan mode: foreground scanning while the app is
			// visible, otherwise background scanning with 10000 ms between scans.
			if (bContestsRegistered) {
				if (BBLApplication.applicationIsInForeground())
					beaconManager.setBackgroundMode(false);
				else
				{
					beaconManager.setBackgroundBetweenScanPeriod(10000);
					beaconManager.setBackgroundMode(true);
				}				
			}
			else {
				// Finished, don't listen here to Beacons anymore..
				if (beaconManager.getRangedRegions() != null && beaconManager.getRangedRegions().size() > 0) {
					for (Region r : beaconManager.getRangedRegions()) {
								beaconManager.stopRangingBeaconsInRegion(r);
					}				
				}
				if (beaconManager.getMonitoredRegions() != null && beaconManager.getMonitoredRegions().size() > 0) {
					for (Region r : beaconManager.getMonitoredRegions()) {
						beaconManager.stopMonitoringBeaconsInRegion(r);
					}				
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception in checkBackgroundMode");
		}
	}
	
	/**
	 * Groups a contest with its user data, its beacon participants and the participant uuids whose
	 * regions the device is currently inside.
	 */
	private class CompleteContest {
		public Contest contest;
		public ContestUserData userData;
		/**
		 * Ids are stored lowercased so lookups ignore case. For example, reachRegion("AB1") stores
		 * "ab1", and reachedRegion("ab1") then returns true.
		 */
		private final List<String> reachedRegions = new LinkedList<String>();
		public final List<ContestParticipant> participants = new LinkedList<ContestParticipant>();
		// Constructor
		public CompleteContest() {
		}
		// Methods
		public void reachRegion(String regionId) {
			// Skips ids already present, so each region is listed at most once.
			if (!reachedRegion(regionId)) {
				Log.d(TAG, "reachRegion " + regionId);
				reachedRegions.add(regionId.toLowerCase());
			}
		}
		/**
		 * Removes the lowercased id; an id that is not present leaves the list unchanged.
		 */
		public void leafRegion(String regionId) {
			Log.d(TAG, "leafRegion " + regionId);
			reachedRegions.remove(regionId.toLowerCase());
		}
		public boolean reachedRegion(String regionId) {
			return reachedRegions.contains(regionId.toLowerCase()); 
		}
	}
}
