package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;

/**
 * Sends the given string to the service via setGcmId. A null value is skipped.
 */
public class NameSaver  {

	
	PodcastApi api;
	String name;
	
	public NameSaver(PodcastApi api){
		this.api = api;
	}

	public void saveName(String name){
		this.name = name;
		new NameSaveTask();
	}
	private class NameSaveTask extends BackgroundTask {
		
		@Override
		protected void doInBackground()  {
			try {
				// The task reads the field when it runs, so the most recent saveName value is the
				// one sent.
				if(name!=null)
					api.setGcmId(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		@Override
		public void onPostExecute() {
		}
	}
}
