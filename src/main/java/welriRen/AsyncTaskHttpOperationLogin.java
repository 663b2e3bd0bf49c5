/*
 * Runs an HTTP GET for the URL given as the first execute argument on a background thread. If the
 * body parsed as JSON, it passes the result to flyerAgent.setLoginJson on the UI thread; otherwise
 * nothing happens.
 */
package welriRen;

import android.os.AsyncTask;

import com.torderen.flyersdk.flyerAgent;

import org.json.JSONObject;

public class AsyncTaskHttpOperationLogin extends AsyncTask<String, Integer, JSONObject>
{
	@Override
	protected void onPreExecute ()
	{
	}

	@Override
	protected void onProgressUpdate (Integer... values)
	{
	}

	@Override
	protected void onPostExecute (JSONObject result)
	{
		if (result != null)
		{
			flyerAgent.setLoginJson(result);
		}
	}

	@Override
	protected JSONObject doInBackground (String... params)
	{
		return welriRenHelper.doGet(params[0]);
	}
}
