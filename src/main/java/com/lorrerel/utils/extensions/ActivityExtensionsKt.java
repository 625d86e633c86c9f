/*
 * Controls how an activity's window shows its system bars and which orientation it requests.
 * hideNavigationBar sets immersive full-screen flags on the decor view. It also installs a
 * listener that hides the bars again two seconds after any visibility change. showNavigationBar
 * clears the flags and removes that listener, so it has to run after a hide to stop the re-hiding.
 * setOrientation works apart from both.
 */
package com.lorrerel.utils.extensions;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class ActivityExtensionsKt {
    public static final void hideNavigationBar(final Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The no-argument Handler binds to the calling thread's Looper, which for this
                // listener is the UI thread. Each visibility change posts its own 2000 ms
                // callback, so quick changes queue several re-hides.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hide the bars again once they have been shown
                        if ((decorView.getVisibility() == View.VISIBLE)
                                && (decorView.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE)) {
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                    }
                }, 2000);
            }
        });
    }

    public static final void showNavigationBar(final Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Dropping the listener stops later visibility changes from bringing back the immersive
        // flags. Callbacks already posted still run, but they skip the re-hide while the flags
        // stay at SYSTEM_UI_FLAG_VISIBLE.
        decorView.setOnSystemUiVisibilityChangeListener(null);
    }

    public static final void setOrientation(@NotNull final Activity activity, boolean landscape) {
        // True locks the screen to landscape and false locks it to portrait. No value here hands
        // the orientation back to the sensor.
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
