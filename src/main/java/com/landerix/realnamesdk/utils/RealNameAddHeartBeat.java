/*
 * Sends a heartbeat request and reports the outcome through a callback. realenHeartBeat builds a
 * JSON body of app id, channel id, si and uid. It passes that body to
 * RealNameHttpUtils.asyncRequestWithoutTicket for the RealNameConfig.realnameadd_heartbeat
 * address. The anonymous listener maps each result onto IRealNameAddHeartBeatListener.onComplete:
 * transport errors and unreadable replies give -1, and a parsed reply passes its own code and
 * message through.
 */
package com.landerix.realnamesdk.utils;

import android.content.Context;

import com.landerix.realnamesdk.RealNameConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 增加心跳时间http请求，结果通过回调返回
*/
public class RealNameAddHeartBeat {
	/**
	 * Static and reassigned at the start of every call; the request is built from the object
	 * stored here just before it is sent.
	 */
	static JSONObject parameters;
	public static void realenHeartBeat(final Context context, String appID, String channelID, String uid, String si, final IRealNameAddHeartBeatListener iRealNameSDKInitListener) {
		try {
			parameters = new JSONObject();
			parameters.put("app_id", appID);
			parameters.put("channel_id", channelID);
			parameters.put("si", si);
			parameters.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
			RealNameLog.i("增加心跳时间JSONException："+e.toString());
		}
		RealNameHttpUtils.asyncRequestWithoutTicket(context, RealNameConfig.realnameadd_heartbeat, parameters, new RealNameHttpUtils.IRequestWithoutTicketListener() {


			@Override
			public void onMalformedURLException(MalformedURLException e) {
				RealNameLog.i("增加心跳时间onMalformedURLException："+e.getMessage());
				iRealNameSDKInitListener.onComplete(-1,e.getMessage());
			}

			@Override
			public void onIOException(IOException e) {
				RealNameLog.i("增加心跳时间onIOException："+e.getMessage());
				iRealNameSDKInitListener.onComplete(-1,e.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				RealNameLog.i("增加心跳时间onFileNotFoundException："+e.getMessage());
				iRealNameSDKInitListener.onComplete(-1,e.getMessage());
			}

			@Override
			public void onComplete(String str) {
				JSONObject jsonObject;
				// A null reply, a body that is not JSON, or a reply without an int code or a
				// string message all end as -1 with 数据错误. This is because getInt and getString
				// throw when the key is missing.
				if (str!=null){
					try {
						jsonObject = new JSONObject(str);
						// Both branches forward the server's code and message unchanged; code 0 is
						// the only one that is also logged.
						if(jsonObject.getInt("code")==0) {
							RealNameLog.i("增加心跳时间返回："+jsonObject.getInt("code")+"\n"+jsonObject.getString("message"));
							iRealNameSDKInitListener.onComplete(jsonObject.getInt("code"),jsonObject.getString("message"));
						}else {
							iRealNameSDKInitListener.onComplete(jsonObject.getInt("code"),jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						iRealNameSDKInitListener.onComplete(-1,"数据错误");
					}
				}else {
					iRealNameSDKInitListener.onComplete(-1, "数据错误");
				}
			}
		});

	}
	/**
	 * onComplete receives -1 with the exception message for URL, IO or file errors, and otherwise
	 * the code and message parsed from the reply.
	 */
	public interface IRealNameAddHeartBeatListener {
		void onComplete(int code,String message);
	}

}
