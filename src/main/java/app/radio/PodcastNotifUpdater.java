package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.Podcast;

/**
 * Sends a podcast's notification-favorite setting through setNotifFavorite. Failures are only
 * printed.
 */
public class PodcastNotifUpdater  {

	
	PodcastApi api;
	boolean enabled;
	Podcast podcast;
	
	public PodcastNotifUpdater(PodcastApi api){
		this.api = api;
	}

	public void updateNotif(boolean enable, Podcast podcast){
		this.enabled = enable;
		this.podcast = podcast;
		// The task copies the enabled and podcast fields when it is built, so overlapping calls each
		// send their own pair.
		new PodcastNotifUpdateTask();
	}
	private class PodcastNotifUpdateTask extends BackgroundTask {
		/**
		 * These initialisers run after the BackgroundTask constructor has only posted the start,
		 * so both copies exist before doInBackground reads them.
		 */
		boolean enabled = PodcastNotifUpdater.this.enabled;
		Podcast podcast = PodcastNotifUpdater.this.podcast;
		
		@Override
		protected void doInBackground()  {
			try {
				api.setNotifFavorite(podcast, enabled);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		@Override
		public void onPostExecute() {
		}
	}
}
