/*
 * Wires the running pieces in order: the server's port goes into msw.api before ListenerService is
 * created, then the face starts and the example waits up to 10 s for a forecast to arrive under
 * /mswData. Only then does it draw, save and tap, so the frame and the forecast screen show served
 * data rather than the default.
 */
package com.melvovia.surface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import msw.ForecastServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the phone's ListenerService and the watch face together, with the forecast
 * stand-in as their server, draws one frame into target/surface-face.png, taps the face and
 * prints the forecast screen's four rows. Run with: mvn -q test -Dtest=SurfaceExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurfaceExample {

    @Test
    public void run() throws Exception {
        // Sets the clock the app reads to the present wall-clock time, so the face draws today's
        // time and date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ForecastServer server = new ForecastServer(0);
        System.setProperty("msw.api", "http://127.0.0.1:" + server.getPort() + "/api/YOUR_API_KEY/forecast/?spot_id=");
        ServiceController<ListenerService> phone = Robolectric.buildService(ListenerService.class).create();
        try {
            CanvasWatchFaceService.Engine face = Hosts.startFace();
            // A forecast is a JSON array and so starts with [; String.valueOf turns a missing item
            // into the text null rather than throwing.
            Hosts.waitUntil(() -> String.valueOf(Hosts.stored("/mswData", "mswData")).startsWith("["));

            Hosts.Frame frame = new Hosts.Frame(face);
            try (OutputStream png = new FileOutputStream("target/surface-face.png")) {
                frame.bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Face drawn to target/surface-face.png: " + frame.texts);

            face.onTapCommand(WatchFaceService.TAP_TYPE_TAP, Hosts.SIZE / 2, Hosts.SIZE / 2, 0);
            // Robolectric only records the started activity, so the screen is built here from the
            // recorded intent.
            Intent forecast = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(SurfForecastActivity.class, forecast).setup().get();
            for (List<String> row : Hosts.forecastRows(screen)) {
                System.out.println(String.join("  ", row));
            }
        } finally {
            phone.destroy();
            server.stop();
        }
    }
}
