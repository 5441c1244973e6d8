package de.sellebex.android.bbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import de.sellebex.android.bbl.contest.ContestListActivity;
import de.sellebex.android.bbl.contest.ContestUserData;
import de.sellebex.android.bbl.utils.BeaconUtil;
import de.sellebex.android.bbl.utils.DataLoaderHelper;
import de.sellebex.android.db.GenericEntityPM;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class ContestTest extends AppTest {

    static final String UUID = "hallen-rallye-2026";
    static final String FANSHOP = "2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6";

    /** A new app process: no beacon or contest state from an earlier test; a phone with BLE. */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[] { BeaconUtil.class, BeaconManager.class, DataLoaderHelper.class }) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && (field.getType() == type || field.getType() == java.lang.ref.WeakReference.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BeaconUtil.initializeInstance(app);
    }

    @Test
    public void explore() {
        ActivityController<BBLActivity> main = Robolectric.buildActivity(BBLActivity.class).setup().visible();
        boolean shown = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        System.out.println("DIALOG " + shown);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContestListActivity.class).putExtra("uuid", UUID).putExtra("title", "Hallen-Rallye");
        ContestListActivity list = Robolectric.buildActivity(ContestListActivity.class, intent).setup().visible().get();
        waitFor(() -> screenText(list).contains("Spielertunnel"));
        System.out.println(screenText(list));
        System.out.println("NOTIFIERS " + BeaconManager.getInstanceForApplication(list).getRangingNotifiers());
    }
}
