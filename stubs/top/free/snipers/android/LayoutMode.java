/*
 * Stand-in for the ad service's layout modes (part of the ActivityLifecycleHelper stand-in):
 * every screen passes NONE.
 */
package top.free.snipers.android;

public enum LayoutMode {
    NONE
}
