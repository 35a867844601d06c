/*
 * Shows Parse failures to the user as a one-button alert dialog. handleParseException logs the
 * error code and message, then picks one of two string resources by code and passes it to
 * showError, which builds and shows the dialog.
 */
package com.pi.socialcity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.parse.ParseException;
import com.pi.socialcity.R;

public class ErrorUtils
{
    private static final int PARSE_EXCEEDED_REQUEST_PER_LIMIT_CODE = 155;

    public static void showError(Context context, int resId)
    {
        // The Context must be able to host a window, such as an Activity, or the dialog cannot be
        // shown; the OK button only dismisses, so nothing follows the user's tap.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                        .setMessage(context.getString(resId))
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i)
                                            {
                                                dialog.dismiss();
                                            }
                                        }).create();
        alertDialog.show();
    }

    public static void handleParseException(Context context, ParseException e)
    {
        Log.i("ParseError", "Error Code " + e.getCode() + " " + e.getMessage());
        // Only code 155 gets the requests-per-second message; every other code falls back to the
        // generic Parse error text.
        if (e.getCode() == PARSE_EXCEEDED_REQUEST_PER_LIMIT_CODE)
            showError(context, R.string.error_requests_per_second);
        else
            showError(context, R.string.error_parse);
    }
}
