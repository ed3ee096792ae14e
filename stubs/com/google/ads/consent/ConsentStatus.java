// Stand-in for the Google consent SDK (com.google.android.ads.consent:consent-library), part of an
// ad service that is not rebuilt here: no consent status is fetched and the form never loads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
