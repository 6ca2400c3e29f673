package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.Podcast;

/**
 * Sends a podcast's notification-favorite setting through setNotifFavorite. Failures are only
 * printed.
 */
public class PodcastPlayUpdater  {

	
	PodcastApi api;
	boolean enabled;
	Podcast podcast;
	
	public PodcastPlayUpdater(PodcastApi api){
		this.api = api;
	}

	public void updatePlayed(boolean enable, Podcast podcast){
		this.enabled = enable;
		this.podcast = podcast;
		// The task copies the enabled and podcast fields when it is built, so overlapping calls each
		// send their own pair.
		new PodcastPlayUpdateTask();
	}
	private class PodcastPlayUpdateTask extends BackgroundTask {
		boolean enabled = PodcastPlayUpdater.this.enabled;
		Podcast podcast = PodcastPlayUpdater.this.podcast;
		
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
