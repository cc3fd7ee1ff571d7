/*
 * Writes events to the Android log through one eagerly made instance. logEvent joins name and
 * value with no separator, so "play" and "News" are logged as "playNews".
 */
package common;

import android.content.Context;
import android.util.Log;

public class EventLogger {

    public static final String TAG = "EventLogger";
    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void logEvent(String name, String value) {
        Log.i(TAG, name + value);
    }

    public void logClick(Context context, String name) {
        Log.i(TAG, context.getClass().getSimpleName() + " click " + name);
    }
}
