/*
 * Registers a single broadcast receiver for the system's close-dialogs action and turns its
 * "reason" extra into calls on one listener. start must run before any callback can arrive, and
 * stop undoes the registration. The listener field is read on every broadcast, so it can be
 * swapped or cleared while the watcher is running.
 */
package app.homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells its listener when the Home key is pressed or held, or Recents is opened: the system closes
 * its dialogs then, with the cause in the broadcast's "reason" extra.
 */
public class HomeKeyWatcher {

    public interface HomeKeyListener {
        void onHomePressed();

        void onHomeLongPressed();

        void onRecentPressed();
    }

    private final Context context;
    private HomeKeyListener listener;
    private boolean registered;

    /**
     * Only the three reasons below are handled; any other reason, and any broadcast that arrives
     * while no listener is set, is ignored. The "assist" reason is the one reported as a long
     * press.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onRecentPressed();
            } else if (reason.equals("assist")) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // From API 33 a receiver registered at runtime must say whether it is exported. This one
        // is exported because the broadcast it waits for comes from the system, not from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // Set only after registerReceiver returns, so if registration throws, stop will not try to
        // unregister.
        registered = true;
    }

    /** Stops watching; a second call does nothing. */
    public void stop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
