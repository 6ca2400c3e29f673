/*
 * Sends a stream update (radio id, stream URL, title) through mainActivity.radioApi on a
 * background AsyncTask thread. Errors are only printed, and the returned result is always the
 * empty string, which handleResult receives on the main thread.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.brivano.etatsunis.MainActivity;

public class WrapperMajStream {
    MainActivity mainActivity;
    public WrapperMajStream(MainActivity mainActivity) {
        this.mainActivity=mainActivity;
    }

    /**
     * Each call starts a new task; AsyncTask.execute must be called from the main thread.
     */
    public void execute(String idInterneRadio, String streamUrl, String streamTitle) {
        // a String[] is passed so that doInBackground can cast the raw params back
        new MajStreamTask().execute(new String[]{idInterneRadio,streamUrl,streamTitle});

    }

    private class MajStreamTask extends AsyncTask {
        /**
         * info[0] is the radio id, info[1] the stream URL and info[2] the title, in the order
         * execute builds them.
         */
        protected String runMajStream(String... info){
            String result="";
            try {
                mainActivity.radioApi.updateStream(info[0],info[1],info[2]);

            }
            catch(Exception ex){
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            // A String[] passed to execute(Object...) is used as the varargs array itself, so objs
            // really is a String[] and the cast succeeds.
            return runMajStream((String[])objs);
        }

        @Override
        protected void onPostExecute(Object obj) {
            // Runs on the main thread with the string from runMajStream, which is always empty.
            handleResult((String)obj);
        }

        @Override
        protected void onPreExecute() {

        }

        protected void handleResult(String result) {

        }
    }

}
