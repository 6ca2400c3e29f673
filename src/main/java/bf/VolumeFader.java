/*
 * Reads the music stream volume once when constructed and at once schedules the fade on a Handler
 * of the constructing thread, so no separate start call exists.
 */
package bf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

public class VolumeFader {

    int step = 0;
    AudioManager audioManager;
    int durationSeconds;
    int originalVolume;
    int maxSteps;

    Handler handler = new Handler();
    Context context;

    public VolumeFader(Context context, int durationSeconds) {
        this.durationSeconds = durationSeconds;
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Ten steps per second. For example, 3 seconds at volume 12 gives 30 steps, and integer
        // division yields 0, 0, 0, 1, and so on, up to 12 at step 30. A duration of 0 makes the
        // first division throw ArithmeticException.
        maxSteps = durationSeconds * 10;

        startFade();
    }

    // raises the music volume from 0 back to its original level in 100 ms steps
    private void startFade() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                int vol = (step * originalVolume) / maxSteps;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);

                step++;
                if (step <= maxSteps) {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);


    }


}
