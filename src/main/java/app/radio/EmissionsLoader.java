/*
 * Fetches a page of emissions filtered by day, page, keyword, category and the emissionsOnly flag
 * on a background task, and reports the result or an error to the listener. Page and keyword are
 * fixed at construction. loadEmissions sets the day, and a loading flag allows one fetch at a
 * time.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.Emissions;

public class EmissionsLoader  {

	public PodcastApi api;
	public interface EmissionsListener {
		public void onEmissionsLoaded(Emissions emissions);
		public void onError(String message);
	}

	boolean loading = false;
	protected EmissionsListener listener = null;
	/**
	 * Set only by loadEmissions, as text; for example, day 5 becomes "5".
	 */
	String day;
	int page = 0;
	String keyword = "";
	public boolean emissionsOnly = false;
	String category;
	public EmissionsLoader(PodcastApi api, String day, int page, String keyword){
		this.api = api;
		// The constructor's day argument is stored as the category, not as the day.
		setCategory(day);
		this.page = page;
		this.keyword = keyword;
	}
	public void loadEmissions(int day){
		// Updated before the loading check, so a call dropped during a running fetch still changes
		// the day used by the next fetch.
		this.day = String.valueOf(day);
		if(!loading){
			loading = true;
			new EmissionsLoadTask();
		}
	}
	private class EmissionsLoadTask extends BackgroundTask {
		Emissions emissions = new Emissions();
		boolean failed = false;
		String errorMessage = "";
		@Override
		protected void doInBackground()  {
			try {
				// The page is sent as text, for example page 3 becomes "3". The emissionsOnly field
				// (most viewed first when set) is public and read at run time.
				emissions = api.fetchEmissions(day,String.valueOf(page),keyword, emissionsOnly, category);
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
				}
				else{
					if(listener != null)
						listener.onEmissionsLoaded(emissions);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loading = false;
		}
	}
	public void setListener(EmissionsListener listener) {
		this.listener = listener;
	}
	public void setCategory(String category) {
		this.category = category;
		
	}
}
