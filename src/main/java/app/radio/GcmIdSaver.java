package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;

/**
 * Sends the given string to the service via setGcmId. A null value is skipped.
 */
public class GcmIdSaver  {

	
	PodcastApi api;
	String gcmId;
	
	public GcmIdSaver(PodcastApi api){
		this.api = api;
	}

	public void saveGcmId(String gcmId){
		this.gcmId = gcmId;
		// The task starts itself when it is built; no reference is kept.
		new GcmIdSaveTask();
	}
	private class GcmIdSaveTask extends BackgroundTask {
		
		@Override
		protected void doInBackground()  {
			try {
				// The task reads the field when it runs, so the most recent saveGcmId value is the
				// one sent.
				if(gcmId!=null)
					api.setGcmId(gcmId);
			} catch (Exception e) {
				// A failure is only printed, and the id is not sent again.
				e.printStackTrace();
			}
		}
		

		@Override
		public void onPostExecute() {
		}
	}
}
