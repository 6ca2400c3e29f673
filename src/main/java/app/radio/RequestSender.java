package app.radio;

import android.content.Context;
import android.util.Log;
import app.remote.BackgroundTask;
import bf.RadioApi;

/**
 * Sends error reports to a given base address, and suppresses a report whose stream URL matches
 * the previous one.
 */
public class RequestSender {

	public RadioApi api;
	boolean busy = false;
	RequestTask task;
	/**
	 * This field is static, so the same-stream suppression applies across all instances.
	 */
	static String lastStreamUrl = "";
	
	public RequestSender(Context context,  String baseUrl){
		api = new RadioApi(context,
				"",
				baseUrl,"","" ,""
				);
	}

	public void sendReport(int radioId, String message, String streamUrl){
		// The busy flag is never cleared, so each instance sends at most one report.
		if(!busy && !lastStreamUrl.equals(streamUrl)){
			lastStreamUrl = streamUrl;
			busy = true;
			task = new RequestTask(radioId,message,streamUrl);
		}
	}
	private class RequestTask extends BackgroundTask {
		
		int radioId;
		String message;
		String streamUrl;
		public  RequestTask(int radioId, String message, String streamUrl) {
			this.radioId = radioId;
			this.message = message;
			this.streamUrl = streamUrl;
		}
		@Override
		public void doInBackground()  {
			try {
				api.reportError(radioId,message,streamUrl);
			} catch (Exception e) {
				try{
					// The message can be null, and Log.i then throws. The inner catch covers that
					// case.
					Log.i("DEBUG",e.getLocalizedMessage());
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
		

		@Override
		public void onPostExecute() {
		}
	}
}
