package com.selnozo.buraco;

import android.content.Intent;
import android.os.Bundle;

import com.utils.Preference;

import app.buraco.util.DialogManager;
import app.buraco.util.FontLoader;
import app.buraco.util.SoundManager;
import base.GameActivity;

/**
 * The launcher: measures the screen, loads the fonts and sounds, counts launches and opens the
 * Dashboard. Every third launch, while the app is not rated, flags the rate-us dialog.
 */
public class Splash extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Measures the scale that Playing.onResume checks; it must run before any screen that
        // reads it.
        DialogManager.getInstance(this).updateScale(this);
        new FontLoader(this);
        SoundManager.getInstance();

        int launches = Preference.getLaunchCount() + 1;
        Preference.setLaunchCount(launches);
        // Launches 3, 6, 9 and so on, skipped once rated.
        if (launches % 3 == 0 && !Preference.isRated()) {
            DialogManager.getInstance().rateUsPending = true;
        }

        startActivity(new Intent(this, Dashboard.class));
        // Closing the splash keeps back from the Dashboard from returning here.
        finish();
    }
}
