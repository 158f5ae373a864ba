/*
 * Stand-in for the operator one-click sign-in SDK's page theme (see auth.GenAuthnHelper). The
 * stand-in shows no page, so it keeps only the content view and the agreement box's listener the
 * app hands in; every other setting is accepted and ignored.
 */
package com.cmic.gen.sdk.view;

import android.view.View;

public class GenAuthThemeConfig {
    private final View contentView;
    public final GenCheckedChangeListener checkedChangeListener;

    private GenAuthThemeConfig(View contentView, GenCheckedChangeListener checkedChangeListener) {
        this.contentView = contentView;
        this.checkedChangeListener = checkedChangeListener;
    }

    public View getContentView() {
        return contentView;
    }

    public static class Builder {
        private View contentView;
        private GenCheckedChangeListener checkedChangeListener;

        public Builder setAuthContentView(View view) { contentView = view; return this; }
        /**
         * Each setter from here to setThemeId returns the builder and keeps nothing except
         * setAuthContentView and setGenCheckedChangeListener, so build carries only those two; the
         * operator SDK instead applies such settings to lay out the sign-in page it shows.
         */
        public Builder setStatusBar(int color, boolean lightText) { return this; }
        public Builder setClauseLayoutResID(int layoutId, String backId) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNumberSize(int size, boolean bold) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberOffsetX(int x) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(String name) { return this; }
        public Builder setLogBtnText(String text, int color, int size, boolean bold) { return this; }
        public Builder setLogBtn(int width, int height) { return this; }
        public Builder setLogBtnMargin(int left, int right) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setCheckTipText(String text) { return this; }
        public Builder setGenBackPressedListener(GenBackPressedListener listener) { return this; }
        public Builder setLogBtnClickListener(GenLoginClickListener listener) { return this; }
        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) { return this; }
        public Builder setGenCheckedChangeListener(GenCheckedChangeListener listener) { checkedChangeListener = listener; return this; }
        public Builder setCheckedImgPath(String name) { return this; }
        public Builder setUncheckedImgPath(String name) { return this; }
        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2,
                String name3, String url3, String name4, String url4) { return this; }
        public Builder setPrivacyText(int size, int color, int linkColor, boolean gravityCenter, boolean bold) { return this; }
        public Builder setPrivacyMargin(int left, int right) { return this; }
        public Builder setPrivacyOffsetY(int y) { return this; }
        public Builder setCheckBoxLocation(int location) { return this; }
        public Builder setAppLanguageType(int type) { return this; }
        public Builder setBackButton(boolean shown) { return this; }
        public Builder setWebDomStorage(boolean enabled) { return this; }
        public Builder setPrivacyBookSymbol(boolean shown) { return this; }
        public Builder setAuthPageWindowMode(int width, int height) { return this; }
        public Builder setThemeId(int themeId) { return this; }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig(contentView, checkedChangeListener);
        }
    }
}
