/*
 * Handles each start request by stopping itself at once with that request's id. It asks not to be
 * restarted after the process dies, and it refuses binding by returning null.
 */
package in.rennetia.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service the splash screen starts; it has no work of its own and stops at once.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
