/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

/**
 * Stand-in for the scale vendor's Wi-Fi settings (its SDK internals are not served), written from its
 * callers: the Wi-Fi and WSP connect calls.
 */
public class QNWiFiConfig {
    private String ssid;
    private String pwd;
    private String serveUrl;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    public QNWiFiConfig() {
    }

    public QNWiFiConfig(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    /**
     * True when the server address is missing, which a WSP scale cannot work without.
     */
    public boolean checkServerVail() {
        return serveUrl == null || serveUrl.isEmpty();
    }

    /**
     * A network name must be given.
     */
    public boolean checkSSIDVail() {
        return ssid != null && !ssid.isEmpty();
    }

    /**
     * An open network has no password; a given one must not be null.
     */
    public boolean checkPWDVail() {
        return pwd != null;
    }
}
