package app.radio;

import android.content.Context;
import android.util.Log;
import app.remote.BackgroundTask;
import bf.RadioApi;

/**
 * Sends error reports to a given base address, and suppresses a report whose context matches the
 * previous one.
 */
public class RequestSender {

	public RadioApi api;
	boolean busy = false;
	RequestTask task;
	/**
	 * This field is static, so the same-context suppression applies across all instances.
	 */
	static String lastKey = "";
	
	public RequestSender(Context context,  String baseUrl){
		api = new RadioApi(context,
				"",
				baseUrl,"","" ,""
				);
	}

	public void sendReport(int response, String error, String context){
		// The busy flag is never cleared, so each instance sends at most one report.
		if(!busy && !lastKey.equals(context)){
			lastKey = context;
			busy = true;
			task = new RequestTask(response,error,context);
		}
	}
	private class RequestTask extends BackgroundTask {
		
		int response;
		String error;
		String context;
		public  RequestTask(int response, String error, String context) {
			this.response = response;
			this.error = error;
			this.context = context;
		}
		@Override
		public void doInBackground()  {
			try {
				api.reportError(response,error,context);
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
