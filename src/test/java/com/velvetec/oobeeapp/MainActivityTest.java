package com.velvetec.oobeeapp;

import android.widget.TextView;

import com.velvetec.AndroidSystem;
import com.velvetec.oobeelib.OobeeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsWelcomePanelAndStartsServer() throws Exception {
        final List<String> reports = new ArrayList<>();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        new OobeeClient(activity).registerOobeeCallback(new com.velvetec.oobeelib.IOobeeCallback() {
            @Override
            public void onInitOobeeClient(int errorCode, String message) {
                reports.add(errorCode + " " + message);
            }

            @Override
            public void onStopOobeeClient(int errorCode, String message) {
                reports.add(errorCode + " " + message);
            }
        });
        controller.start().resume();

        assertEquals(activity.getString(R.string.initializing),
                ((TextView) activity.findViewById(R.id.tv_inform)).getText().toString());

        AndroidSystem android = new AndroidSystem(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        while (reports.isEmpty() && System.currentTimeMillis() < end) {
            android.runFor(100);
        }
        assertTrue(reports.toString(), reports.contains("0 Server started at port 48872")
                || reports.contains("0 Server started at port 48873"));
        new OobeeClient(activity).stop();
        android.runPending();
    }
}
