/*
 * Fetches radio categories for a given name through RadioApi on a background task, then passes
 * either the result or an error message to the registered listener. A loading flag is set in
 * loadCategories and cleared at the end of onPostExecute, so only one fetch runs at a time.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.RadioApi;
import com.radios.radiolib.objet.Categories;

public class CategoriesLoader  {

	public RadioApi api;
	public interface CategoriesListener {
		public void onCategoriesLoaded(Categories categories);
		public void onError(String message);
	}

	/**
	 * Stays true from loadCategories until the task's onPostExecute finishes. Calls made in
	 * between are dropped, not queued.
	 */
	boolean loading = false;
	protected CategoriesListener listener = null;

	public CategoriesLoader(RadioApi api){
		this.api = api;
	}

	public void loadCategories(String internalName){
		if(!loading){
			loading = true;
			new CategoriesLoadTask(internalName);
		}
	}
	private class CategoriesLoadTask extends BackgroundTask {
		/**
		 * The task fields carry the outcome from doInBackground to onPostExecute. When the fetch
		 * fails, categories keeps this empty default.
		 */
		Categories categories = new Categories();
		boolean failed = false;
		String errorMessage = "";
		String internalName;
		public  CategoriesLoadTask(String internalName) {
			this.internalName = internalName;
		}
		@Override
		protected void doInBackground()  {
			try {
				categories = api.fetchCategories(internalName);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
				failed = true;
			}
		}
		

		@Override
		public void onPostExecute() {
			try {
				
				// getMessage can return null, so it is replaced by an empty string before onError
				// receives it.
				if(errorMessage == null)
					errorMessage = "";
				
				if(failed){
					listener.onError(errorMessage);
				}
				else{
					if(listener != null)
						listener.onCategoriesLoaded(categories);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loading = false;
		}
	}
	public void setListener(CategoriesListener listener) {
		this.listener = listener;
	}
}
