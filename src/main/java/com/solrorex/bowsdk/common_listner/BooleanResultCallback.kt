/*
 * Callback that reports a single success-or-failure boolean result.
 */
package com.solrorex.bowsdk.common_listner

interface BooleanResultCallback : BaseCallback {
    fun success(isSuccess: Boolean)
}
