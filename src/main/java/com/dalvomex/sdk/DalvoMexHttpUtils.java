/*
 * Sends a JSON body by POST and returns the reply text, either directly through HttpUrlPost or on
 * a new thread through asyncRequestWithoutTicket. The async call passes the reply to the
 * listener's onComplete. If the request throws, it instead calls the listener method that matches
 * the exception type. A reply whose status is not 200 does not throw. It comes back as a fixed
 * JSON text with code -1, so callers must check that code as well as catching exceptions.
 */
package com.dalvomex.sdk;

import android.content.Context;

import com.landerix.realnamesdk.utils.RealNameHttpUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts JSON to the share back end on a background thread, as RealNameHttpUtils does for the
 * real-name back end (its listener interface, IRequestWithoutTicketListener, is inherited). The
 * share back end answers plain JSON, so the reply is handed on as it comes.
 */
public class DalvoMexHttpUtils extends RealNameHttpUtils {

	public static String HttpUrlPost(Context context, String urlPath,
			JSONObject jsonparamObj) throws MalformedURLException, IOException {
		DalvoMexUtils.logd("URLHTTP：" + urlPath + " post参数：" + jsonparamObj);
		HttpURLConnection connection = (HttpURLConnection) new URL(urlPath).openConnection();
		// Only the connect timeout is set here, at 50000 ms (50 seconds).
		connection.setConnectTimeout(50000);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setRequestProperty("accept", "application/json");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(String.valueOf(jsonparamObj).getBytes("UTF-8"));
		out.close();
		// Any status other than 200, even another 2xx, gives the fixed error JSON. The body is
		// never read in that case.
		if (connection.getResponseCode() != 200) {
			return "{\"code\":-1,\"message\":\"NetWork error.\"}";
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		String line;
		// readLine drops line breaks, so a reply spread over several lines comes back joined into
		// one line.
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		br.close();
		return sb.toString();
	}

	public static void asyncRequestWithoutTicket(final Context context,
			final String requestUrl, final JSONObject parameters,
			final IRequestWithoutTicketListener requestListener) {
		new Thread() {

			@Override
			public void run() {
				try {
					// onComplete and the error callbacks all run on this background thread, not
					// the UI thread.
					requestListener.onComplete(HttpUrlPost(context, requestUrl, parameters));
				} catch (FileNotFoundException e) {
					DalvoMexUtils.logd("onFileNotFoundException:" + e.getMessage());
					requestListener.onFileNotFoundException(e);
				} catch (MalformedURLException e) {
					DalvoMexUtils.logd("MalformedURLException:" + e.getMessage());
					requestListener.onMalformedURLException(e);
				} catch (IOException e) {
					DalvoMexUtils.logd("IOException:" + e.getMessage());
					requestListener.onIOException(e);
				}
			}
		}.start();
	}
}
