/*
 * Fetches podcast categories through PodcastApi on a background task and reports the result or an
 * error message to the listener. The loading flag limits it to one fetch at a time and is cleared
 * only after onPostExecute has run.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.CategoriesPodcast;

public class CategoriesPodcastLoader  {


	public interface CategoriesPodcastListener {
		public void onCategoriesPodcastLoaded(CategoriesPodcast categoriesPodcast);
		public void onError(String message);
	}
	public PodcastApi api;
	/**
	 * Set by loadCategoriesPodcast and reset at the end of onPostExecute. Requests made while it
	 * is true are ignored.
	 */
	boolean loading = false;
	protected CategoriesPodcastListener listener = null;
	
	public CategoriesPodcastLoader(PodcastApi api){
		this.api = api;
	}

	public void loadCategoriesPodcast(){
		if(!loading){
			loading = true;
			new CategoriesPodcastTask();
		}
	}
	private class CategoriesPodcastTask extends BackgroundTask {
		CategoriesPodcast result = new CategoriesPodcast();
		boolean failed = false;
		String errorMessage = "";
		public  CategoriesPodcastTask() {
		}
		@Override
		protected void doInBackground()  {
			try {
				result = api.fetchCategories();
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}
		

		@Override
		public void onPostExecute() {
			try {
				
				// An exception without a message would otherwise pass null to onError, so it
				// becomes an empty string.
				if(errorMessage == null)
					errorMessage = "";
				
				if(failed){
					listener.onError(errorMessage);
				}
				else{
					if(listener != null)
						listener.onCategoriesPodcastLoaded(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loading = false;
		}
	}
	public void setListener(CategoriesPodcastListener listener) {
		this.listener = listener;
	}
}
