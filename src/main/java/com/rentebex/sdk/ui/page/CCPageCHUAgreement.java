/*
 * China Unicom terms page. It inherits all loading from CCPageCMCCAgreement and keeps its own
 * singleton, separate from the parent's.
 */
package com.rentebex.sdk.ui.page;

/**
 * 运营商认证服务条款（中国联通）, shown like {@link CCPageCMCCAgreement}.
 */
public class CCPageCHUAgreement extends CCPageCMCCAgreement {
    private static CCPageCHUAgreement mInstance;

    public static CCPageCHUAgreement getInstance() {
        if (mInstance == null) {
            mInstance = new CCPageCHUAgreement();
        }
        return mInstance;
    }
}
