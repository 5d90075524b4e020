// Stand-in for UMP's ConsentInformation. An update succeeds (on the main thread); after it no
// consent is required (or, when a test set REQUIRED privacy options, consent counts as obtained),
// so ads can be requested. Until the first update the status is unknown, as on a fresh device.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static PrivacyOptionsRequirementStatus testRequirement = PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    /** For tests only: the privacy options requirement that the next updates report. */
    public static void setTestPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus status) {
        testRequirement = status;
    }

    private int consentStatus = ConsentStatus.UNKNOWN;
    private PrivacyOptionsRequirementStatus requirement = PrivacyOptionsRequirementStatus.UNKNOWN;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            requirement = testRequirement;
            consentStatus = requirement == PrivacyOptionsRequirementStatus.REQUIRED
                    ? ConsentStatus.OBTAINED : ConsentStatus.NOT_REQUIRED;
            success.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return requirement;
    }
}
