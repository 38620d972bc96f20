// Stand-in for the one-key sign-in SDK's auth-screen config (outside library, not shipped in the SDK jar).
// It only holds what the caller sets; the stand-in shows no auth screen.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;

public class ShanYanUIConfig {
    public final Drawable authBGImg;
    public final String logBtnText;
    public final String privacyOneName;
    public final String privacyOneUrl;

    private ShanYanUIConfig(Builder builder) {
        authBGImg = builder.authBGImg;
        logBtnText = builder.logBtnText;
        privacyOneName = builder.privacyOneName;
        privacyOneUrl = builder.privacyOneUrl;
    }

    public static class Builder {
        private Drawable authBGImg;
        private String logBtnText;
        private String privacyOneName;
        private String privacyOneUrl;

        public Builder setAuthBGImgPath(Drawable drawable) {
            authBGImg = drawable;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            privacyOneName = name;
            privacyOneUrl = url;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
