// Stand-in for JudoShield, the JudoPay SDK's device-data collector (card billing, which is not
// rebuilt here): it writes this device's own data into the request.
package com.judopay.shield;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class JudoShield {

    public void addRequestShieldData(Context context, JSONObject request) {
        try {
            request.put("deviceIdentifier", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            request.put("manufacturer", Build.MANUFACTURER);
            request.put("model", Build.MODEL);
            request.put("osVersion", Build.VERSION.RELEASE);
            request.put("sdkVersion", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
