/*
 * Sends a podcast and a podcast category to addPodcastToCategory on a background task and passes
 * the Podcast returned by the service, or an error message, to the listener. There is no in-flight
 * guard, so overlapping calls each run.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.Podcast;

public class PodcastLoader  {

	
	PodcastApi service;
	Podcast podcast;
	CategoriePodcast category;
	protected PodcastListener listener = null;
	
	public PodcastLoader(PodcastApi service){
		this.service = service;
	}
	public interface PodcastListener {
		public void onPodcastLoaded(Podcast podcast);
		public void onError(String message);
	}

	public void loadPodcast(Podcast podcast, CategoriePodcast cat){
		this.podcast = podcast;
		this.category = cat;
		// The task copies podcast and category from this loader when it is built, so a second call
		// before it runs does not change what the first one sends.
		new PodcastLoadTask();
	}
	private class PodcastLoadTask extends BackgroundTask {
		/**
		 * sent is the argument passed to the service; podcast below holds the service's reply.
		 */
		Podcast sent = PodcastLoader.this.podcast;
		CategoriePodcast category = PodcastLoader.this.category;
		/**
		 * Replaced by the service result on success. This default is never delivered, because
		 * failure goes to onError.
		 */
		Podcast podcast = new Podcast();
		boolean failed = false;
		String errorMessage = "";
		@Override
		protected void doInBackground()  {
			try {
				podcast = service.addPodcastToCategory(sent,category);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}
		

		@Override
		public void onPostExecute() {
			try {
				
				// An exception with no message would give null, so it becomes an empty string.
				if(errorMessage == null)
					errorMessage = "";
				
				if(failed){
					listener.onError(errorMessage);
					// Stops here so that a failed call does not also trigger onPodcastLoaded.
					return;
				}
				
				if(listener != null)
					listener.onPodcastLoaded(podcast);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void setListener(PodcastListener listener) {
		this.listener = listener;
	}
}
