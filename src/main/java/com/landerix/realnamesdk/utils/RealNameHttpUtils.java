/*
 * Sends JSON bodies by HTTP POST and returns the response as a string, either directly through
 * HttpUrlPost or on a new thread through asyncRequestWithoutTicket, which reports to a listener. A
 * 200 response body is passed through the native RealNameJni.stringFromJNI before it is returned.
 * Other status codes yield a fixed error JSON. I/O failures while reading the response yield the
 * text of the error stream, which the private read helper turns into one string.
 */
package com.landerix.realnamesdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class RealNameHttpUtils {

	/**
	 * Failures while building the URL, connecting or writing the body propagate to the caller;
	 * only failures while reading the response are handled below.
	 */
	public static String HttpUrlPost(Context context, String urlPath,
			JSONObject jsonparamObj) throws MalformedURLException, IOException {
	
		RealNameLog.d("URLHTTP：" + urlPath);
		RealNameLog.d("post参数：" + jsonparamObj.toString());
		String result = null; // 用于接收返回的结果

		URL url = new URL(urlPath);

		// 打开连接
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();

		// 连接超时时间设置
		connection.setConnectTimeout(50000);

		// 设置请求方式
		connection.setRequestMethod("POST");

		connection.setRequestProperty("Connection", "Keep-Alive");

		// 设置发送的参数类型
		connection.setRequestProperty("Content-Type",
				"application/json; charset=UTF-8");

		// 设置接收的参数类型
		connection.setRequestProperty("accept", "application/json");

		connection.setDoOutput(true); // 允许输出
		connection.setDoInput(true); // 允许输入

		// 请求连接
		connection.connect();

		/*
		 * * 把数据写入输出流 param 就是我们发送的参数，请注意该参数是json格式的字符串
		 */
		DataOutputStream out = new DataOutputStream(
				connection.getOutputStream());
		// String.valueOf gives the JSON text of the object, which is sent as the whole body in one
		// write.
		out.write(String.valueOf(jsonparamObj).getBytes());
		// 清理并关闭当前的流，防止出现异常报
		out.flush();
		out.close();
		// 连接目标URL并获取返回码
		try {
			RealNameLog.d("getResponseCode：" + connection.getResponseCode());
			// HttpURLConnection caches the response code, so asking for it again does not send a
			// second request.
			if (connection.getResponseCode() == 200) {
				String content = read(connection.getInputStream());
				RealNameLog.d("未解密：" + content);
				// The raw body goes to the native routine with false as its second argument, and
				// the routine's output, not the raw body, is returned.
				content = RealNameJni.stringFromJNI(content, false);
				RealNameLog.d("已解密：" + content);
				result = content;
			} else {
				// A code other than 200 gives a fixed JSON with code -1 instead of the server
				// body.
				result = "{\"code\":-1,\"message\":\"NetWork error.\"}";
			}
		} catch (FileNotFoundException e) {
			// A FileNotFoundException or other IOException while reading gives the error stream's
			// text, or an empty string when there is no error stream.
			result = read(connection.getErrorStream());
		} catch (IOException e) {
			result = read(connection.getErrorStream());
		}
		return result;
	}

	private static String read(InputStream is) throws IOException {
		if (null == is) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// Lines are joined without separators, so newlines in the body are dropped; the reader
		// uses the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(is), 1024);
		String line = null;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		is.close();

		return sb.toString();
	}

	/**
	 * Callbacks run on the worker thread started by asyncRequestWithoutTicket, not on the main
	 * thread.
	 */
	public interface IRequestWithoutTicketListener {
		public void onComplete(String response);

		public void onIOException(IOException e);

		public void onMalformedURLException(MalformedURLException e);

		public void onFileNotFoundException(FileNotFoundException e);
	}

	public static void asyncRequestWithoutTicket(final Context context,
			final String requestUrl, final JSONObject parameters,
			final IRequestWithoutTicketListener requestListener) {
		// An empty URL is only logged, and the listener gets no callback.
		if (requestUrl.equals("")) {
			RealNameLog.d("Async request url is empty.");
			return;
		}
		new Thread() {

			@Override
			public void run() {
				try {
					String response = HttpUrlPost(context, requestUrl,
							parameters);
					requestListener.onComplete(response);
				} catch (FileNotFoundException e) {
					RealNameLog.d("onFileNotFoundException:" + e.getMessage());
					requestListener.onFileNotFoundException(e);

				} catch (MalformedURLException e) {
					RealNameLog.d("MalformedURLException:" + e.getMessage());
					requestListener.onMalformedURLException(e);

				} catch (IOException e) {
					RealNameLog.d("IOException:" + e.getMessage());
					requestListener.onIOException(e);
				}

			}
		}.start();
	}
}
