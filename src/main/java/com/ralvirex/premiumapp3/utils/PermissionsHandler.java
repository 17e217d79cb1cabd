package com.ralvirex.premiumapp3.utils;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Asks for the permissions that a module of the app needs.
 */
public class PermissionsHandler {

    public enum Modules {
        MakeCall
    }

    /**
     * Asks the user, from the activity on show, for the module's permissions; the module's ordinal
     * is the request code.
     */
    public static void checkModulePermission(Modules module) {
        switch (module) {
            case MakeCall:
                // The result comes back to that activity under request code module.ordinal(), so
                // reordering Modules changes the codes.
                ActivityCompat.requestPermissions(ApplicationInstance.getPresentationController().getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE}, module.ordinal());
                break;
        }
    }
}
