/*
 * Fetches the notification count (NbNotif) through PodcastApi on a background task and passes the
 * result or an error message to the listener. A busy flag, set on request and cleared after
 * onPostExecute, permits only one fetch at a time.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.PodcastApi;
import com.radios.radiolib.objet.NbNotif;

public class NotificationCountLoader  {

	public PodcastApi api;
	public interface NotificationCountListener {
		public void onNotificationCountLoaded(NbNotif nbNotif);
		public void onError(String message);
	}

	/**
	 * Requests made while this is true are ignored rather than queued.
	 */
	boolean busy = false;
	protected NotificationCountListener listener = null;
	
	public NotificationCountLoader(PodcastApi api){
		this.api = api;
	}

	public void loadNotificationCount(){
		if(!busy){
			busy = true;
			new NotificationCountTask();
		}
	}
	private class NotificationCountTask extends BackgroundTask {
		NbNotif nbnotif = new NbNotif();
		boolean failed = false;
		String errorMessage = "";
		@Override
		protected void doInBackground()  {
			try {
				nbnotif = api.fetchNotifCount();
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}
		

		@Override
		public void onPostExecute() {
			try {
				
				// Replaces a null exception message with an empty string before the listener's
				// onError.
				if(errorMessage == null)
					errorMessage = "";
				
				if(failed){
					listener.onError(errorMessage);
				}
				else{
					if(listener != null)
						listener.onNotificationCountLoaded(nbnotif);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			busy = false;
		}
	}
	public void setListener(NotificationCountListener listener) {
		this.listener = listener;
	}
}
