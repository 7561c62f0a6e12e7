/*
 * Detects shakes from the accelerometer and calls an OnShakeListener, firing at most once every
 * 1.5 seconds.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Registers for the accelerometer in the constructor and again in onResume; onPause unregisters it.
 */
public class SensorUtils extends ContextWrapper implements SensorEventListener {
    /**
     * Acceleration threshold in m/s², compared with the larger of |x| and |y|.
     */
    private static final float SENSOR_VALUE = 20;
    private OnShakeListener mOnShakeListener = null;
    private final SensorManager mSensorManager;

    /**
     * Starts at 0, so the first shake over the threshold always fires.
     */
    private long time;         //记录上一次触发的时间

    public SensorUtils(Context context) {
        super(context);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        onResume();
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        mOnShakeListener = onShakeListener;
    }

    public void onResume() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        // Removes this listener from every sensor it was registered on.
        mSensorManager.unregisterListener(this);
    }

    public interface OnShakeListener {
        void onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //赋值
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];

        float medumValue = SENSOR_VALUE;
        //当x或者y大于一定速度， 这里我们设定为20
        float keyVlue = Math.max(Math.abs(x), Math.abs(y));
        // On devices whose brand is exactly "Xiaomi" the threshold drops to 8.
        if (DeviceInfoUtils.getDeviceBrand().equals("Xiaomi")){
            medumValue = 8.0f;
        }
        if (keyVlue > medumValue) {
            // Shakes within 1500 ms of the last trigger are dropped without updating time.
            if (System.currentTimeMillis() - time > 1500) {
                time = System.currentTimeMillis();
                //如果设置了监听器，就触发回调
                if (mOnShakeListener != null) {
                    mOnShakeListener.onShake();
                }
            }

        }

    }

}
