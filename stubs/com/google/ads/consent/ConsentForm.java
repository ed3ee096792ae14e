// Stand-in for the Google consent SDK (com.google.android.ads.consent:consent-library), part of an
// ad service that is not rebuilt here: no consent status is fetched and the form never loads.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    /**
     * Never loads a form, so no listener method is ever called, unlike the SDK.
     */
    public void load() {
    }

    public void show() {
    }

    public static class Builder {

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm();
        }
    }
}
