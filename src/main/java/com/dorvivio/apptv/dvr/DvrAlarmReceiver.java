package com.dorvivio.apptv.dvr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Receives a scheduled recording's alarm and hands the recording id to {@link RecordingService},
 * started as a foreground service on Android 8.0+.
 */
public final class DvrAlarmReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(RecordingService.EXTRA_RECORDING_ID, -1);
        // A missing extra reads as -1; ids of zero or below start no service.
        if (id <= 0) return;
        Intent svc = new Intent(context, RecordingService.class).putExtra(RecordingService.EXTRA_RECORDING_ID, id);
        // From Android 8.0 the foreground-service start is used instead of startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, svc);
        } else context.startService(svc);
    }
}
