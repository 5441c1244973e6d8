package de.sellebex.android.bbl.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import de.sellebex.android.bbl.BBLActivity;
import de.sellebex.android.bbl.R;
import de.sellebex.android.bbl.utils.ConfigurationManager;

/**
 *         The SplashActivity shows a splash screen and forwards the user to the
 *         main activity
 */
public class SplashActivity extends Activity {

    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private final Handler handler = new Handler();
    private long start;
    /**
     * Counts outstanding alerts. Each continueAfterLoading call uses one up before any call is
     * allowed to forward.
     */
    private int alerts = 0;

    public void addAlert() {
        alerts++;
    }

    /**
     * continue after the splash activity, after all loading is done
     */
    public void continueAfterLoading() {
        // While alerts are outstanding, a call only lowers the count. The first call made with the
        // count at zero forwards to the main screen.
        if (alerts > 0) {
            alerts--;
        } else {

            // check, if we can move on right now or have to wait
            long delta = System.currentTimeMillis() - start;
            // This keeps the splash up for at least 3000 ms after start. For example, if loading
            // ends 1200 ms in, the forward is delayed by the remaining 1800 ms.
            if (SPLASH_DISPLAY_LENGTH > delta) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Show the main Activity and close this activity
                        finish();
                        final Intent mainIntent = new Intent(SplashActivity.this, BBLActivity.class);
                        // These flags put the main activity in a fresh task, and no splash
                        // instance stays behind it.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                }, SPLASH_DISPLAY_LENGTH - delta);
            } else {
                // Show the main Activity and close this activity
                finish();
                final Intent mainIntent = new Intent(SplashActivity.this, BBLActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // remember the start time
        start = System.currentTimeMillis();

        // Tapping the splash skips every wait, including any outstanding alerts.
        findViewById(R.id.splash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacksAndMessages(null);
                finish();
                Intent mainIntent = new Intent(SplashActivity.this, BBLActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        });

        // initialize the configuration manager singleton
        ConfigurationManager.getInstance(SplashActivity.this);

        // show the splash screen for a minimum time
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This timer fires once the full display time has passed, so delta is already at
                // least 3000 ms and the call forwards at once unless an alert is still pending.
                continueAfterLoading();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
