/*
 * Looks up the nearest city (Ville) on a background task. The country is fixed when the loader is
 * built, and the latitude and longitude are given on each call. The result or an error message
 * goes to the listener, and a loading flag blocks a new lookup until the current task's
 * onPostExecute has finished.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.RadioApi;
import com.radios.radiolib.objet.Ville;

public class CityLoader  {

	public interface CityListener {
		public void onCityLoaded(Ville city);
		public void onError(String message);
	}
	
	public RadioApi api;
	String country;
	/**
	 * Cleared in onPostExecute whether or not the lookup succeeded. A loadCity call made while it
	 * is set is dropped, along with its coordinates.
	 */
	boolean loading = false;
	protected CityListener listener = null;
	
	public CityLoader(RadioApi api, String country){
		this.country = country;
		this.api = api;
	}

	public void loadCity(String lat, String lon){
		if(!loading){
			loading = true;
			new CityLoadTask(lat,lon);
		}
	}
	private class CityLoadTask extends BackgroundTask {
		/**
		 * Only delivered on success. A failed lookup reaches the listener through onError instead.
		 */
		Ville city = new Ville();
		boolean failed = false;
		String errorMessage = "";
		String lat;
		String lon;
		public  CityLoadTask(String lat, String lon) {
			this.lat = lat;
			this.lon = lon;
		}
		@Override
		protected void doInBackground()  {
			try {
				// The loader's country from the constructor goes first, followed by this
				// request's latitude and longitude.
				city = api.nearestCity(country, lat , lon);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}
		

		@Override
		public void onPostExecute() {
			try {
				
				// Normalises a missing exception message to an empty string before onError is
				// called.
				if(errorMessage == null)
					errorMessage = "";
				
				if(failed){
					listener.onError(errorMessage);
				}
				else{
					if(listener != null)
						listener.onCityLoaded(city);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loading = false;
		}
	}
	public void setListener(CityListener listener) {
		this.listener = listener;
	}
}
