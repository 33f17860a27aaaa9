/*
 * Turns accelerometer readings into one of the rotation values 0, 90 or 180, kept for callers of
 * getOrientation. Each event converts the negated x and y pull into a roll angle in degrees, folds
 * it into 0 to 359 and maps its quadrant to the stored value.
 */
package cn.com.pelrara.util.videorecoder;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 方向监听
 */
public class OrientationListener implements SensorEventListener {

    private int orientation;

    @Override
    public void onSensorChanged(SensorEvent event) {
        //获得加速度
        float[] values = event.values;
        float x = -values[0];
        float y = -values[1];
        float z = -values[2];
        //判定z轴参数是否符合方向指定的加速度标准，因为方向的监听是基于z轴指定的。
        if ((4.0f * (x * x + y * y) >= z * z)) {
            // 57.29578 turns radians into degrees. Example: values[0]=9.8, values[1]=0 gives
            // x=-9.8, atan2 = 180, roll = -90, folded to 270, stored as 0.
            int roll = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F);
            while (roll < 0) {
                roll += 360;
            }
            while (roll >= 360) {
                roll -= 360;
            }
            int orientation = roll;
            // The exact boundaries 0, 45, 135, 225 and 315 match no branch and keep the previous
            // value, which starts at 0.
            if (orientation > 45 && orientation < 135) {
                //如果角度在一定的范围，则使用相反方向
                this.orientation = 180;
            } else if (orientation > 135 && orientation < 225) {
                this.orientation = 90;
            } else if (orientation > 225 && orientation < 315) {
                this.orientation = 0;
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                this.orientation = 90;
            }
        }
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
