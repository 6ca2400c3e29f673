/*
 * Registers an id through PushApi on a background task. A null id is skipped, and errors are only
 * printed.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PushApi;

public class IdSaver  {

	
	PushApi api;
	String id;
	
	public IdSaver(PushApi api){
		this.api = api;
	}

	public void saveId(String id){
		this.id = id;
		new IdSaveTask();
	}
	private class IdSaveTask extends BackgroundTask {
		
		@Override
		protected void doInBackground()  {
			try {
				// The field is read when the task runs, so the latest saveId value is the one
				// registered.
				if(id!=null)
					api.registerGcm(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		@Override
		public void onPostExecute() {
		}
	}
}
