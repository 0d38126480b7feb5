/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric SDK), not the real library: the base of the
 * reporting kits handed to Fabric; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
