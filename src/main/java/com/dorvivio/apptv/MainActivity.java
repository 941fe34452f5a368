/*
 * Configures the activity's window and content when it is created, and may switch it to
 * picture-in-picture when the user leaves. onCreate lays the window out edge to edge before it
 * installs the Compose content. onUserLeaveHint reads the shared MainActivityKt.playerVisible flag
 * to decide whether to switch.
 */
package com.dorvivio.apptv;

import android.app.PictureInPictureParams;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.activity.compose.ComponentActivityKt;

public final class MainActivity extends Hilt_MainActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A scrim of 0 in both the light and dark themes leaves the status bar fully transparent.
        SystemBarStyle statusBarStyle = SystemBarStyle.auto(0, 0);
        SystemBarStyle navigationBarStyle = SystemBarStyle.auto(EdgeToEdge.getDefaultLightScrim(), EdgeToEdge.getDefaultDarkScrim());
        EdgeToEdge.enable(this, statusBarStyle, navigationBarStyle);
        ComponentActivityKt.setContent(this, null, MainActivityNavArgCallbackKt.getMainActivityContent());
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Enter picture-in-picture while the player is shown, except on TV devices
        boolean isTv = getPackageManager().hasSystemFeature("android.software.leanback");
        // The SDK check comes first, so the API 26 picture-in-picture classes are only reached on
        // releases that have them.
        if (Build.VERSION.SDK_INT >= 26 && !isTv && MainActivityKt.playerVisible && getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            try {
                Rational aspectRatio = new Rational(16, 9);
                PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build();
                enterPictureInPictureMode(params);
            } catch (Throwable th) {
            }
        }
    }
}
