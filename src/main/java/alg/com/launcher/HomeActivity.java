/*
 * Sets up the home screen. onCreate fills the inherited fields with helpers and views, wires the
 * close button and a receiver for new push tokens, and covers the status bar with an extra window.
 * It then starts the two AsyncTasks when a network is connected, or calls emergencyactivation when
 * none is. The receiver listens only between onResume and onPause. The status-bar window added in
 * onCreate is removed in onDestroy, so these two calls must stay paired.
 */
package alg.com.launcher;

import alg.com.launcher.util.AlertCreator;
import alg.com.launcher.util.ConfigSettings;
import alg.com.launcher.util.PhoneInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

public class HomeActivity extends BaseHomeActivity {
    private CustomViewGroup statusBarLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which find nothing until the layout is
        // set.
        setContentView(R.layout.activity_home);
        context = this;
        configSettings = new ConfigSettings(this);
        alert = new AlertCreator(this);
        loader = findViewById(R.id.loader);
        tvLoad = findViewById(R.id.tvLoad);
        progressBar = findViewById(R.id.progressBar);
        closeApp = findViewById(R.id.closeApp);
        fragmentView = findViewById(R.id.fragment);

        closeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created here but registered only in onResume. Each REGISTRATION_COMPLETE broadcast,
        // which MyFirebaseMessagingService.onNewToken sends, leads to displayFirebaseRegId.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                displayFirebaseRegId();
            }
        };

        // lays a view over the status bar so that it cannot be pulled down
        statusBarLock = new CustomViewGroup(this);
        // The window is as tall as the platform dimension status_bar_height and is pinned to the
        // top. FLAG_NOT_FOCUSABLE keeps key input with the activity. FLAG_NOT_TOUCH_MODAL passes
        // touches outside the window to the windows behind it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android")),
                LayoutParams.TYPE_SYSTEM_ERROR,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP;
        getWindowManager().addView(statusBarLock, params);

        // The network is checked only once, at creation; when offline, neither task runs.
        if (new PhoneInfo(this).isNetworkEnabled()) {
            new AsyncTaskInit().execute("");
            new AsyncVersion().execute("");
        } else {
            emergencyactivation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        minMbScreen();
        // Paired with the unregister in onPause. Registering on every resume is safe only because
        // every pause removes the receiver again.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(MyFirebaseMessagingService.REGISTRATION_COMPLETE));
        // a token that came while the launcher was not shown
        displayFirebaseRegId();
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, so the receiver gets no broadcasts while the launcher is
        // paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the window added in onCreate; without this call it would stay on screen after
        // the activity is gone.
        getWindowManager().removeView(statusBarLock);
        super.onDestroy();
    }
}
