// Stand-in for Google Pay (play-services-wallet, not served by any registry): only the members the app calls.
// Billing stand-in: Google Pay is never ready and never pays.

package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * Delivers the outcome of a payment task to Activity.onActivityResult(requestCode, ...). Never
 * RESULT_OK: a cancelled task gives RESULT_CANCELED, anything else RESULT_ERROR with a Status that
 * getStatusFromIntent reads back.
 */
public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private static final String EXTRA_STATUS_CODE = "com.google.android.gms.wallet.standin.STATUS_CODE";
    private static final String EXTRA_STATUS_MESSAGE = "com.google.android.gms.wallet.standin.STATUS_MESSAGE";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        if (task == null || activity == null) {
            return;
        }
        task.addOnCompleteListener(activity, completed -> deliver(completed, activity, requestCode));
    }

    /** The Status carried by a RESULT_ERROR intent, or null when the intent has none. */
    public static Status getStatusFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_STATUS_CODE)) {
            return null;
        }
        return new Status(data.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR),
                data.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    private static <T> void deliver(Task<T> task, Activity activity, int requestCode) {
        Intent data = new Intent();
        int resultCode;
        if (task.isCanceled()) {
            resultCode = Activity.RESULT_CANCELED;
        } else {
            // In this stub a task that succeeded also gets RESULT_ERROR with API_NOT_CONNECTED,
            // and a resolvable failure is only reported, whereas Google Pay delivers RESULT_OK
            // with the result in the intent, or first shows the resolution.
            Exception error = task.getException();
            Status status = error instanceof ApiException
                    ? ((ApiException) error).getStatus()
                    : new Status(CommonStatusCodes.API_NOT_CONNECTED, PaymentsClient.UNAVAILABLE_MESSAGE);
            data.putExtra(EXTRA_STATUS_CODE, status.getStatusCode());
            data.putExtra(EXTRA_STATUS_MESSAGE, status.getStatusMessage());
            resultCode = RESULT_ERROR;
        }
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        try {
            // A pending result sent with a code reaches onActivityResult(requestCode, code, data).
            activity.createPendingResult(requestCode, data, flags).send(resultCode);
        } catch (PendingIntent.CanceledException | RuntimeException ignored) {
            // The activity is gone; there is nobody left to tell.
        }
    }
}
