// Stand-in for Fabric/Crashlytics (not served by the registries here): crash reporting is not rebuilt; Fabric.with() keeps its kits and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Kit[] kits = new Kit[0];

    public static void with(Context context, Kit... kitList) {
        kits = kitList;
    }
}
