/*
 * Callback that PinHandler invokes once a retyped PIN's last field fills.
 */
package com.syrodex.passbook.interfaces;

public interface PinComparable {

    void retypedPinEquals();
}
