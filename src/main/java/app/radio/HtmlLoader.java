/*
 * Downloads a URL as text on a background task and hands it to the listener. By default it strips
 * the html and body wrapper, then appends a link back to the source URL.
 */
package app.radio;

import app.remote.BackgroundTask;
import bf.RadioApi;

public class HtmlLoader  {

	/**
	 * Public and read when the task runs. Set it to false to keep the page text as fetched.
	 */
	public boolean stripTags = true;
	RadioApi api;
	public interface HtmlListener {
		public void onHtmlLoaded(String html);
	}


	protected HtmlListener listener = null;
	
	public HtmlLoader(RadioApi api){
		this.api = api;
	}

	public void loadHtml(String url){
		new HtmlLoadTask(url);
	}
	private class HtmlLoadTask extends BackgroundTask {
		
		String url;
		String html = "";
		public  HtmlLoadTask(String url) {
			this.url = url;
		}
		@Override
		protected void doInBackground()  {
			try {
				html = api.fetchUrl(url);
				if(stripTags){
					// The lazy match removes everything from <html> up to the first <body>, across
					// line breaks.
					html = html.replaceAll("<html>(?:.|\n|\r)+?<body>", "");
					html = html.replace("</html>", "");
					html = html.replace("</body>", "");
				}
				
				html = html + "<br/><br/><a href='"+url+"'>"+url+"</a>";
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the listener receives the exception message in place of page content.
				// There is no separate error callback.
				html = e.getMessage();
			}
		}
		

		@Override
		public void onPostExecute() {
			listener.onHtmlLoaded(html);
		}
	}
	public void setListener(HtmlListener listener) {
		this.listener = listener;
	}
}
