/*
 * Creates a RadioApi client whose base address depends on the app's package-name prefix.
 * sendRequest reports a radio's working stream URL on a background task, guarded by a loading
 * flag, and failures are only printed.
 */
package app.radio;

import android.content.Context;
import app.remote.BackgroundTask;
import bf.RadioApi;
import app.res.StringRes;

/**
 * Builds the API client with a base address chosen by the package-name prefix. Unknown packages
 * fall back to the same address as the "com.brivano" branch.
 */
public class RadioApiClient {

	
	public RadioApi api;
	boolean loading = false;
	
	public RadioApiClient(Context context, String imei){

		// Prefixes are tested in order, and the first match wins. The brivano branch and the
		// fallback both read the address from a string resource, while the other three use fixed
		// addresses. The imei is always passed as the last argument.
		if(context.getPackageName().startsWith("com.radiocolors"))
			api = new RadioApi(context,
					"",
					"https://api.brand-one.example/service/api/","", "",imei
					);
		else
		if(context.getPackageName().startsWith("com.radiolight"))
			api = new RadioApi(context,
					"",
					"https://api.brand-two.example/service/api/","", "",imei
					);
		else
		if(context.getPackageName().startsWith("com.brivano"))
			api = new RadioApi(context,
					"",
					context.getString(StringRes.radio_service_url),"", "",imei
					);
		else
		if(context.getPackageName().startsWith("info.squaradio"))
			api = new RadioApi(context,
					"",
					"https://api.brand-four.example/service/api/","", "",imei
					);
		else
			api = new RadioApi(context,
					"",
					context.getString(StringRes.radio_service_url),"", "",imei
					);
			
		
	}

	public void sendRequest(String radioId, String streamUrl){
		if(!loading){
			loading = true;
			new ApiCallTask(radioId,streamUrl);
		}
	}
	private class ApiCallTask extends BackgroundTask {
		String radioId;
		String streamUrl;
		

		public  ApiCallTask(String radioId, String streamUrl) {
			this.radioId = radioId;
			this.streamUrl = streamUrl;
		}

		@Override
		protected void doInBackground()  {
			try {
				// Any failure is printed and nothing is reported to the caller.
				api.reportUrlOk(radioId,streamUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		@Override
		public void onPostExecute() {
		}
	}
}
