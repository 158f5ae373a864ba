/*
 * Customer-service contact page, kept as a singleton. Each time init runs it logs the CSDIS event.
 * Closing returns to the previous page through onBack instead of ending the flow.
 */
package com.rentebex.sdk.ui.page;

import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.ui.CCPage;

/**
 * 联系客服: shows the service contacts of its layout; closing goes back.
 */
public class CCPageContactCustomer extends CCPage {
    private static CCPageContactCustomer mInstance;

    public static CCPageContactCustomer getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageContactCustomer();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
        CCAnalyse.onEvent("CSDIS", null, false);
    }

    @Override
    protected void onClose() {
        onBack();
    }
}
