/*
 * Shows a payment failure page for the message passed through setParam under "msg". Its two close
 * buttons both finish the current activity and report the failure with that message through
 * CCPayResult. Tapping the error info view opens the phone dialer with a fixed number. Back clears
 * the order id on the shared pay info, and onClose does nothing.
 */
package com.rentebex.sdk.pay.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.ui.CCActivity;
import com.rentebex.sdk.ui.CCPage;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCUtil;

public class CCPagePayFailed extends CCPage {
    private final String TAG = "CCPagePayFailed  ";
    private String _msg = "";
    private static CCPagePayFailed mInstance;
    private Button close_payfailed;
    private Button btn_close;

    public static CCPagePayFailed getInstance() {
        if (mInstance == null)
            mInstance = new CCPagePayFailed();
        return mInstance;
    }

    public CCPagePayFailed() {
        super();
    }

    @Override
    public void init() {
        super.init();
        CCAnalyse.onEvent("PF", null, false);

        TextView errorinfo_page = mContentView.findViewById(mContext.getResources().getIdentifier("errorinfo_page", "id", mContext.getPackageName()));
        close_payfailed = mContentView.findViewById(mContext.getResources().getIdentifier("close_payfailed", "id", mContext.getPackageName()));
        btn_close = mContentView.findViewById(mContext.getResources().getIdentifier("btn_close", "id", mContext.getPackageName()));
        setButtonListener("close_payfailed");
        setButtonListener("btn_close");

        errorinfo_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CCAnalyse.onEvent("PFP", null, false);
                // ACTION_DIAL only opens the dialer with the number filled in, and the user must
                // place the call.
                Uri uri = Uri.parse("tel:" + "01000000000");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                CCActivity.getCurrent().startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String key = CCUtil.getWidgetName(mContext, v.getId());
        // Both buttons take identical steps. The event and finish happen only when an activity is
        // current, but payCallbackFail is sent in either case.
        if (key.equals("close_payfailed")) {
            if (CCActivity.getCurrent() != null) {
                CCAnalyse.onEvent("PFC", null, false);
                CCActivity.getCurrent().finish();
            }
            CCPayResult.payCallbackFail(_msg);
        }
        if (key.equals("btn_close")){
            if (CCActivity.getCurrent() != null) {
                CCAnalyse.onEvent("PFC", null, false);
                CCActivity.getCurrent().finish();
            }
            CCPayResult.payCallbackFail(_msg);
        }
    }

    @Override
    protected void onBack() {
        super.onBack();
        CCAnalyse.onEvent("PFR", null, false);
        // Going back also clears the order id held in the shared pay info.
        CCPayManager.getInstance().getPayInfo().setOrderId("");
    }

    @Override
    protected void onClose() {
        // btn_close is answered in onClick, with the failure and its _msg
    }

    @Override
    protected void setParam(Bundle bundle) {
        super.setParam(bundle);
        // Bundle.getString returns null when "msg" is missing, so _msg may be null when passed to
        // payCallbackFail. Because the page is a singleton, the message stays until the next
        // setParam.
        _msg = bundle.getString("msg");
        CCLog.d(TAG + _msg);
    }

}
