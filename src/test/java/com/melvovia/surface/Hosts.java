/*
 * Helpers shared by the tests. startFace runs a Robolectric-built AnalogWatchFaceService engine
 * through create, a 320-pixel square surface and visibility, and Frame draws one frame offscreen
 * and records its texts. put and stored write and read data items through a newly connected
 * GoogleApiClient, and forecast builds surf JSON keyed to the start of the UTC day. idle and
 * waitUntil run what was posted to the main looper, which is why put and startFace end with idle.
 */
package com.melvovia.surface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the hosts do in the tests: Wear OS drives the face, the other end of the data layer puts and reads items. */
final class Hosts {

    /**
     * Width and height of both the face's surface and every Frame bitmap, so pixel checks can take
     * 160,160 as the centre.
     */
    static final int SIZE = 320;

    private Hosts() {
    }

    static CanvasWatchFaceService.Engine startFace() {
        CanvasWatchFaceService.Engine engine = (CanvasWatchFaceService.Engine)
                Robolectric.buildService(AnalogWatchFaceService.class).create().get().onCreateEngine();
        // Engine callbacks come in a host's order: create, then the surface size, then visible.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, SIZE, SIZE);
        engine.onVisibilityChanged(true);
        idle();
        return engine;
    }

    /** One frame, and the texts drawn on it. */
    static final class Frame {
        final Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        final List<String> texts = new ArrayList<String>();

        Frame(CanvasWatchFaceService.Engine engine) {
            // The Canvas subclass keeps every drawText string in order before drawing it, so a
            // test can check the texts and the pixels of the same frame.
            engine.onDraw(new Canvas(bitmap) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(text);
                    super.drawText(text, x, y, paint);
                }
            }, new Rect(0, 0, SIZE, SIZE));
        }
    }

    /** The forecast screen's four rows, cell by cell. */
    static List<List<String>> forecastRows(Activity screen) {
        String[] cells = {"day", "surfHeight", "swell", "period", "swellDirection", "windSpeed", "windDirection"};
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int day = 0; day < 4; day++) {
            List<String> row = new ArrayList<String>();
            for (String cell : cells) {
                // Views are looked up by resource name, cell name plus day index, e.g. swell2 for
                // the third row's swell.
                int id = screen.getResources().getIdentifier(cell + day, "id", screen.getPackageName());
                row.add(((TextView) screen.findViewById(id)).getText().toString());
            }
            rows.add(row);
        }
        return rows;
    }

    static GoogleApiClient client() {
        // Each call builds and connects a new client rather than sharing one.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        client.connect();
        return client;
    }

    static void put(String path, String... keysAndValues) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        // Arguments pair up as key then value; an odd count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.getDataMap().putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Wearable.DataApi.putDataItem(client(), request.asPutDataRequest());
        idle();
    }

    static String stored(String path, String key) {
        DataItemBuffer items = Wearable.DataApi.getDataItems(client(), new Uri.Builder().scheme("wear").path(path).build()).await();
        // Gives null when no item sits at the path, and reads only the first item when there are
        // several.
        return items.getCount() == 0 ? null : DataMapItem.fromDataItem(items.get(0)).getDataMap().getString(key);
    }

    static long startOfUtcDay() {
        // Seconds since the epoch, floored to a whole UTC day: 100000 s gives 86400.
        return System.currentTimeMillis() / 1000L / 86400 * 86400;
    }

    /** 3-hour entries from the start of the UTC day; entry i breaks at i to i + 1 ft. */
    static JSONArray forecast(int entries) throws JSONException {
        JSONArray forecast = new JSONArray();
        long first = startOfUtcDay();
        for (int i = 0; i < entries; i++) {
            // Timestamps step 10800 s, three hours, so entry 8 starts the next UTC day and entry
            // 12 is noon of it; only the breaking heights differ between entries.
            forecast.put(new JSONObject()
                    .put("timestamp", first + i * 10800L)
                    .put("fadedRating", 1)
                    .put("solidRating", 2)
                    .put("swell", new JSONObject()
                            .put("minBreakingHeight", i)
                            .put("maxBreakingHeight", i + 1)
                            .put("unit", "ft")
                            .put("components", new JSONObject().put("primary", new JSONObject()
                                    .put("height", 4.5).put("period", 11).put("compassDirection", "WNW"))))
                    .put("wind", new JSONObject().put("speed", 12).put("compassDirection", "E").put("unit", "mph")));
        }
        return forecast;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s, then hands on what it brought. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so one already true costs nothing; 200
        // rounds of 50 ms make the 10 s, and sleeping lets other threads move on while idle runs
        // what they posted back.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
        // A last idle runs callbacks posted along with the change that made the condition true.
        idle();
    }
}
