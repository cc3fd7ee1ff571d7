/*
 * onPreExecute runs on the thread that calls execute, before the work is queued. If doInBackground
 * throws, nothing is posted, so onPostExecute is skipped for that task. Because the thread is
 * shared, one slow task holds back every task started after it.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on one background thread shared by all tasks, so tasks run in the order
 * they were started, and hands the result to onPostExecute on the main thread.
 */
public abstract class BackgroundTask<Params, Result> {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        onPreExecute();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Result result = doInBackground(params);
            mainHandler.post(() -> onPostExecute(result));
        });
    }
}
