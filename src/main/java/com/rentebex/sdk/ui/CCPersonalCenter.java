/*
 * Activity that shows the logged-in user's name and offers two ways out. Switching account clears
 * the saved login type and the logged-in user, then answers with index 2. The close button and the
 * back key both answer with index 1. Each answer finishes the activity first and then sends
 * CCSdk.Centercallback(index) through CCSdk.callbacks.
 */
package com.rentebex.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rentebex.sdk.CCSdk;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.util.CCCheckedUtils;

/**
 * 个人中心: shows the logged-in account. "切换账号" logs it out (no cache login next time) and
 * answers CCSdk.Centercallback(2); closing answers Centercallback(1).
 */
public class CCPersonalCenter extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("cc_personal_center", "layout", getPackageName()));

		CCUser user = CCSystem.getInstance().getLoginedUser();
		// The user name is shown when present; otherwise the phone number is shown.
		String name = TextUtils.isEmpty(user.getUn()) ? user.getPh() : user.getUn();
		((TextView) find("cc_personal_center_account")).setText(name);

		find("cc_personal_center_switch").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Putting null under "cc_login_type" clears the saved login type, so the next
				// start does not log in from cache.
				CCCheckedUtils.putString(CCPersonalCenter.this, "cc_login_type", null);
				CCSystem.getInstance().setLoginedUser(null);
				answer(2);
			}
		});
		find("btn_close").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(1);
			}
		});
	}

	@Override
	public void onBackPressed() {
		answer(1);
	}

	private View find(String name) {
		return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
	}

	/**
	 * finish() comes before the callback, so the host hears the answer while this activity is
	 * already closing.
	 */
	private void answer(int index) {
		finish();
		CCSdk.callbacks.onCallback(CCSdk.Centercallback(index));
	}
}
