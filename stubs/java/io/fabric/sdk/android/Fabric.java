// Stand-in for Fabric, which starts the crash and usage reporting kits: it writes the kits it is
// given to the log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        Log.i("Fabric", "kits " + Arrays.toString(kits));
    }
}
