/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the scale vendor's user scale settings (its SDK internals are not served), written from its
 * callers: connectUserScaleDevice.
 */
public class QNUserScaleConfig {
    private QNUser curUser;
    private List<QNUser> userlist;
    private List<Integer> deleteUsers = new ArrayList<>();
    private QNWiFiConfig wifiConfig;
    private String otaUrl;
    private String encryption;
    private QNBleOTAConfig otaConfig;
    private int qnAreaType;
    private boolean regist;
    private boolean change;
    private boolean visitor;
    private boolean readSN;
    private boolean delayScreenOff;
    private boolean closeMeasureFat;
    private boolean longTimeValid;

    public QNUser getCurUser() {
        return curUser;
    }

    public List<QNUser> getUserlist() {
        return userlist;
    }

    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public int getQnAreaType() {
        return qnAreaType;
    }

    public boolean isRegist() {
        return regist;
    }

    public boolean isChange() {
        return change;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public boolean isLongTimeValid() {
        return longTimeValid;
    }
}
