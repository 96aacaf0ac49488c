/*
 * Extension helpers: addTo puts a Disposable into a CompositeDisposable and returns that
 * container, and characteristics expose their UUID as uppercase text.
 */
package com.ralledex.ble.utils

import android.bluetooth.BluetoothGattCharacteristic
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Locale

fun Disposable.addTo(compositeDisposable: CompositeDisposable): CompositeDisposable {
    compositeDisposable.add(this)
    return compositeDisposable
}

fun BluetoothGattCharacteristic.toUpperCase(): String = uuid.toString().uppercase(Locale.getDefault())
