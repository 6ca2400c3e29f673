/*
 * Sends an emission view record through PodcastApi on a background task. The outcome is never
 * reported, and errors are only printed.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.Emission;

public class EmissionSaver  {

	
	PodcastApi service;
	Emission emission;
	
	public EmissionSaver(PodcastApi service){
		this.service = service;
	}

	public void saveEmission(Emission emission){
		this.emission = emission;
		new EmissionSaveTask();
	}
	private class EmissionSaveTask extends BackgroundTask {
		
		@Override
		protected void doInBackground()  {
			try {
				// Reads the shared emission field when it runs, so a later saveEmission call made
				// before then can change what is sent.
				service.addEmissionView(emission);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		@Override
		public void onPostExecute() {
		}
	}
}
