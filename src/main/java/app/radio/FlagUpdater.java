/*
 * Sends the notification-enabled flag through PushApi on a background task. Nothing is reported
 * back, and errors are only printed.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PushApi;

public class FlagUpdater  {

	
	PushApi service;
	boolean flag;
	
	public FlagUpdater(PushApi service){
		this.service = service;
	}

	public void updateFlag(boolean flag){
		this.flag = flag;
		new FlagUpdateTask();
	}
	private class FlagUpdateTask extends BackgroundTask {
		
		@Override
		protected void doInBackground()  {
			try {
				// Reads the outer flag when the task runs, so the latest updateFlag value is the
				// one sent.
				service.setNotifEnabled(FlagUpdater.this.flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		@Override
		public void onPostExecute() {
		}
	}
}
