package com.xh.business_module.db;

/**
 * The last data version (server stamp) stored for a key, 0 when none is stored.
 */
public class TableVersion {
    private String key;
    private long dataVersion;

    public void setKey(String key) {
        this.key = key;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }
}
