/*
 * Enumerates four named mass input modes with no extra state.
 */
package cn.org.bjca.anysign.android.R2.api;

public enum MassInputType

{

    Scrollable,
    Normal,
    TwoScreen,
    WhiteBoard;

    private MassInputType() {}

}
