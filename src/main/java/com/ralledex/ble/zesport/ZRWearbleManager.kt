/*
 * Configures a single BLE wearable manager for one of six watch models. init records the model,
 * prepares the connection and scanner singletons, and registers protocol implementations keyed by
 * interface: model-specific ones first, then a set shared by every model. It also installs a scan
 * filter that matches advertised names. The stored deviceType is shared state read later by the
 * scan filter and by the firmware-version check in initProtocol, so init must run before either. A
 * one-time RxBus subscription restarts indication on SettingsProperty each time a CONNECTED state
 * is published, and enableBleNotify starts notifications on four device properties.
 */
package com.ralledex.ble.zesport

import android.content.Context

import com.ralledex.ble.BleScanner
import com.ralledex.ble.ZrConnectionImpl
import com.ralledex.ble.utils.RxBus
import com.ralledex.ble.zesport.universal.AntiLoastOldProtocol
import com.ralledex.ble.zesport.universal.AntiLoastProtocol
import com.ralledex.ble.zesport.universal.BatteryProtocol
import com.ralledex.ble.zesport.universal.BodyTemperatureProtocol
import com.ralledex.ble.zesport.universal.DeviceInfoProtocol
import com.ralledex.ble.zesport.universal.FotaEpoProtocol
import com.ralledex.ble.zesport.universal.HistoryProtocol
import com.ralledex.ble.zesport.universal.MediaProtocol
import com.ralledex.ble.zesport.universal.ObeProtocol
import com.ralledex.ble.zesport.universal.PhoneSettingProtocol
import com.ralledex.ble.zesport.universal.RealTimeStepProtocol
import com.ralledex.ble.zesport.universal.SettingProtocol
import com.ralledex.ble.zesport.universal.SportProtocol
import com.ralledex.ble.zesport.universal.WatchFaceProtocol
import com.ralledex.ble.zesport.utils.NumberUtils
import com.ralledex.wearable.BaseWearableManager
import com.ralledex.wearable.IConnection
import com.ralledex.wearable.IScanner
import com.ralledex.wearable.universal.IAntiLostProtocol
import com.ralledex.wearable.universal.IBackgroundProtocol
import com.ralledex.wearable.universal.IBacklightProtocol
import com.ralledex.wearable.universal.IBatteryProtocol
import com.ralledex.wearable.universal.IBodyTemperatureProtocol
import com.ralledex.wearable.universal.ICalendarProtocol
import com.ralledex.wearable.universal.IChallengeProtocol
import com.ralledex.wearable.universal.ICityProtocol
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol
import com.ralledex.wearable.universal.IDefaultSmsProtocol
import com.ralledex.wearable.universal.IDeviceInfoProtocol
import com.ralledex.wearable.universal.IFotaProtocol
import com.ralledex.wearable.universal.IHandUpProtocol
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol
import com.ralledex.wearable.universal.IHeartRateProtocol
import com.ralledex.wearable.universal.ILanguageProtocol
import com.ralledex.wearable.universal.ILinkConfirmProtocol
import com.ralledex.wearable.universal.IMenuStyleProtocol
import com.ralledex.wearable.universal.IMusicProtocol
import com.ralledex.wearable.universal.INoDisturbProtocol
import com.ralledex.wearable.universal.INotifyProtocol
import com.ralledex.wearable.universal.INotifySettingProtocol
import com.ralledex.wearable.universal.IOpenBoxProtocol
import com.ralledex.wearable.universal.IPersonalProtocol
import com.ralledex.wearable.universal.IRealStepProtocol
import com.ralledex.wearable.universal.IRemindModeProtocol
import com.ralledex.wearable.universal.IRemindProtocol
import com.ralledex.wearable.universal.IResetProtocol
import com.ralledex.wearable.universal.ISecondCityProtocol
import com.ralledex.wearable.universal.ISleepHistoryProtocol
import com.ralledex.wearable.universal.ISmsReplyProtocol
import com.ralledex.wearable.universal.ISnoozeProtocol
import com.ralledex.wearable.universal.ISportProtocol
import com.ralledex.wearable.universal.IStepHistoryProtocol
import com.ralledex.wearable.universal.ITakePhotoProtocol
import com.ralledex.wearable.universal.ITargetProtocol
import com.ralledex.wearable.universal.ITimeFormatProtocol
import com.ralledex.wearable.universal.ITimeProtocol
import com.ralledex.wearable.universal.IUnitProtocol
import com.ralledex.wearable.universal.IWatchFaceProtocol
import com.ralledex.wearable.universal.IWeatherProtocol
import java.util.Locale

object ZRWearbleManager : BaseWearableManager() {

    /**
     * Each constant needs a branch in the exhaustive when expressions in setDeviceFilter and
     * isNewProtocol, so adding a model will not compile until both are extended; the when in init
     * has an else and gets no such check.
     */
    enum class DeviceType {
        ZeRound3,
        ZeRound3Lite,
        ZeNeo,
        ZeNeoPlus,
        ZeRound4Lite,
        ZeRound4
    }

    /**
     * Set only by init. Both the scan-filter lambda and isNewProtocol read it, so calling them
     * first throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceType: DeviceType

    /**
     * Stays true for the life of the object, since deInit never resets it; later init calls
     * therefore reuse the first subscription.
     */
    private var linkConfirmListenerRegistered = false

    /**
     * deviceType is assigned before anything else because the filter lambda installed at the end
     * reads it at scan time. A later init with another model changes which names pass without a
     * new lambda being needed. Returns this so calls can be chained.
     */
    fun init(context: Context, deviceType: DeviceType) : ZRWearbleManager{
        this.deviceType = deviceType

        ZrConnectionImpl.instance.init(context, true)
        BleScanner.getInstance().init(context)

        // 清除协议
        clearProtocol()

        // One SettingProtocol instance serves several interfaces, both here and in
        // registerCommonProtocol.
        val settingProtocol = SettingProtocol.getInstance(context)

        // Only the first call to init adds a subscription to the connection state.
        registerLinkconfirmListener()

        // Adds the model-specific extras. For example, ZeNeoPlus gets body temperature and hand-up
        // but no backlight, while ZeRound3 and ZeRound3Lite get hand-up and backlight. ZeNeo falls
        // to the else branch and gets no extra protocol.
        when (deviceType) {
            DeviceType.ZeRound3 -> {
                //背光+抬腕
                registerProtocol(IHandUpProtocol::class.java, settingProtocol)
                registerProtocol(IBacklightProtocol::class.java, settingProtocol)
            }
            DeviceType.ZeRound3Lite -> {
                //背光+抬腕
                registerProtocol(IHandUpProtocol::class.java, settingProtocol)
                registerProtocol(IBacklightProtocol::class.java, settingProtocol)
            }
            DeviceType.ZeNeoPlus -> {
                // 体温+抬腕
                registerProtocol(IBodyTemperatureProtocol::class.java, BodyTemperatureProtocol.getInstance())
                registerProtocol(IHandUpProtocol::class.java, settingProtocol)
            }
            DeviceType.ZeRound4Lite -> {
                //体温+背光+抬腕
                registerProtocol(IBodyTemperatureProtocol::class.java, BodyTemperatureProtocol.getInstance())
                registerProtocol(IHandUpProtocol::class.java, settingProtocol)
                registerProtocol(IBacklightProtocol::class.java, settingProtocol)
            }
            DeviceType.ZeRound4 -> {
                //体温+背光+抬腕
                registerProtocol(IBodyTemperatureProtocol::class.java, BodyTemperatureProtocol.getInstance())
                registerProtocol(IHandUpProtocol::class.java, settingProtocol)
                registerProtocol(IBacklightProtocol::class.java, settingProtocol)
            }
            else -> {}
        }
        // Runs after the model-specific block, so common registrations come last for every model.
        registerCommonProtocol(context)

        // Must follow the deviceType assignment so the filter matches the model just chosen.
        setDeviceFilter()

        return this
    }
    /**
     * Only disconnects. Registered protocols, the stored model and the RxBus subscription remain
     * in place.
     */
    fun deInit() {
        ZrConnectionImpl.instance.disconnect(true)
    }

    /**
     * 注册一个连接状态监听，在连接成功后发送indication
     */
    private fun registerLinkconfirmListener(){
        if (linkConfirmListenerRegistered) return
        linkConfirmListenerRegistered = true
        // The filter drops every state except CONNECTED. As a result, startIndication is called
        // again on each reconnect rather than only once.
        RxBus.getInstance().toObservable(IConnection.State::class.java)
            .filter { it == IConnection.State.CONNECTED }
            .subscribe {
                SettingsProperty.getInstance().startIndication()
            }
    }

    private fun registerCommonProtocol(context: Context) {
        val settingProtocol = SettingProtocol.getInstance(context)
        registerProtocol(ILinkConfirmProtocol::class.java, settingProtocol)
        registerProtocol(ITimeFormatProtocol::class.java, settingProtocol)
        registerProtocol(IUnitProtocol::class.java, settingProtocol)
        registerProtocol(ITargetProtocol::class.java, settingProtocol)
        registerProtocol(IHeartRateProtocol::class.java, settingProtocol)
        registerProtocol(ISnoozeProtocol::class.java, settingProtocol)
        registerProtocol(IWatchFaceProtocol::class.java, settingProtocol)
        registerProtocol(INoDisturbProtocol::class.java, settingProtocol)
        registerProtocol(IRemindModeProtocol::class.java, settingProtocol)
        registerProtocol(IBackgroundProtocol::class.java, settingProtocol)
        registerProtocol(IMenuStyleProtocol::class.java, settingProtocol)
        registerProtocol(IRemindProtocol::class.java, settingProtocol)
        val phoneSettingProtocol = PhoneSettingProtocol.getInstance(context)
        registerProtocol(IPersonalProtocol::class.java, phoneSettingProtocol)
        registerProtocol(ITimeProtocol::class.java, phoneSettingProtocol)
        registerProtocol(ILanguageProtocol::class.java, phoneSettingProtocol)
        registerProtocol(ICityProtocol::class.java, phoneSettingProtocol)
        registerProtocol(IWeatherProtocol::class.java, phoneSettingProtocol)
        registerProtocol(ICalendarProtocol::class.java, phoneSettingProtocol)
        registerProtocol(INotifyProtocol::class.java, phoneSettingProtocol)
        registerProtocol(INotifySettingProtocol::class.java, phoneSettingProtocol)
        registerProtocol(IDefaultSmsProtocol::class.java, phoneSettingProtocol)
        // IChallengeProtocol is registered here with phoneSettingProtocol and again below with
        // historyProtocol. Which one is kept depends on how registerProtocol handles a repeated
        // interface key.
        registerProtocol(IChallengeProtocol::class.java, phoneSettingProtocol)
        registerProtocol(IResetProtocol::class.java, phoneSettingProtocol)
        registerProtocol(ISecondCityProtocol::class.java, phoneSettingProtocol)
        registerProtocol(IMusicProtocol::class.java, phoneSettingProtocol)
        val historyProtocol = HistoryProtocol.getInstance(context)
        registerProtocol(IStepHistoryProtocol::class.java, historyProtocol)
        registerProtocol(ISleepHistoryProtocol::class.java, historyProtocol)
        registerProtocol(IHeartRateHistoryProtocol::class.java, historyProtocol)
        registerProtocol(ISmsReplyProtocol::class.java, historyProtocol)
        registerProtocol(IChallengeProtocol::class.java, historyProtocol)
        registerProtocol(IFotaProtocol::class.java, FotaEpoProtocol.getInstance(context))
        registerProtocol(IBatteryProtocol::class.java, BatteryProtocol.getInstance())
        registerProtocol(IDeviceInfoProtocol::class.java, DeviceInfoProtocol.getInstance())
        registerProtocol(IRealStepProtocol::class.java, RealTimeStepProtocol.getInstance())
        registerProtocol(IOpenBoxProtocol::class.java, ObeProtocol.getInstance())
        registerProtocol(ISportProtocol::class.java, SportProtocol.getInstance())
        registerProtocol(ITakePhotoProtocol::class.java, MediaProtocol.getInstance(context))
        // WatchFaceProtocol is passed as an object itself, unlike the other implementations, which
        // come from getInstance.
        registerProtocol(ICustomWatchFaceProtocol::class.java, WatchFaceProtocol)
    }

    private fun setDeviceFilter() {
        // A null or empty name is rejected. Otherwise the name is lowercased and its prefix
        // compared. For example, "ZeRound3-A1" becomes "zeround3-a1" and matches ZeRound3, while
        // "ZeNeo+#12" does not match ZeNeo's "zeneo#" because '+' stands where '#' is expected.
        getScanner().setDeviceFilter {
            val name = it.name
            if (name.isNullOrEmpty()) {
                false
            } else {
                when (deviceType) {
                    DeviceType.ZeRound3 -> name.lowercase(Locale.getDefault()).startsWith("zeround3")
                    DeviceType.ZeRound3Lite -> name.lowercase(Locale.getDefault()).startsWith("zr3lite")
                    DeviceType.ZeNeo -> name.lowercase(Locale.getDefault()).startsWith("zeneo#") || name.lowercase(Locale.getDefault()).startsWith("zeneole#")
                    DeviceType.ZeNeoPlus -> name.lowercase(Locale.getDefault()).startsWith("zeneo+#") || name.lowercase(Locale.getDefault()).startsWith("zeneo+le#")
                    DeviceType.ZeRound4Lite -> name.lowercase(Locale.getDefault()).startsWith("zr4lite")
                    DeviceType.ZeRound4 -> name.lowercase(Locale.getDefault()).startsWith("zeround4")
                }
            }
        }
    }

    override fun getScanner(): IScanner {
        return BleScanner.getInstance()
    }

    override fun getConnection(): IConnection {
        return ZrConnectionImpl.instance
    }

    /**
     * Chooses the anti-lost implementation from the firmware version string, as converted by
     * NumberUtils.getVersion, and always returns true. For a ZeRound3 reporting a converted
     * "V10112", the check yields 10112 > 10111, so AntiLoastProtocol is used; "V10111" selects
     * AntiLoastOldProtocol.
     */
    override fun initProtocol(version: String): Boolean {
        val watchVersion = NumberUtils.getVersion(version)
        if (isNewProtocol(watchVersion)){
            registerProtocol(IAntiLostProtocol::class.java, AntiLoastProtocol.getInstance())
        } else {
            registerProtocol(IAntiLostProtocol::class.java, AntiLoastOldProtocol.getInstance())
        }
        return true
    }

    /**
     * 开启手表通知
     */
    override fun enableBleNotify(): Boolean {
        // Starts indications and notifications on four properties in a fixed sequence and reports
        // true unconditionally. Nothing here checks whether any of them succeeded.
        WatchIndicationProperty.getInstance().startIndication()
        //音乐通知
        MediaProperty.getInstance().startNotify()
        //唤醒通知
        AwakenProperty.getInstance().startNotify()
        //表盘通知
        WatchFaceProperty.startIndication()
        return true
    }

    /**
     * Removes every "V" and parses the remainder as an Int, then compares it against a per-model
     * threshold. ZeNeoPlus, ZeRound4Lite and ZeRound4 are always new once parsing succeeds.
     */
    private fun isNewProtocol(watchVersion:String):Boolean{
        try {
            // Parsing runs before the model check, so a non-numeric version such as "V1.0.2"
            // throws NumberFormatException and the method returns false, even for models whose
            // branch is unconditionally true.
            val version = watchVersion.replace("V","").toInt()
            return when(deviceType){
                DeviceType.ZeRound3 -> version>10111
                DeviceType.ZeRound3Lite -> version>10004
                DeviceType.ZeNeo -> version>10100
                DeviceType.ZeNeoPlus -> true
                DeviceType.ZeRound4Lite -> true
                DeviceType.ZeRound4 -> true
            }
        } catch (e: Exception) {
            // Any failure, including an unset deviceType, is printed and treated as the old
            // protocol, so initProtocol then registers AntiLoastOldProtocol.
            e.printStackTrace()
        }
        return false
    }

}
