/*
 * Fetches totals through PodcastApi on a background task. The result or an error message goes to
 * the listener supplied at construction, and with no in-flight guard each loadTotal call runs
 * separately.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.Total;

public class TotalLoader  {

	PodcastApi api;
	protected TotalListener listener;

	
	public TotalLoader(PodcastApi api, TotalListener listener){
		this.api = api;
		this.listener = listener;
	}

	public void loadTotal(){
		new TotalLoadTask();
	}
	private class TotalLoadTask extends BackgroundTask {
		Total total = new Total();
		boolean failed = false;
		String errorMessage = "";
		@Override
		protected void doInBackground()  {
			try {
				total = api.fetchTotal();
				
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}
		

		@Override
		public void onPostExecute() {
			try {
				
				// getMessage may be null, so it is replaced by an empty string before onError.
				if(errorMessage == null)
					errorMessage = "";
				
				if(failed){
					listener.onError(errorMessage);
					// Returning here keeps onTotalLoaded from being called after a failure.
					return;
				}
				
				if(listener != null)
					listener.onTotalLoaded(total);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface TotalListener{
		void onTotalLoaded(Total total);
		void onError(String error);
	}
}
