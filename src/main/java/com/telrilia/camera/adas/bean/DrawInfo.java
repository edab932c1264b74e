package com.telrilia.camera.adas.bean;

import android.graphics.RectF;

import java.util.List;

/**
 * One ADAS result: the speed in m/s, the calibration, the lane lines and the cars found.
 */
public class DrawInfo {
    private final float speed;
    private final Config config;
    private final float[] lanes;
    private final List<RectF> cars;

    public DrawInfo(float speed, Config config, float[] lanes, List<RectF> cars) {
        this.speed = speed;
        this.config = config;
        this.lanes = lanes;
        this.cars = cars;
    }

    public float getSpeed() {
        return speed;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Lane line end points as x0, y0, x1, y1 pairs, in 0..1 of the view.
     */
    public float[] getLanes() {
        return lanes;
    }

    /**
     * Cars in 0..1 of the view.
     */
    public List<RectF> getCars() {
        return cars;
    }

    public static class Config {
        private final int isCalibCredible;

        public Config(int isCalibCredible) {
            this.isCalibCredible = isCalibCredible;
        }

        /**
         * 1 when the calibration can be trusted.
         */
        public int getIsCalibCredible() {
            return isCalibCredible;
        }
    }
}
