/*
 * Base for every SDK call: doInBackground runs the subclass's connect() off the main thread, and
 * onPostExecute hands its string to result() on the main thread.
 */
package com.dordarex.insect.app.sdk.async;

import android.os.AsyncTask;

public abstract class Async extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... args) {
        return connect();
    }

    @Override
    protected void onPostExecute(String result) {
        result(result);
    }

    protected abstract String connect();
    protected abstract void result(String result);
}
