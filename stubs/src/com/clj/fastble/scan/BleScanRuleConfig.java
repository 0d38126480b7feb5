/*
 * Stand-in for com.clj.fastble.scan.BleScanRuleConfig (FastBle, Bluetooth LE library), not the
 * real library: the scan and connection rules. No scan is run by the stand-in; autoConnect is
 * passed to connectGatt as FastBle does.
 */
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {

    private UUID[] serviceUuids = null;
    private String deviceMac = null;
    private boolean autoConnect = false;
    private long scanTimeOut = 10000;

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public static class Builder {

        private UUID[] serviceUuids = null;
        private String deviceMac = null;
        private boolean autoConnect = false;
        private long timeOut = 10000;

        public Builder setServiceUuids(UUID[] uuids) {
            this.serviceUuids = uuids;
            return this;
        }

        public Builder setDeviceMac(String mac) {
            this.deviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.serviceUuids = serviceUuids;
            config.deviceMac = deviceMac;
            config.autoConnect = autoConnect;
            config.scanTimeOut = timeOut;
            return config;
        }
    }
}
