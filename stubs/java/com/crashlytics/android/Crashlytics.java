// Stand-in for Fabric/Crashlytics (not served by the registries here): crash reporting is not rebuilt; Fabric.with() keeps its kits and does nothing else.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty, unlike Crashlytics, which reports crashes.
 */
public class Crashlytics extends Kit {
}
