/*
 * Lists the participants of one contest, grouped into sections, and lets the user switch that
 * contest's beacon tracking on or off. The contest id is passed as the "uuid" argument;
 * `getCursor`, `onResume` and `notifyDataSetChanged` all use it to query their persistence
 * managers. `onResume` loads the `Contest` and the `ContestUserData` that the adapter and
 * `changeContestState` rely on, so rows are bound only after it has run. Activation first checks
 * Bluetooth and then location permission, and asks for whichever is missing. The results come back
 * through `onActivityResult` and `onRequestPermissionsResult`, and both retry the activation.
 */
package de.sellebex.android.bbl.contest;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import de.sellebex.android.bbl.BekoSectionListAdapter;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.content.DataType;
import de.sellebex.android.bbl.utils.BeaconUtil;
import de.sellebex.android.datastatus.db.DataStatusPM;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.fragment.SectionListFragment;
import de.sellebex.android.generic.GenericData;
import de.sellebex.android.generic.GenericEntry;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.generic.GenericSectionListAdapter;
import de.sellebex.android.utils.DownloadImageTask;
import de.sellebex.android.utils.RefreshConfig;
import de.sellebex.android.utils.RefreshType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ContestListFragment extends SectionListFragment {

	/**
	 * Log tag used when reloading user data fails in `notifyDataSetChanged`.
	 */
	private static final String TAG = "Contests";


    /**
     * Created in `init` together with `pm`; reads participant rows for the list.
     */
    private GenericEntityPM participantsPM;
    /**
     * Holds the per-contest user state row; read in `onResume` and `notifyDataSetChanged`,
     * rewritten by `changeContestState`.
     */
    private GenericEntityPM userDataPM;
    /**
     * Loaded in `onResume`; stays null if no contest row matches the argument.
     */
    Contest contest;
    /**
     * Replaced with a fresh object on every `onResume`, refreshed in place by
     * `notifyDataSetChanged`, and read by the adapter for every row it binds.
     */
    ContestUserData contestUserData;

    /**
     * Check mark tint used whenever the row is not completed.
     */
    public static final String color_unchecked = "#bdbdbd";


	/**
	 * The id is stored under the key "uuid", which every later lookup in this fragment reads back.
	 */
	public static ContestListFragment newInstance(String contestId) {

        ContestListFragment fragment = new ContestListFragment();

        Bundle b = new Bundle();
        b.putString("uuid", contestId);
        fragment.setArguments(b);

		return fragment;
	}

	@Override
	protected void init() {
		dataURL = DataType.DATATYPE_CONTESTS.getDataURL();
		md5URL = DataType.DATATYPE_CONTESTS.getMd5URL();
		pm = new GenericEntityPM(getContext(), Contest.getInstance());
        participantsPM =  new GenericEntityPM(getContext(), ContestParticipant.getInstance());
        userDataPM = new GenericEntityPM(getContext(), ContestUserData.getInstance());
		this.refreshConfig = new RefreshConfig(RefreshType.AT_START_OF_VIEW, 86400000);
	}

	@Override
	protected Cursor getCursor() {
	    // Without arguments the filter is skipped and every participant row is listed.
	    if(getArguments() != null) {
            return participantsPM.getByFilter(new String[]{getArguments().getString("uuid")});
        }
	    return participantsPM.getAll();
	}
	
	@Override
	protected GenericData getGenericData(Handler handler, GenericPMInterface pm,
			DataStatusPM dataStatusPM, String locale) {
		return new ContestData(handler, pm, dataStatusPM, locale, dataURL, null);
	}

	@Override
	public void onListItemClick(ListView listview, View v, int position, long id) {
		super.onListItemClick(listview, v, position, id);
		// The cast holds because `copyToList` fills the adapter only with `ContestParticipant`
		// objects.
		ContestParticipant p = (ContestParticipant) listview.getItemAtPosition(position);
		if (p.contentURL != null && p.contentURL.length() > 0
				&& getActivity() != null) {
			String contentURL = p.contentURL;
			// wenn die enthaltene URL \"http://\" noch nicht enthaelt, muss
			// dieser Teil hier erst noch hinzugefuegt werden. sonst kann
			// die URL nicht realisiert werden und der startActivity aufruf
			// faellt aus...
			if (!contentURL.startsWith("http")) {
				// URLs starting with "https" also match the "http" prefix, so they are passed
				// through unchanged.
				contentURL = "http://" + contentURL;
			}
			// URL auspacken un als Parameter uebergeben...
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contentURL)));
		}

	}

    @Override
    protected GenericSectionListAdapter getGenericSectionListAdapter(Cursor cursor) {
        return new ContestListCursorAdapter(getContext(), cursor, this.contest);
    }

	/**
	 * Binds participant rows; the first row additionally carries the contest overview with the
	 * activation switch.
	 */
	class ContestListCursorAdapter extends BekoSectionListAdapter {


		public ContestListCursorAdapter(Context context, Cursor cursor, Contest contest) {
			super(context, cursor);
		}

		@Override
		protected void copyToList(Cursor data) {
			// The map collects rows per section name, while `sectionkeys` keeps the order in which
			// each section is first seen. Example: rows in sections A, B, A give section A with
			// two rows, followed by B with one.
			HashMap<String, List<GenericEntry>> map = new HashMap<String, List<GenericEntry>>();
			
			List<String> sectionkeys = new LinkedList<String>();
			if (data.moveToFirst()) {
				do {
					ContestParticipant p = new ContestParticipant();
					p.setValuesFromCursor(data);
					String section = p.section;
					if (!sectionkeys.contains(section)) {
						sectionkeys.add(section);
					}
					List<GenericEntry> list = map.get(section);
					if (list == null) {
						list = new ArrayList<GenericEntry>();
						map.put(section, list);
					}
					list.add(p);
				} while (data.moveToNext());
			}
			
			// jetzt sind alle elemente nach sektionen in die map verteilt...
			for (String key : sectionkeys) {
				List<GenericEntry> list = map.get(key);
				Pair<String, List<GenericEntry>> section1 = new Pair<String, List<GenericEntry>>(key, list); 
				// Appends to the inherited `all` list, one pair per section in first-seen order.
				all.add(section1);
			}
		}

		@Override
		public View getAmazingView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater vi = LayoutInflater.from(context);
			boolean completed = false;

			// A new view wraps the inflated contest row in a vertical layout and adds a divider
			// for this position. A recycled view keeps the divider it was created with.
			if (convertView == null) {
				LinearLayout sectionLayout = new LinearLayout(context);
				sectionLayout.setOrientation(LinearLayout.VERTICAL);
				View itemview = vi.inflate(R.layout.contest, null);
				sectionLayout.addView(itemview);
				appendDivider(position, sectionLayout);
				convertView = sectionLayout;
			}

			ContestParticipant p = (ContestParticipant) getItem(position);

			// Position 0 is the first participant overall. It shows the overview and switch, and
			// its completed state is the whole contest's.
			if (position == 0) {
				convertView.findViewById(R.id.contest_overview).setVisibility(View.VISIBLE);
                Switch s = (Switch) convertView.findViewById(R.id.contest_switch);
                s.setChecked(contestUserData.contestActivated);

                s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean wishForActivation) {
                        boolean changedState = changeContestState(wishForActivation);
                        // When activation has to wait for Bluetooth or location permission, the
                        // switch is reset to off. Activation is retried from `onActivityResult` or
                        // `onRequestPermissionsResult`.
                        if(wishForActivation && !changedState) {
                            compoundButton.setChecked(false);
                        }
                    }
                });
			    completed = contestUserData.contestCompleted;
				
			} else {
				convertView.findViewById(R.id.contest_overview).setVisibility(View.GONE);
                // Other rows count as completed only if they have a beacon and their uuid is in
                // the collected list; rows without a beacon always show their default content.
                if(p.hasBeacon()) {
                    completed = contestUserData.isParticipantCollected(p.paricipantUuid);
                }

			}
			
			// Completed rows show the completed image, title and text instead of the default ones.
			String imageid = completed ? p.completedImageLink : p.imageLink;
			String titleid = completed ? p.completedTitle : p.title;
			String textid = completed ? p.completedText : p.text;

			ImageView imageview = (ImageView) convertView.findViewById(R.id.image);
			if (imageid != null && !"".equals(imageid)) {
				// The link is stored as the view's tag and the view goes to `DownloadImageTask`;
				// the placeholder image is set before that.
				imageview.setTag(imageid);
				imageview.setVisibility(View.VISIBLE);
				imageview.setImageResource(R.drawable.news_dummy);
                new DownloadImageTask().saveExecuteParallel(imageview);
			} else {
				imageview.setVisibility(View.GONE);
			}

			ImageView iv = (ImageView) convertView.findViewById(R.id.locationCheckImageView);
			// Because && binds tighter than ||, the check mark shows on the first row only once
			// the contest is completed, and on other rows whenever they have a beacon, as long as
			// `showCheckMark` allows it.
			if(position == 0 && p.showCheckMark() && completed ||
					position > 0 && p.showCheckMark() && p.hasBeacon()) {
                iv.setVisibility(View.VISIBLE);

                int color = Color.parseColor(color_unchecked);

                // For completed rows the configured colour is accepted with or without a leading
                // '#'. For example, "ff0000" becomes "#ff0000". Without a configured colour, the
                // highlight colour resource is used.
                if(completed)  {
                    if(p.checkmarkColor != null && p.checkmarkColor.length() > 0) {
                        if(p.checkmarkColor.startsWith("#")) {
                            color = Color.parseColor(p.checkmarkColor);
                        } else {
                            color = Color.parseColor("#" + p.checkmarkColor);
                        }
                    } else {

                        color = getResources().getColor(R.color.CD_TEXTCOLOR_HIGHLIGHTED);
                    }
                }

                Drawable myIcon = iv.getDrawable();
                if(myIcon != null) {
                    // `mutate` gives this drawable its own state, so the colour filter does not
                    // reach other views that share the same icon resource.
                    myIcon.mutate();
                    myIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
                iv.setImageDrawable(myIcon);
            } else {
                iv.setVisibility(View.GONE);
            }

			// Empty or missing title and text hide their views, so recycled rows never show stale
			// text.
			TextView tv = (TextView) convertView.findViewById(R.id.title);
			if (titleid != null && titleid.length() > 0) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(titleid);
			} else {
				tv.setVisibility(View.GONE);
			}

			tv = (TextView) convertView.findViewById(R.id.text);
			if (textid != null && textid.length() > 0) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(textid);
			} else {
				tv.setVisibility(View.GONE);
			}

			return convertView;
		}


	}

    /**
     * Without arguments nothing is loaded, and `contest` and `contestUserData` keep their earlier
     * values.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getArguments()==null) {
            return;
        }
        Cursor cursor = pm.getByFilter(new String[]{getArguments().getString("uuid")});
        if(cursor.moveToFirst()) {
            contest = new Contest();
            contest.setValuesFromCursor(cursor);
        }
        cursor.close();
        contestUserData = new ContestUserData();
        cursor = userDataPM.getByFilter(new String[]{getArguments().getString("uuid")});
        if(cursor.moveToFirst()) {
            contestUserData.setValuesFromCursor(cursor);
        } else {
            // If no user data row exists yet, one is saved with the contest id and all flags
            // false, so later delete-and-save calls have a row to replace.
            contestUserData.uuid = getArguments().getString("uuid");
            userDataPM.beginTransaction();
            userDataPM.saveItem(contestUserData);
            try {
                // `setTransactionSuccessful` can throw `InterruptedException`; it is only printed,
                // and `endTransaction` still runs.
                userDataPM.setTransactionSuccessful(false);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            userDataPM.endTransaction();
        }
        cursor.close();
        // Ranging resumes only for a contest that is activated and not yet completed.
        if(contestUserData.contestActivated && !contestUserData.contestCompleted) {
            BeaconUtil.getInstance().startRanging(contestUserData.uuid);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(contest!=null) {
            // Ranging is stopped whenever the fragment leaves the foreground; `onResume` starts it
            // again if the contest is still active.
            BeaconUtil.getInstance().stopRanging(contest.uuid, false);
        }
    }
    /**
     * Reloads the user data from storage, taking the first matching row, and then refreshes the
     * list. If reloading throws, the error is logged and the adapter is still notified.
     */
    public void notifyDataSetChanged() {
        try {
            Cursor cursor;
            if(getArguments() != null) {
                cursor = userDataPM.getByFilter(new String[]{getArguments().getString("uuid")});
            } else {
                cursor = userDataPM.getAll();
            }
            if(cursor.moveToFirst()) {
                contestUserData.setValuesFromCursor(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "failed to notifyDataSetChanged " +e.getMessage());
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Request codes that route the Bluetooth prompt and the location permission result back to
     * this fragment.
     */
    public static final int MY_BLUETOOTH_ENABLE_REQUEST_ID = 6;
    public static final int REQUEST_LOCATION = 7;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_LOCATION) {
            // Activation is retried only when exactly one result came back and it was granted.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                changeContestState(true);
            }
        }
    }

    /**
     * Returns false when it had to request Bluetooth or location permission first; otherwise it
     * changes ranging, saves the new state and returns true. The permission check is skipped when
     * the fragment has no activity.
     */
    public boolean changeContestState(boolean activate) {
        if(activate) {
            if (!BeaconUtil.getInstance().checkAvailability()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, MY_BLUETOOTH_ENABLE_REQUEST_ID);
                return false;
            }
            if (getActivity() != null && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                return false;
            }
            BeaconUtil.getInstance().activate(contest, contestUserData);
            BeaconUtil.getInstance().startRanging(contest.uuid);
        } else {
            BeaconUtil.getInstance().stopRanging(contest.uuid, true);
            BeaconUtil.getInstance().deactivate(contest.uuid);
        }
        contestUserData.contestActivated = activate;
        userDataPM.beginTransaction();
        // Deleting by uuid before saving keeps one stored row per contest instead of adding a
        // duplicate.
        userDataPM.deleteByFilter(new String[]{contestUserData.uuid});
        userDataPM.saveItem(contestUserData);
        try {
            userDataPM.setTransactionSuccessful(false);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        userDataPM.endTransaction();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled Bluetooth prompt leaves the contest inactive, with the switch still off.
        if(requestCode == MY_BLUETOOTH_ENABLE_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            changeContestState(true);
        }
    }

    @Override
	public CharSequence getPageTitle() {
		return "";
	}

	@Override
	protected int getSectionHeaderLayoutId() {
		return R.layout.section_header;
	}

	@Override
	protected int getListviewLayoutId() {
		// Returns the view id of the list inside `R.layout.section_list`, not a layout id.
		return android.R.id.list;
	}

	@Override
	protected int getContentView() {
		return R.layout.section_list;
	}
}
