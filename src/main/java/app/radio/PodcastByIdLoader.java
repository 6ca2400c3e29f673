/*
 * Asks PodcastApi to add a podcast by id on a background task and gives the returned Podcast or an
 * error message to the listener. There is no in-flight guard, so each call runs its own task.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.Podcast;

public class PodcastByIdLoader {

	public interface PodcastByIdListener {
		public void onPodcastLoaded(Podcast p);
		public void onError(String message);
	}

	PodcastApi service;
	protected PodcastByIdListener listener = null;
	
	public PodcastByIdLoader(PodcastApi service){
		this.service = service;
	}

	public void loadPodcastById(String podcastId ){
		new PodcastByIdTask(podcastId);
	}
	private class PodcastByIdTask extends BackgroundTask {
		/**
		 * Starts as null and holds the service result only if the call succeeds.
		 */
		Podcast podcast;
		boolean failed = false;
		String errorMessage = "";
		String podcastId;
		public  PodcastByIdTask(String podcastId) {
			this.podcastId = podcastId;
		}
		@Override
		protected void doInBackground()  {
			try {
				podcast = service.addPodcast(podcastId);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}
		

		@Override
		public void onPostExecute() {
			try {
				
				// getMessage may be null, so an empty string is used in its place.
				if(errorMessage == null)
					errorMessage = "";
				
				if(failed){
					listener.onError(errorMessage);
					// Returning here means onPodcastLoaded is never also called after an error.
					return;
				}
				
				if(listener != null)
					listener.onPodcastLoaded(podcast);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void setListener(PodcastByIdListener listener) {
		this.listener = listener;
	}
}
