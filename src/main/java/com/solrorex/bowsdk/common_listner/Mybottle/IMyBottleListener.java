/*
 * Empty interface that declares no methods and extends no other interface.
 */
package com.solrorex.bowsdk.common_listner.Mybottle;

public interface IMyBottleListener {
}
