package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.Emissions;

/**
 * Loads one page of a podcast's emissions, with the podcast id, launch date, sort order and media
 * type taken from the loader's fields when the task runs.
 */
public class EmissionsLoader  {

	public PodcastApi api;
	public interface EmissionsListener {
		public void onEmissionsLoaded(Emissions emissions);
		public void onError(String message);
	}

	boolean loading = false;
	protected EmissionsListener listener = null;
	String pageIndex;
	int podcastId = 0;
	String launchDate = "";
	public boolean emissionsOnly = false;
	String mediaType;
	public EmissionsLoader(PodcastApi api, String mediaType, int podcastId, String launchDate){
		this.api = api;
		// The page index stays null until loadEmissions sets it.
		setMediaType(mediaType);
		this.podcastId = podcastId;
		this.launchDate = launchDate;
	}
	public void loadEmissions(int pageIndex){
		// The page is stored before the busy check, so a call made during a load still changes the
		// page read by the running or next task.
		this.pageIndex = String.valueOf(pageIndex);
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
				// The podcast id is sent as text, for example 3 becomes "3". The emissionsOnly field
				// (most viewed first when set) is public and read at run time.
				emissions = api.fetchEmissions(pageIndex,String.valueOf(podcastId),launchDate, emissionsOnly, mediaType);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}
		

		@Override
		public void onPostExecute() {
			try {
				
				if(errorMessage == null)
					errorMessage = "";
				
				if(failed){
					// The error path does not check the listener for null. The catch below absorbs
					// it.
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
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
		
	}
}
