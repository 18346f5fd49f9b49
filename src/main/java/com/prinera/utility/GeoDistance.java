/*
 * Computes the great-circle distance in kilometres between two points with the haversine formula,
 * then applies a location mode. getDistance copies its arguments into fields that Distance reads,
 * so calls on one instance must not overlap across threads.
 */
package com.prinera.utility;

import com.prinera.config.Singleton;
import com.prinera.entity.LocationTypeEnum;

public class GeoDistance {
    private double latitudeA;
    private double latitudeB;
    private double longitudeA;
    private double longitudeB;

    /**
     * Perimeter returns the distance only when it does not exceed the singleton's perimeter value,
     * and 0 beyond it. Everywhere returns the distance unchanged; NoLocation and any other type
     * give 0. E.g. a distance of 12.5 with a perimeter of 10 returns 0.
     */
    public double getDistance(double latitudeA1, double longitudeA1, double latitudeB1, double longitudeB1, LocationTypeEnum TYPE) {
        this.latitudeA = latitudeA1;
        this.longitudeA = longitudeA1;
        this.latitudeB = latitudeB1;
        this.longitudeB = longitudeB1;

        double result;
        switch (TYPE) {
            case Perimeter:
                result = Distance();
                result = (Singleton.getInstance().getPerimeterDistance() >= result) ? result : 0;
                break;
            case Everywhere:
                result = Distance();
                break;
            case NoLocation:
                result = 0;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    private double Distance() {
        double distanceResult = 0;
        // Coordinates on or beyond the limits, such as latitude exactly 90 or longitude exactly
        // -180, count as invalid and give 0, the same result as two identical points.
        if (latitudeA <= -90 || latitudeA >= 90 ||
                longitudeA <= -180 || longitudeA >= 180 ||
                latitudeB <= -90 || latitudeB >= 90 ||
                longitudeB <= -180 || longitudeB >= 180) {

            distanceResult = 0;
        } else {

            double R = 6371; // km
            double dLat = toRadian(latitudeB - latitudeA);
            double dLon = toRadian(longitudeB - longitudeA);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(toRadian(latitudeA)) * Math.cos(toRadian(latitudeB)) *
                            Math.sin(dLon / 2) * Math.sin(dLon / 2);
            // min(1, ...) keeps rounding error from pushing the asin argument above 1 for nearly
            // opposite points.
            double c = 2 * Math.asin(Math.min(1, Math.sqrt(a)));
            distanceResult = R * c;

            //round
            distanceResult = Math.round(distanceResult * 100);
            // Together with the previous step this rounds to two decimals: e.g. 3.14159 becomes
            // 314, then 3.14.
            distanceResult = distanceResult / 100;
        }

        return distanceResult;
    }

    private static double toRadian(double val) {
        return (Math.PI / 180) * val;
    }
}
