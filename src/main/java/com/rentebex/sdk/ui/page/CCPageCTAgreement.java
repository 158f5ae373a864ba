/*
 * China Telecom terms page. It inherits all loading from CCPageCMCCAgreement and keeps its own
 * singleton, separate from the parent's.
 */
package com.rentebex.sdk.ui.page;

/**
 * 运营商认证服务条款（中国电信）, shown like {@link CCPageCMCCAgreement}.
 */
public class CCPageCTAgreement extends CCPageCMCCAgreement {
    private static CCPageCTAgreement mInstance;

    public static CCPageCTAgreement getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageCTAgreement();
        }
        return mInstance;
    }
}
