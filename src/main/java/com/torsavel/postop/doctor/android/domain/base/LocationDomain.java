/*
 * Serializable position holding longitude and latitude as strings plus an optional timestamp.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;

/**
 * 经度 纬度位置实体.
 */
public class LocationDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 经度 .
     */
    public String lontitude;
    /**
     * 纬度 .
     */
    public String latitude;
    /**
     * 时间戳 .
     */
    public long timestamp;

    public LocationDomain() {
    }

    public LocationDomain(String lontitude, String latitude, long timestamp) {
        this.lontitude = lontitude;
        this.latitude = latitude;
        this.timestamp = timestamp;
    }

    /**
     * The timestamp stays 0 here, which toString then prints as timestamp=0.
     */
    public LocationDomain(String lontitude, String latitude) {
        this.lontitude = lontitude;
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // Prints all three fields for logging.
        return "LocationDomain [lontitude=" + lontitude + ", latitude=" + latitude + ", timestamp=" + timestamp + "]";
    }

}
