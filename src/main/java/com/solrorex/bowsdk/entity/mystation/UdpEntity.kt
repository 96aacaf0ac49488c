/*
 * Read-only holder for a device name, sn, IP address and MAC address.
 */
package com.solrorex.bowsdk.entity.mystation

class UdpEntity (val deviceName: String, val sn: String, val ip: String, val mac: String)
