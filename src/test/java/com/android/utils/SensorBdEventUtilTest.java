/*
 * Feeds ten accelerometer events through a shadow SensorManager into SensorBdEventUtil and checks
 * that AppReportEngine gains a single event. The order matters: the sensor is added before
 * initSensor, and registerListener runs before any event is sent.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.android.AppTestSupport;
import com.g.is.AppReportEngine;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorBdEventUtilTest {

    /**
     * Ten accelerometer samples make one event with their values. The code asks for the sensor service by a
     * hidden name (it reads "" here), so the phone given answers it by any name.
     */
    @Test
    public void samplesMakeAnEvent() {
        UnityPlayerActivity activity = AppTestSupport.startAndAgree();
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        // The new sensor is added to the manager on the next line, so initSensor can find an
        // accelerometer.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Context phone = new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return sensors;
            }
        };
        SensorBdEventUtil.instance().initSensor(phone);
        SensorBdEventUtil.instance().registerListener();
        // The engine is shared, so only the growth from this point is measured.
        int before = AppReportEngine.getAppReportEngine().getEvents().size();

        // The z value is the loop index, from 1 to 10, with timestamps 20 ms apart, so the report
        // lists 1.0 through 10.0 in order.
        for (int i = 1; i <= 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, i}).setTimestamp(i * 20_000_000L).build());
        }

        List<AppReportEngine.Event> events = AppReportEngine.getAppReportEngine().getEvents();
        // Ten samples give exactly one event, not one per sample.
        assertEquals(before + 1, events.size());
        // The values arrive as strings in a JSON array, formatted as floats. Only the first param
        // of the newest event is checked.
        assertEquals("[\"1.0\",\"2.0\",\"3.0\",\"4.0\",\"5.0\",\"6.0\",\"7.0\",\"8.0\",\"9.0\",\"10.0\"]",
                events.get(events.size() - 1).params.values().iterator().next());
    }
}
