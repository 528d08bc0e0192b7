/*
 * Checks the analog face against a fixed clock, 03:00:45 UTC on the epoch day, with settings and
 * surf data put as data items. It covers what each of the three faces draws, ambient mode and a
 * time-zone change, settings reaching a running face and a new one, and spot requests sent to a
 * running ListenerService. Those requests come on creation, on a spot change and on the hourly
 * alarm; it also checks which taps open the forecast screen. Pixels are compared with the
 * background at 1,1, and the @After method stops only what a test started.
 */
package com.melvovia.surface;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import msw.ForecastServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {

    /**
     * Background colours of faces 0, 1 and 2, as read at pixel 1,1.
     */
    private static final int[] BACKGROUNDS = {0xff141414, 0xff00264d, 0xff000000};
    private ForecastServer server;
    private ServiceController<ListenerService> phone;

    @Before
    public void atThreeUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 10845 s: the hands read hour 3, minute 0 and second 45, and startOfUtcDay is 0, so the
        // forecast entry for now is 10845 / 10800 = 1.
        SystemClock.setCurrentTimeMillis((3 * 3600 + 45) * 1000L);
    }

    @After
    public void stopPhone() {
        if (phone != null) {
            phone.destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void drawsEachFaceWithItsDialHandsDateAndTimeThenTheSurfData() throws Exception {
        Hosts.put("/mswData", "mswData", "default");
        Hosts.put("/mswSpot", "mswSpot", "1", "mswSpotName", "Fistral North");
        Hosts.put("/dateOn", "dateOn", "true");
        Hosts.put("/digitalOn", "digitalOn", "true");
        CanvasWatchFaceService.Engine face = Hosts.startFace();
        String date = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Numerals drawn by faces 0, 1 and 2; every frame adds the date and the digital time,
        // hence the + 2.
        int[] numerals = {12, 1, 11};
        for (int selected = 0; selected < 3; selected++) {
            Hosts.put("/selectedFace", "selectedFace", String.valueOf(selected));
            Hosts.Frame frame = new Hosts.Frame(face);
            assertEquals(BACKGROUNDS[selected], frame.bitmap.getPixel(1, 1));
            assertEquals(numerals[selected] + 2, frame.texts.size());
            assertTrue(frame.texts.containsAll(Arrays.asList("12", date, "03:00AM")));
            // With the face centred at 160,160, 45 px right is 3 o'clock, 45 px up is 12 and 45 px
            // left is 9, where 45 seconds puts the second hand.
            assertTrue("hour hand at 3", drawnAround(frame, 205, 160));
            assertTrue("minute hand at 12", drawnAround(frame, 160, 115));
            assertTrue("second hand at 9", drawnAround(frame, 115, 160));
        }

        Hosts.put("/mswData", "mswData", Hosts.forecast(40).toString());
        Hosts.Frame frame = new Hosts.Frame(face);
        // Index of the three-hour entry the clock is in: 1 here, so the rows read 1 - 2 ft, then
        // +3h 2-3ft and +6h 3-4ft.
        int now = (int) ((System.currentTimeMillis() / 1000L - Hosts.startOfUtcDay()) / 10800);
        assertEquals(Arrays.asList("\u2605\u2605\u2606", "Fistral North", now + " - " + (now + 1) + " ft", "4.5ft 11s",
                        "+3h " + (now + 1) + "-" + (now + 2) + "ft", "+6h " + (now + 2) + "-" + (now + 3) + "ft",
                        "Swell WNW", "Wind E", "12 mph"),
                frame.texts.subList(frame.texts.size() - 9, frame.texts.size()));
    }

    @Test
    public void ambientDimsEachFaceAndStopsTheSecondsAndATimeZoneChangeMovesTheClock() throws Exception {
        Hosts.put("/mswData", "mswData", Hosts.forecast(40).toString());
        Hosts.put("/digitalOn", "digitalOn", "true");
        CanvasWatchFaceService.Engine face = Hosts.startFace();
        for (int selected = 0; selected < 3; selected++) {
            Hosts.put("/selectedFace", "selectedFace", String.valueOf(selected));
            Hosts.Frame interactive = new Hosts.Frame(face);
            // Interactive frames have some channel above 100; in ambient every pixel stays at or
            // below it and the background turns black.
            assertTrue(brightest(interactive) > 100);
            assertTrue(ticking(face));

            face.onAmbientModeChanged(true);
            Hosts.Frame ambient = new Hosts.Frame(face);
            assertEquals(Color.BLACK, ambient.bitmap.getPixel(1, 1));
            assertTrue("dimmed, second hand gone", brightest(ambient) <= 100);
            assertFalse(ticking(face));

            face.onAmbientModeChanged(false);
            // The clock has not moved, so leaving ambient gives back the very same bitmap.
            assertTrue(new Hosts.Frame(face).bitmap.sameAs(interactive.bitmap));
            assertTrue(ticking(face));
        }

        // The default zone is still UTC, so 08:30AM can come only from the broadcast's zone: 03:00
        // UTC is 08:30 at UTC+5:30.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Kolkata"));
        Hosts.idle();
        assertTrue(new Hosts.Frame(face).texts.contains("08:30AM"));
    }

    @Test
    public void settingsSpotAndSurfDataReachTheRunningFaceAndANewFaceRestoresThem() throws Exception {
        Hosts.put("/selectedFace", "selectedFace", "1");
        Hosts.put("/dateOn", "dateOn", "true");
        Hosts.put("/digitalOn", "digitalOn", "true");
        Hosts.put("/mswSpot", "mswSpot", "1", "mswSpotName", "Fistral North");
        Hosts.put("/mswData", "mswData", "default");
        CanvasWatchFaceService.Engine face = Hosts.startFace();
        String date = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        Hosts.put("/selectedFace", "selectedFace", "2");
        Hosts.put("/dateOn", "dateOn", "false");
        Hosts.put("/digitalOn", "digitalOn", "false");
        Hosts.put("/mswSpot", "mswSpot", "4", "mswSpotName", "Supertubos");
        Hosts.put("/mswData", "mswData", Hosts.forecast(40).toString());
        Hosts.Frame frame = new Hosts.Frame(face);
        assertEquals(BACKGROUNDS[2], frame.bitmap.getPixel(1, 1));
        assertFalse(frame.texts.contains(date));
        assertFalse(frame.texts.contains("03:00AM"));
        assertTrue(frame.texts.containsAll(Arrays.asList("Supertubos", "Wind E")));

        // A second face started now reads the settings already put and draws the same bitmap.
        assertTrue(new Hosts.Frame(Hosts.startFace()).bitmap.sameAs(frame.bitmap));

        // The face 0 put that follows would change the background if the engine still took
        // data-layer changes.
        face.onDestroy();
        Hosts.put("/selectedFace", "selectedFace", "0");
        assertTrue("a destroyed face no longer listens", new Hosts.Frame(face).bitmap.sameAs(frame.bitmap));
    }

    @Test
    public void creationANewSpotAndTheHourlyAlarmEachAskTheRunningPhoneForTheSpot() throws Exception {
        server = new ForecastServer(0);
        System.setProperty("msw.api", "http://127.0.0.1:" + server.getPort() + "/api/KEY/forecast/?spot_id=");
        Hosts.put("/mswSpot", "mswSpot", "3", "mswSpotName", "Croyde Beach");
        phone = Robolectric.buildService(ListenerService.class).create();
        ListenerService listener = phone.get();

        CanvasWatchFaceService.Engine face = Hosts.startFace();
        // Creating the face alone must bring the service's MSW_SPOT to the put spot, 3.
        Hosts.waitUntil(() -> "3".equals(listener.MSW_SPOT));
        settle();

        Hosts.put("/mswSpot", "mswSpot", "5", "mswSpotName", "Thurso East");
        new Hosts.Frame(face);
        Hosts.waitUntil(() -> "5".equals(listener.MSW_SPOT));
        settle();

        // Cleared before each trigger so the wait sees a new write of 5, not the one left from the
        // spot change.
        listener.MSW_SPOT = null;
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm hourly = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm repeats every 3600000 ms, one hour; sending its PendingIntent fires it by
        // hand.
        assertEquals(3600000L, hourly.interval);
        hourly.operation.send();
        Hosts.waitUntil(() -> "5".equals(listener.MSW_SPOT));
        settle();

        phone.destroy();
        phone = null;
        listener.MSW_SPOT = null;
        // With the service destroyed, firing the alarm reaches nobody, so MSW_SPOT stays null
        // after settling.
        hourly.operation.send();
        settle();
        assertNull(listener.MSW_SPOT);

        face.onDestroy();
        // Destroying the face cancels the hourly alarm.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void aTapOpensTheForecastOnlyWithSurfDataHeld() throws Exception {
        Hosts.put("/mswData", "mswData", "default");
        CanvasWatchFaceService.Engine face = Hosts.startFace();
        // The stored string default is not surf data, so a tap opens nothing.
        face.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 160, 160, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        String forecast = Hosts.forecast(40).toString();
        Hosts.put("/mswData", "mswData", forecast);
        // A touch that has not yet become a tap opens nothing either; only TAP_TYPE_TAP does, and
        // it passes the stored forecast string unchanged.
        face.onTapCommand(WatchFaceService.TAP_TYPE_TOUCH, 160, 160, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        face.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 160, 160, 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SurfForecastActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(forecast, started.getStringExtra("mswDataString"));
    }

    /** Whether anything but the background is drawn within 5 px of the point. */
    private static boolean drawnAround(Hosts.Frame frame, int x, int y) {
        // An 11 by 11 box around the point; any pixel unlike the background at 1,1 counts as
        // drawn.
        for (int dx = -5; dx <= 5; dx++) {
            for (int dy = -5; dy <= 5; dy++) {
                if (frame.bitmap.getPixel(x + dx, y + dy) != frame.bitmap.getPixel(1, 1)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int brightest(Hosts.Frame frame) {
        int brightest = 0;
        for (int x = 0; x < Hosts.SIZE; x++) {
            for (int y = 0; y < Hosts.SIZE; y++) {
                int pixel = frame.bitmap.getPixel(x, y);
                // Largest red, green or blue value over all 320 by 320 pixels, from 0 to 255.
                brightest = Math.max(brightest, Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel))));
            }
        }
        return brightest;
    }

    private static boolean ticking(CanvasWatchFaceService.Engine face) throws Exception {
        // Reads the engine's private mUpdateTimeHandler by reflection; a pending message with what
        // 0 means its update timer is running, which ambient mode stops.
        Field timer = face.getClass().getDeclaredField("mUpdateTimeHandler");
        timer.setAccessible(true);
        return ((Handler) timer.get(face)).hasMessages(0);
    }

    /** Lets requests already under way land before the next one. */
    private static void settle() throws InterruptedException {
        // 300 ms of real time lets work on other threads finish; idle then runs the results they
        // posted.
        Thread.sleep(300);
        Hosts.idle();
    }
}
