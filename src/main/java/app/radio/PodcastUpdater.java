package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.Podcast;

/**
 * Sets or clears a podcast as a favorite through the API. Errors are only printed.
 */
public class PodcastUpdater  {

	
	PodcastApi api;
	boolean enabled;
	Podcast podcast;
	
	public PodcastUpdater(PodcastApi api){
		this.api = api;
	}

	public void updateFavorite(boolean enable, Podcast podcast){
		this.enabled = enable;
		this.podcast = podcast;
		// The task copies both fields when it is built, so a quick second call sends its own values.
		new PodcastUpdateTask();
	}
	private class PodcastUpdateTask extends BackgroundTask {
		boolean enabled = PodcastUpdater.this.enabled;
		Podcast podcast = PodcastUpdater.this.podcast;
		
		@Override
		protected void doInBackground()  {
			try {
				api.setFavorite(podcast, enabled);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		@Override
		public void onPostExecute() {
		}
	}
}
