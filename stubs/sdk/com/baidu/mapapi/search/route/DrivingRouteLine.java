package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's DrivingRouteLine: one planned route, made of steps.
 */
public class DrivingRouteLine {

    private final int distance;
    private final int duration;
    private final List<DrivingStep> steps;

    DrivingRouteLine(int distance, int duration, List<DrivingStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    /** metres */
    public int getDistance() {
        return distance;
    }

    /** seconds */
    public int getDuration() {
        return duration;
    }

    /** The stand-in has no road data, so it knows of no traffic lights */
    public int getLightNum() {
        return 0;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    /** One leg of the route, from one route point to the next */
    public static class DrivingStep {

        private final List<LatLng> wayPoints;

        DrivingStep(LatLng from, LatLng to) {
            wayPoints = Arrays.asList(from, to);
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
