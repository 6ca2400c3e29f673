/*
 * Sends a corrected stream address and name for a radio to the server through the activity's
 * radioApi. The call is wrapped in a BackgroundTask subclass whose work runs in doInBackground.
 */
package app.radio2;

import com.brivano.etatsunis.MainActivity;

import app.remote.BackgroundTask;

public class StreamUpdater
{
    MainActivity activity;

    public StreamUpdater(MainActivity activity)
    {
        this.activity = activity;
    }

    public void updateStream(String keyHd, String stream, String name)
    {
        // Nothing keeps the task or reports back. Failures are only printed, and onPostExecute is
        // empty.
        new StreamUpdateTask(keyHd, stream, name);
    }

    private class StreamUpdateTask extends BackgroundTask
    {
        String keyHd;
        String stream;
        String name;

        public StreamUpdateTask(String keyHd, String stream, String name)
        {
            this.keyHd = keyHd;
            this.stream = stream;
            this.name = name;
        }

        @Override
        protected void doInBackground()
        {
            try
            {
                // keyHd fills updateStream's gId slot, so it becomes the path segment after the
                // device id, while stream and name become POST parameters.
                activity.radioApi.updateStream(keyHd, stream, name);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute()
        {
        }
    }

}
