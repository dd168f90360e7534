/*
 * Builds a plain-text ACTION_SEND intent with the app name as subject and a store link made from
 * the application id as text, and starts it through a chooser.
 */
package com.syrodex.passbook.utils;

import android.content.Context;
import android.content.Intent;

import com.syrodex.passbook.BuildConfig;
import com.syrodex.passbook.R;

public class ShareUtil {

    /**
     * Offers the app's name and store link to any app that takes text.
     */
    public static void share(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The id comes from BuildConfig, so the link follows the applicationId of whichever build
        // is running.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
        // Wrapping the intent in a chooser shows the app picker every time, instead of going
        // straight to a default app.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
