// Stand-in for Fabric/Crashlytics (not served by the registries here): crash reporting is not rebuilt; Fabric.with() keeps its kits and does nothing else.
package io.fabric.sdk.android;

/**
 * Empty, unlike Fabric's Kit, which declares version and identifier.
 */
public abstract class Kit {
}
