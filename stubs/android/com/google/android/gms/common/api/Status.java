// Stand-in for Google Play services (a Google service, not served by the registry): a status code, with the screen that resolves it if any.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {
    private final int statusCode;
    private final String statusMessage;
    private final Intent resolution;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    /** Stand-in: Google's takes a PendingIntent; here the resolution is an activity Intent. */
    public Status(int statusCode, String statusMessage, Intent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /** Starts the resolution for a result to the activity's onActivityResult; does nothing without one. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startActivityForResult(resolution, requestCode);
        }
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", message=" + statusMessage + ", resolution=" + resolution + "}";
    }
}
