/*
 * Fetches one podcast emission for a podcast id and an emission id fixed at construction, runs on
 * a background task, and reports the result or an error to the listener. A busy flag blocks repeat
 * requests until the current task's onPostExecute has finished.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.PodcastEmission;

public class PodcastEmissionLoader  {
	
	public PodcastApi api;
	public interface PodcastEmissionListener {
		public void onPodcastEmissionLoaded(PodcastEmission podcastEmission);
		public void onError(String message);
	}

	/**
	 * Cleared at the end of onPostExecute on both success and failure.
	 */
	boolean busy = false;
	protected PodcastEmissionListener listener = null;
	String podcastId = "";
	String emissionId = "";
	
	public PodcastEmissionLoader(PodcastApi api, String podcastId, String emissionId){
		this.api = api;
		this.emissionId = emissionId;
		this.podcastId = podcastId;
	}

	public void loadPodcastEmission(){
		if(!busy){
			busy = true;
			new PodcastEmissionLoadTask();
		}
	}
	private class PodcastEmissionLoadTask extends BackgroundTask {
		PodcastEmission result = new PodcastEmission();
		boolean failed = false;
		String errorMessage = "";
		@Override
		protected void doInBackground()  {
			try {
				// Both ids come from the constructor, so every load on one instance repeats the
				// same request.
				result = api.fetchPodcastEmission(podcastId, emissionId);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}
		

		@Override
		public void onPostExecute() {
			try {
				
				// Normalises a null exception message to an empty string before onError.
				if(errorMessage == null)
					errorMessage = "";
				
				if(failed){
					listener.onError(errorMessage);
				}
				else{
					if(listener != null)
						listener.onPodcastEmissionLoaded(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			busy = false;
		}
	}
	public void setListener(PodcastEmissionListener listener) {
		this.listener = listener;
	}
}
