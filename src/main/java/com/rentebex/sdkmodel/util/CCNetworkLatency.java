/*
 * Shows a slow-network toast four seconds after Start unless Close runs first. Start and Close
 * share one static flag, and setApplicationContext must supply the Context before the check fires.
 */
package com.rentebex.sdkmodel.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class CCNetworkLatency {
	
	private static Context mContext;
	
	static boolean mBclose = true;
	
	private static Toast toast;
	
	/**
	 * new Handler() binds to the looper of the thread that first loads this class, and the toast
	 * is shown on that thread.
	 */
	static Handler mTimer = new Handler();
	
	public static void Start() {
		
		mBclose = true;
		
		mTimer.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				System.out.println("CCNetworkLatency Start mBclose =" + mBclose);
				
				// 4 秒后仍未关闭则提示网络状态不好
				if (mBclose) {
					toast = Toast.makeText(mContext, "网络状态不好，请耐心等候", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}, 4000);		
	}
	
	/**
	 * Only clears the flag, so the posted check still runs but skips the toast. A later Start sets
	 * the flag again, which lets an earlier pending check show the toast after all.
	 */
	public static void Close() {
		
		System.out.println("CCNetworkLatency Close");
		
		mBclose = false;
	}

	public static Context getApplicationContext() {
		return mContext;
	}

	public static void setApplicationContext(Context context) {
		mContext = context;
	}
}
