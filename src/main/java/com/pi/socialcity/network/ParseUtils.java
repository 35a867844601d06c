package com.pi.socialcity.network;

import android.content.Context;
import android.support.annotation.Nullable;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetDataCallback;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.pi.socialcity.R;
import com.pi.socialcity.utils.ErrorUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrappers that start a Parse background call only when a network is available. Each returns
 * whether the call was started. When it returns false the callback never runs, so the return value
 * is the caller's only signal.
 */
public class ParseUtils {

    /**
     * Retrieves objects given a query.  Returns boolean to specify whether a call to the server was
     * made.  If not, this is an indication to the caller to show the error.
     */
    public static boolean findInBackground(Context context, ParseQuery<ParseObject> query,
                                           FindCallback<ParseObject> callback) {
        boolean callMade = false;

        if(NetworkUtils.isNetworkAvailable(context)) {
            query.findInBackground(callback);
            callMade = true;
        }

        return callMade;
    }

    /**
     * Calls a cloud function.  Returns boolean to specify whether a call to the server was
     * made or not.  If not, this is an indication to the caller to show the error.
     */
    public static boolean callFunctionInBackground(Context context, String functionName,
                                                   @Nullable Map<String, ?> params, FunctionCallback<?> callback) {
        boolean callMade = false;
        // Substitutes an empty map so the cloud call always receives a non-null params map.
        if(params == null) {
            params = new HashMap<>();
        }

        // Offline, neither the call nor the callback runs, and no error is shown here.
        if(NetworkUtils.isNetworkAvailable(context)) {
            ParseCloud.callFunctionInBackground(functionName, params, callback);
            callMade = true;
        }

        return callMade;
    }

    /**
     * Saves in background and shows an error message if network is not available.
     * Returns boolean to specify whether a call to the server was made or not.
     */
    public static boolean saveInBackground(Context context, ParseObject parseObject, SaveCallback callback) {
        boolean callMade = false;

        if(NetworkUtils.isNetworkAvailable(context)) {
            parseObject.saveInBackground(callback);
            callMade = true;
        } else {
            // Unlike findInBackground and callFunctionInBackground, this method shows the network
            // error itself, so callers need not show it again.
            ErrorUtils.showError(context, R.string.error_network_availability);
        }

        return callMade;
    }

    /**
     * Basically signUpInbackground in Parse except that it only performs the action if the network
     * is available and shows an error message if the network is not available.
     * Returns boolean to specify whether a call to the server was made or not.
     */
    public static boolean signUpInBackground(Context context, ParseUser user, SignUpCallback callback) {
        boolean callMade = false;

        if(NetworkUtils.isNetworkAvailable(context)) {
            user.signUpInBackground(callback);
            callMade = true;
        } else {
            // Shows the same network error as saveInBackground. The callback is not run.
            ErrorUtils.showError(context, R.string.error_network_availability);
        }

        return callMade;
    }

    /**
     * Basically getDataInBackground in Parse except that it only performs the action if the network
     * is available.
     * Returns boolean to specify whether a call to the server was
     * made or not.  If not, this is an indication to the caller to show the error.
     */
    public static boolean getDataInBackground(Context context, ParseFile parseFile, GetDataCallback callback) {
        boolean callMade = false;

        // No error is shown here. A false return leaves showing it to the caller.
        if(NetworkUtils.isNetworkAvailable(context)) {
            parseFile.getDataInBackground(callback);
            callMade = true;
        }

        return callMade;
    }
}
