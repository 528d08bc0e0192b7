/*
 * Draws an analog watch face in one of three styles (0, 1, 2), with an optional date box, optional
 * digital time and a surf forecast panel built from a JSON array. Settings, the chosen spot and
 * the forecast arrive as Wearable data items: onDataChanged updates the outer-class fields as they
 * change, and the Engine's onCreate reads back the last stored items at startup. Refreshes come
 * from a repeating alarm and the forceReloadSurfData flag, both posting to mLoadSurfDataHandler,
 * which starts a LoadSurfDataTask whose sendToast call messages the spot id to the first connected
 * node. New forecast data reaches the face only through the /mswData data item. onDraw reads the
 * shared fields every frame, reapplying paints and geometry whenever faceChanged or firstDraw is
 * set.
 */
package com.melvovia.surface;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalogWatchFaceService extends CanvasWatchFaceService implements DataApi.DataListener {

    /**
     * Path of the message that sendToast sends to the connected node; the payload is the bytes of
     * MSW_SPOT.
     */
    static final String WEAR_TO_APP_MSG_LOAD_SURF_DATA = "/load_surf_data";
    private static final String TAG = "WatchFaceService";
    /**
     * Dial style index. The switches in onDraw, drawHand, drawCircle, drawSecHand, drawDate and
     * onAmbientModeChanged handle only 0, 1 and 2, so any other value makes each of them draw or
     * change nothing.
     */
    int selectedFace = 1;
    boolean showDigitalTime = true;
    boolean showDate = true;
    /**
     * Set by the /selectedFace data item, by the startup restore and on leaving ambient mode;
     * onDraw clears it after reapplying the style's paints and geometry.
     */
    boolean faceChanged = false;
    /**
     * Makes the first onDraw run the style block even if no faceChanged trigger has arrived,
     * because tick and hand geometry (outerTickRadius, hrLength and so on) is assigned nowhere
     * else.
     */
    boolean firstDraw = true;
    /**
     * Spot id sent as the message payload and spot name drawn on the face; both are replaced
     * together by a /mswSpot data item or by the startup restore.
     */
    private String MSW_SPOT = "1";
    private String MSW_SPOT_NAME = "Fistral North";
    /**
     * Reload request flag. onDraw and onVisibilityChanged consume it by posting MSG_LOAD_SURF_DATA
     * and clearing it. It starts true so the first frame or first visibility asks for data, and it
     * is set again on a spot change and on any JSON error while drawing the forecast.
     */
    private boolean forceReloadSurfData = true;
    /**
     * When true, onDraw also draws the three counters below in tiny text under the forecast.
     */
    private boolean debugSurfData = false;
    /**
     * Whole forecast array parsed from the /mswData string. While it is null, onDraw skips the
     * forecast panel and taps do nothing. mswSpotArray holds the bundled spots.json list parsed in
     * onCreate.
     */
    JSONArray mswData;
    JSONArray mswSpotArray;

    /**
     * Forecast entries for the current three-hour slot and the next two; recomputed in
     * onDataChanged and again on every frame in onDraw.
     */
    JSONObject mswDataZeroHour;
    JSONObject mswDataThreeHour;
    JSONObject mswDataSixHour;

    /**
     * Diagnostic counters: load requests completed (onSurfDataLoaded), /mswData items received,
     * and those that parsed as a JSON array.
     */
    int loadSurfDataRequest = 0;
    int loadSurfDataChanged = 0;
    int loadSurfDataSuccess = 0;

    /**
     * Id of the first connected node, written from the background threads of retrieveDeviceNode
     * and sendToast; a lookup that finds no node leaves the previous id in place.
     */
    private String nodeId;
    //Grab latest spot data every 60 minutes
    private static final long SURF_DATA_UPDATE_RATE_MS = TimeUnit.MINUTES.toMillis(60);
    /**
     * Update rate in milliseconds for interactive mode. We update once a second to advance the
     * second hand.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Upper bound on blockingConnect in the two background threads: 3 seconds.
     */
    private static final long CONNECTION_TIME_OUT_MS = TimeUnit.SECONDS.toMillis(3);

    /**
     * Each engine created here reads and writes the outer-class fields, so settings and forecast
     * data are shared by every engine of this service.
     */
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Reads the whole spots.json asset into a string. The buffer is sized from available() and
     * filled by one read call; on IOException the stack trace is printed and null is returned.
     */
    public String loadSpots() {
        String spots = null;
        try {
            InputStream is = getAssets().open("spots.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The asset bytes are decoded as UTF-8.
            spots = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return spots;
    }

    /**
     * Each event's URI path picks one branch; the branches test separate literal paths, so one
     * event updates at most one group of fields.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Freezing copies the events so they stay usable after the buffer passed to this callback
        // is released.
        List<DataEvent> events = FreezableUtils
                .freezeIterable(dataEvents);

        for (DataEvent event : events) {
            Uri uri = event.getDataItem().getUri();

            // A null URI yields a null path, which none of the literal equals checks below match.
            String path = uri != null ? uri.getPath() : null;
            if ("/selectedFace".equals(path)) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                String selectedFaceString = dataMapItem.getDataMap().getString("selectedFace");
                // The string is parsed as an integer; setting faceChanged makes the next onDraw
                // reapply the new style's paints and geometry.
                selectedFace = Integer.valueOf(selectedFaceString);
                faceChanged = true;
                Log.v(TAG, "in onDataChanged, selectedFace: " + String.valueOf(selectedFace));
            }
            if ("/dateOn".equals(path)) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                String dateOnString = dataMapItem.getDataMap().getString("dateOn");
                // Boolean.valueOf gives true only for "true" in any letter case; any other string,
                // or null, turns the date off.
                showDate = Boolean.valueOf(dateOnString);
                Log.v(TAG, "in onDataChanged, dateOn: " + String.valueOf(showDate));

            }
            if ("/digitalOn".equals(path)) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());

                String digitalOnString = dataMapItem.getDataMap().getString("digitalOn");
                // Same rule as the date flag: only "true" in any case keeps the digital time on.
                showDigitalTime = Boolean.valueOf(digitalOnString);
                Log.v(TAG, "in onDataChanged, digitalOn: " + String.valueOf(showDigitalTime));
            }
            // Replaces the whole forecast array with the phone's copy and picks the current and
            // next two slots from it.
            if ("/mswData".equals(path)) {
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                String mswDataString = dataMapItem.getDataMap().getString("mswData");
                Log.v(TAG, "in onDataChanged, mswDataString from mobile = " + mswDataString);
                loadSurfDataChanged++;
                Log.v(TAG, "# of times Loaded surf data changed: " + String.valueOf(loadSurfDataChanged));

                try {
                    mswData = new JSONArray(mswDataString);
                    Log.v(TAG, "in onDataChanged, mswData JSON array from mobile = " + mswData.toString());
                    loadSurfDataSuccess++;
                    Log.v(TAG, "# of times Loaded surf data successfully converted to mswdata: " + String.valueOf(loadSurfDataSuccess));
                    //figure out what number of metadata is "now"
                    long unixTime = System.currentTimeMillis() / 1000L;

                    // Slot index is whole three-hour steps (10800 seconds) since the first entry's
                    // timestamp. Example: first timestamp 1000, now 26000 gives 25000 / 10800 = 2,
                    // so slots 2, 3 and 4 are used. Integer division truncates toward zero, so a
                    // now less than three hours before the first timestamp still gives 0.
                    int mswTimeNowIndex = (int) ((unixTime - Long.valueOf(mswData.getJSONObject(0).getString("timestamp"))) / 10800);

                    // An index past the end makes getJSONObject throw JSONException, which is
                    // caught below and leaves the slots not yet assigned at their previous values.
                    mswDataZeroHour = mswData.getJSONObject(mswTimeNowIndex);
                    mswDataThreeHour = mswData.getJSONObject(mswTimeNowIndex + 1);
                    mswDataSixHour = mswData.getJSONObject(mswTimeNowIndex + 2);

                    Log.v(TAG, "NOW timestamp = " + mswDataZeroHour.getString("timestamp"));
                    Log.v(TAG, "NOW swell min ht = " + mswDataZeroHour.getJSONObject("swell").getString("minBreakingHeight"));
                    Log.v(TAG, "NOW swell max ht = " + mswDataZeroHour.getJSONObject("swell").getString("maxBreakingHeight"));
                    Log.v(TAG, "NOW solid stars = " + mswDataZeroHour.getString("solidRating"));
                    Log.v(TAG, "NOW faded stars = " + mswDataZeroHour.getString("fadedRating"));
                    Log.v(TAG, "NOW swell dir = " + mswDataZeroHour.getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("compassDirection"));
                    Log.v(TAG, "NOW wind dir = " + mswDataZeroHour.getJSONObject("wind").getString("compassDirection"));
                    Log.v(TAG, "NOW wind speed = " + mswDataZeroHour.getJSONObject("wind").getString("speed"));

                    Log.v(TAG, "3H timestamp = " + mswDataThreeHour.getString("timestamp"));
                    Log.v(TAG, "3H swell min ht = " + mswDataThreeHour.getJSONObject("swell").getString("minBreakingHeight"));
                    Log.v(TAG, "3H swell max ht = " + mswDataThreeHour.getJSONObject("swell").getString("maxBreakingHeight"));

                    Log.v(TAG, "6H timestamp = " + mswDataSixHour.getString("timestamp"));
                    Log.v(TAG, "6H swell min ht = " + mswDataSixHour.getJSONObject("swell").getString("minBreakingHeight"));
                    Log.v(TAG, "6H swell max ht = " + mswDataSixHour.getJSONObject("swell").getString("maxBreakingHeight"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A spot change stores the new id and name and sets forceReloadSurfData, so the next
            // frame or visibility change posts a load for the new spot.
            if ("/mswSpot".equals(path)) {
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                MSW_SPOT = dataMap.getString("mswSpot");
                MSW_SPOT_NAME = dataMap.getString("mswSpotName");
                Log.v(TAG, "in onDataChanged, received new spot from config = " + MSW_SPOT);
                forceReloadSurfData = true;
            }

        }
    }

    /**
     * Builds a client with only the Wearable API added; it is returned unconnected and each caller
     * connects it itself.
     */
    private GoogleApiClient getGoogleApiClient(Context context) {
        return new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();
    }

    /**
     * Runs the node lookup on a new thread because blockingConnect and await block until they
     * finish or time out; the client made here is separate from the engine's mGoogleApiClient and
     * is disconnected when the thread ends.
     */
    private void retrieveDeviceNode() {
        Log.v(TAG, "executing retrieveDeviceNode");

        final GoogleApiClient client = getGoogleApiClient(this);
        // Blocking while the connection is established in a new thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
                // Waits for the list of currently connected nodes.
                NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(client).await();
                List<Node> nodes = result.getNodes();
                // Only the first node is used; an empty list leaves nodeId unchanged.
                if (nodes.size() > 0) {
                    nodeId = nodes.get(0).getId();
                    Log.v(TAG, "in retrieveDeviceNode, nodeId = " + nodeId);
                } else {
                    Log.v(TAG, "in retrieveDeviceNode, nodes.sizes() = 0");
                }
                client.disconnect();
            }
        }).start();
    }

    /**
     * Called from LoadSurfDataTask.doInBackground. It repeats the node lookup on its own thread
     * and then sends the spot id to that node, so the task returns as soon as the thread is
     * started, without waiting for the send.
     */
    private void sendToast() {
        Log.v(TAG, "executing sendToast");

        final GoogleApiClient client = getGoogleApiClient(this);
        // Blocking while the connection is established in a new thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
                NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(client).await();
                List<Node> nodes = result.getNodes();
                if (nodes.size() > 0) {
                    nodeId = nodes.get(0).getId();
                    Log.v(TAG, "in retrieveDeviceNode code in sendtoast, nodeId = " + nodeId);
                } else {
                    Log.v(TAG, "in retrieveDeviceNode code in sendtoast, nodes.size() = 0");
                }
                Log.v(TAG, "in sendToast, nodeId = " + nodeId);
                // The send uses the id just found or, if this lookup found none, any id stored by
                // an earlier lookup; nothing is sent only when neither exists.
                if (nodeId != null) {
                    // The payload is MSW_SPOT encoded with the platform default charset; the
                    // sendMessage result is not awaited before disconnect.
                    Wearable.MessageApi.sendMessage(client, nodeId, WEAR_TO_APP_MSG_LOAD_SURF_DATA, MSW_SPOT.getBytes());
                    Log.v(TAG, "Sent toast msg to " + nodeId + " with msg " + WEAR_TO_APP_MSG_LOAD_SURF_DATA + " " + MSW_SPOT);
                } else {
                    Log.v(TAG, "in sendToast, message didn't get sent");
                }
                client.disconnect();
            }
        }).start();
    }

    /**
     * Holds all paints and dial geometry and drives drawing: a once-a-second handler loop while
     * interactive, onTimeTick in ambient, and a repeating alarm that requests surf data.
     */
    private class Engine extends CanvasWatchFaceService.Engine {

        /**
         * Broadcast action fired by the repeating alarm's PendingIntent and matched by alarmFilter
         * for alarmReceiver.
         */
        public static final String ACTION_ALARM_SOUNDED = "com.melvovia.surface2.alarm_sounded";
        /**
         * Used both as the half-width and the corner radius of style 2's rounded hand and as the
         * corner radius of the second-hand tails.
         */
        private static final float HAND_END_CAP_RADIUS = 4f;
        private static final float SHADOW_RADIUS = 6f;
        static final int TEXT_SIZE_LARGE = 40;
        static final int TEXT_SIZE_MEDIUM = 22;
        static final int TEXT_SIZE_SMALL = 18;
        static final int TEXT_SIZE_TINY = 10;
        /**
         * Both message ids are 0, but they go to two different handlers, so removeMessages on one
         * handler never touches the other's queue.
         */
        static final int MSG_UPDATE_TIME = 0;
        static final int MSG_LOAD_SURF_DATA = 0;
        /**
         * edgeOffset and the tick lengths below are set per style in onDraw's style block.
         */
        int edgeOffset;
        int width;
        int height;
        private final Rect textBounds = new Rect();
        /**
         * Set in onSurfaceChanged to half the surface width and height; every shape is placed
         * relative to this point.
         */
        float centerX;
        float centerY;
        final TextPaint mTextPaintTiny = new TextPaint();
        final TextPaint mTextPaintSmall = new TextPaint();
        final TextPaint mTextPaintMedium = new TextPaint();
        final TextPaint mTextPaintLarge = new TextPaint();
        int dateBoxWidth;
        int dateBoxHeight;
        /**
         * outerTickRadius is where ticks end; tick and hand lengths are measured inward from it.
         */
        float outerTickRadius;
        float handInnerLength;
        float secLength;
        float minLength;
        float hrLength;
        int hrsOnDial;
        int ticksPerHr;
        /**
         * This initialiser runs while both factors are still 0, so totalTicks is 0 and no ticks
         * are drawn until onDraw sets 12 hours times 5 ticks, which gives 60.
         */
        int totalTicks = hrsOnDial * ticksPerHr;
        int hrTickLength;
        int midTickLength;
        int minTickLength;
        /**
         * Distance in from centerX and centerY at which numerals are placed.
         */
        int numOffsetPos;
        /**
         * hourNumerals labels ticks with the hour (tick index / ticksPerHr) instead of the tick
         * index; leadingZeroNumerals pads labels to two digits.
         */
        boolean hourNumerals;
        boolean leadingZeroNumerals;
        /**
         * A numeral is drawn only at tick indices divisible by this. With 5 every hour tick is
         * labelled; with 60 no index from 1 to 59 qualifies, so style 1 shows only the 12 drawn by
         * the tick-0 branch.
         */
        int numModder;

        boolean mAmbient;
        Time mTime;
        /**
         * Most recently started load task; kept so the next load can cancel it.
         */
        private AsyncTask<String, Void, Integer> mLoadSurfDataTask;
        /**
         * Handler that starts a new request for surf data.
         */
        final Handler mLoadSurfDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Cancelling the previous task means it ends in onCancelled, which only releases
                // its wake lock, so its request is not counted in loadSurfDataRequest.
                switch (msg.what) {
                    case MSG_LOAD_SURF_DATA:
                        cancelLoadSurfDataTask();
                        mLoadSurfDataTask = new LoadSurfDataTask();
                        Log.v(TAG, "starting mLoadSurfDataTask");
                        // The empty argument is ignored by doInBackground.
                        mLoadSurfDataTask.execute("");
                        break;
                }
            }
        };
        /**
         * Handler to update the time periodically in interactive mode.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        // Each tick redraws, then schedules the next one at the start of the next
                        // whole second: delay = 1000 - (now % 1000), so at 250 ms past a second
                        // the delay is 750 ms.
                        invalidate();
                        // The loop stops by itself once the face is hidden or in ambient mode;
                        // updateTimer restarts it.
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;

                }
            }
        };

        /**
         * mLowBitAmbient comes from the device properties and decides whether anti-aliasing is
         * turned off in ambient mode.
         */
        boolean mLowBitAmbient;
        boolean mMute;

        private IntentFilter alarmFilter = new IntentFilter(ACTION_ALARM_SOUNDED);
        private PendingIntent alarmIntent;
        /**
         * Long-lived client for the data listener and the startup restore queries; connected in
         * onCreate and disconnected in onDestroy.
         */
        private GoogleApiClient mGoogleApiClient;

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            switch (tapType) {
                case TAP_TYPE_TOUCH:
                    // The user has started touching the screen.
                    break;
                case TAP_TYPE_TOUCH_CANCEL:
                    // The user has started a different gesture or otherwise cancelled the tap.
                    break;
                case TAP_TYPE_TAP:
                    // The user has completed the tap gesture.
                    if (mswData != null) {
                        Log.v(TAG, "tapped canvas");
                        Intent intent = new Intent(AnalogWatchFaceService.this, SurfForecastActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("mswDataString", mswData.toString());
                        startActivity(intent);
                    }
                    break;
                default:
                    // Tap types not listed above are passed to the superclass.
                    super.onTapCommand(tapType, x, y, eventTime);
                    break;
            }
        }

        /**
         * Handles time zone changes.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets mTime to the zone id carried by the broadcast, then recomputes its fields
                // for now in that zone.
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };
        /**
         * Tracks whether mTimeZoneReceiver is registered, so registerReceiver and
         * unregisterReceiver each act at most once per state change.
         */
        boolean mRegisteredTimeZoneReceiver = false;
        Paint mBackgroundPaint;
        Paint mBlockHandPaint;
        Paint mBlockHandInnerPaint;
        Paint mRoundHandPaint;
        Paint mHandInnerPaint;
        Paint mSecondPaint;
        Paint mSecHandHollowPaint;
        Paint mDateBoxPaint;
        TextPaint mDatePaint;
        Paint mDigitalBoxPaint;
        Paint minTickPaint;
        Paint midTickPaint;
        Paint hrTickPaint;
        TextPaint mNumPaint;
        TextPaint mDigitalPaint;
        Paint mSurfDataLeftPaint;
        Paint mSurfDataRightPaint;
        /**
         * Receiver that requests fresh surf data when the repeating alarm goes off.
         */
        final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v(TAG, "woken up!");
                // Removing any pending message first collapses repeated alarms into one queued
                // load.
                mLoadSurfDataHandler.removeMessages(MSG_LOAD_SURF_DATA);
                mLoadSurfDataHandler.sendEmptyMessage(MSG_LOAD_SURF_DATA);
            }
        };

        /**
         * No setup here; paints, the data client and timers are created in onCreate.
         */
        private Engine() {

        }

        /**
         * Order: parse the bundled spots, connect the data client and add the listener, queue the
         * restore queries, look up the node, set the watch face style, create paints, create
         * mTime, post the first load and schedule the hourly alarm.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            try {
                // A JSON error is only printed and leaves mswSpotArray as it was.
                mswSpotArray = new JSONArray(loadSpots());
                Log.v(TAG, "mswSpot JSON array loaded from file = " + mswSpotArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mGoogleApiClient = getGoogleApiClient(AnalogWatchFaceService.this);
            // connect does not block; the listener registration and data queries below are issued
            // straight after it.
            mGoogleApiClient.connect();

            Wearable.DataApi.addListener(mGoogleApiClient, AnalogWatchFaceService.this);

            /*
            restore the previously synced settings, spot and surf data
            from the data layer whenever the watchface is loaded
            */
            if (mGoogleApiClient != null) {
                // The URIs set only a scheme and a path, so the queries are not limited to one
                // node; each callback uses only the first item returned.
                Uri selectedFaceUri = new Uri.Builder()
                        .scheme("wear").path("selectedFace").build();
                Uri dateOnUri = new Uri.Builder()
                        .scheme("wear").path("dateOn").build();
                Uri digitalOnUri = new Uri.Builder()
                        .scheme("wear").path("digitalOn").build();
                Uri dataUri = new Uri.Builder()
                        .scheme("wear").path("mswData").build();
                Uri spotUri = new Uri.Builder()
                        .scheme("wear").path("mswSpot").build();

                // Restores the last forecast array only; the slot fields are recomputed from it by
                // onDraw.
                final PendingResult<DataItemBuffer> dataResults = Wearable.DataApi.getDataItems(mGoogleApiClient, dataUri);
                dataResults.setResultCallback(new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        if (dataItems.getCount() != 0) {
                            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItems.get(0));
                            String mswDataString = dataMapItem.getDataMap().getString("mswData");
                            Log.v(TAG, "Initialising mswData " + mswDataString);
                            try {
                                mswData = new JSONArray(mswDataString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The buffer is released whether or not it held an item.
                        dataItems.release();
                    }
                });


                final PendingResult<DataItemBuffer> spotResults = Wearable.DataApi.getDataItems(mGoogleApiClient, spotUri);
                spotResults.setResultCallback(new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        if (dataItems.getCount() != 0) {
                            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItems.get(0));
                            // Restores the spot id and name together; unlike the /mswSpot event,
                            // this does not set forceReloadSurfData.
                            MSW_SPOT = dataMapItem.getDataMap().getString("mswSpot");
                            MSW_SPOT_NAME = dataMapItem.getDataMap().getString("mswSpotName");
                            Log.v(TAG, "Initialising mswSpot " + MSW_SPOT + " " + MSW_SPOT_NAME);
                        }
                        dataItems.release();
                    }
                });


                final PendingResult<DataItemBuffer> selectedFaceResults = Wearable.DataApi.getDataItems(mGoogleApiClient, selectedFaceUri);
                selectedFaceResults.setResultCallback(new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        if (dataItems.getCount() != 0) {
                            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItems.get(0));
                            String selectedFaceString = dataMapItem.getDataMap().getString("selectedFace");
                            // A stored item without the key falls back to style 1; faceChanged is
                            // set either way so the next onDraw applies it.
                            if (selectedFaceString != null) {
                                selectedFace = Integer.valueOf(selectedFaceString);
                                Log.v(TAG, "initialising selectedFace to previous: " + String.valueOf(selectedFace));
                            } else {
                                selectedFace = 1;
                                Log.v(TAG, "no data to initialise, initialising selectedFace to: " + String.valueOf(selectedFace));
                            }
                            faceChanged = true;
                        }
                        dataItems.release();
                    }
                });

                final PendingResult<DataItemBuffer> dateOnResults = Wearable.DataApi.getDataItems(mGoogleApiClient, dateOnUri);
                dateOnResults.setResultCallback(new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        if (dataItems.getCount() != 0) {
                            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItems.get(0));
                            String dateOnString = dataMapItem.getDataMap().getString("dateOn");
                            // A missing key falls back to showing the date.
                            if (dateOnString != null) {
                                showDate = Boolean.valueOf(dateOnString);
                                Log.v(TAG, "initialising showDate to previous: " + String.valueOf(showDate));
                            } else {
                                showDate = true;
                                Log.v(TAG, "no data to initialise, initialising showDate to: " + String.valueOf(showDate));
                            }
                        }
                        dataItems.release();
                    }
                });

                final PendingResult<DataItemBuffer> digitalOnResults = Wearable.DataApi.getDataItems(mGoogleApiClient, digitalOnUri);
                digitalOnResults.setResultCallback(new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        if (dataItems.getCount() != 0) {
                            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItems.get(0));
                            String digitalOnString = dataMapItem.getDataMap().getString("digitalOn");
                            // A missing key falls back to showing the digital time.
                            if (digitalOnString != null) {
                                showDigitalTime = Boolean.valueOf(digitalOnString);
                                Log.v(TAG, "initialising showDigitalTime to previous: " + String.valueOf(showDigitalTime));
                            } else {
                                showDigitalTime = true;
                                Log.v(TAG, "no data to initialise, initialising showDigitalTime to:  " + String
                                        .valueOf(showDigitalTime));
                            }
                        }
                        dataItems.release();
                    }
                });
            }

            // Starts a background node lookup so nodeId may be set before the first send;
            // sendToast still repeats the lookup itself.
            retrieveDeviceNode();


            // Short peek cards, interruptive card backgrounds, no system clock since the face
            // draws its own, and tap events enabled so onTapCommand receives TAP_TYPE_TAP.
            setWatchFaceStyle(new WatchFaceStyle.Builder(AnalogWatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .setAcceptsTapEvents(true)
                    .build());
            Resources resources = AnalogWatchFaceService.this.getResources();



            // Initial paints; most colours and sizes here are overwritten by onDraw's style block
            // on the first frame and by the ambient dimming switch.
            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(resources.getColor(R.color.analog_background));
            mBackgroundPaint.setAntiAlias(true);
            mBlockHandPaint = new Paint();
            mBlockHandPaint.setARGB(255, 223, 217, 193);
            mBlockHandPaint.setStrokeWidth(2f);
            mBlockHandPaint.setAntiAlias(true);
            mBlockHandPaint.setStrokeCap(Paint.Cap.BUTT);
            mBlockHandPaint.setStyle(Paint.Style.STROKE);
            // The shadow layer adds a blur of radius 6 around the stroked hand outline.
            mBlockHandPaint.setShadowLayer(SHADOW_RADIUS, 0.0f, 0.0f, Color.BLACK);
            mBlockHandInnerPaint = new Paint();
            mBlockHandInnerPaint.setARGB(255, 223, 217, 193);
            // Stroke width 14 is what gives style 1's inner hand line its width, since drawHand
            // draws it as a line.
            mBlockHandInnerPaint.setStrokeWidth(14f);
            mBlockHandInnerPaint.setAntiAlias(true);
            mBlockHandInnerPaint.setStrokeCap(Paint.Cap.BUTT);
            mBlockHandInnerPaint.setStyle(Paint.Style.FILL);

            mRoundHandPaint = new Paint();
            mRoundHandPaint.setARGB(255, 200, 200, 200);
            mRoundHandPaint.setStrokeWidth(3f);
            mRoundHandPaint.setAntiAlias(true);
            mRoundHandPaint.setStrokeCap(Paint.Cap.ROUND);
            mRoundHandPaint.setStyle(Paint.Style.STROKE);
            mRoundHandPaint.setShadowLayer(SHADOW_RADIUS, 0.0f, 0.0f, Color.BLACK);

            mHandInnerPaint = new Paint();
            mHandInnerPaint.setARGB(255, 200, 200, 200);
            mHandInnerPaint.setStrokeWidth(4f);
            mHandInnerPaint.setAntiAlias(true);
            mHandInnerPaint.setShadowLayer(SHADOW_RADIUS, 0.0f, 0.0f, Color.BLACK);

            mSecondPaint = new Paint();
            mSecondPaint.setARGB(255, 192, 192, 192);
            mSecondPaint.setStrokeWidth(3f);
            mSecondPaint.setAntiAlias(true);

            mSecHandHollowPaint = new Paint();
            mSecHandHollowPaint.setARGB(255, 0, 0, 0);
            mSecHandHollowPaint.setStrokeWidth(2f);
            mSecHandHollowPaint.setAntiAlias(true);

            minTickPaint = new Paint();
            minTickPaint.setARGB(100, 255, 255, 255);
            minTickPaint.setStrokeWidth(2f);
            minTickPaint.setAntiAlias(true);

            midTickPaint = new Paint();
            midTickPaint.setARGB(255, 0, 0, 0);
            midTickPaint.setStrokeWidth(2f);
            midTickPaint.setAntiAlias(true);

            hrTickPaint = new Paint();
            hrTickPaint.setARGB(200, 255, 255, 255);
            hrTickPaint.setStrokeWidth(2f);
            hrTickPaint.setAntiAlias(true);

            mNumPaint = new TextPaint();
            mNumPaint.setARGB(200, 200, 200, 200);
            mNumPaint.setTextSize(TEXT_SIZE_SMALL);
            mNumPaint.setTextAlign(Paint.Align.RIGHT);
            mNumPaint.setAntiAlias(true);

            mDatePaint = new TextPaint();
            mDatePaint.setARGB(255, 223, 217, 193);
            mDatePaint.setTextSize(TEXT_SIZE_SMALL);
            mDatePaint.setTextAlign(Paint.Align.CENTER);
            mDatePaint.setAntiAlias(true);

            mDateBoxPaint = new Paint();
            mDateBoxPaint.setARGB(255, 255, 255, 255);
            /*       outline with hollow center: the color is for the border
             */
            mDateBoxPaint.setStyle(Paint.Style.STROKE);
            mDateBoxPaint.setAntiAlias(true);


            mDigitalPaint = new TextPaint();
            mDigitalPaint.setARGB(255, 223, 217, 193);
            mDigitalPaint.setTextSize(TEXT_SIZE_MEDIUM);
            mDigitalPaint.setTextAlign(Paint.Align.CENTER);
            mDigitalPaint.setAntiAlias(true);

            mDigitalBoxPaint = new Paint();
            mDigitalBoxPaint.setARGB(255, 20, 20, 20);
            mDigitalBoxPaint.setStyle(Paint.Style.FILL);
            mDigitalBoxPaint.setAntiAlias(true);

            mSurfDataLeftPaint = new Paint();
            mSurfDataLeftPaint.setARGB(255, 223, 217, 193);
            mSurfDataLeftPaint.setTextSize(TEXT_SIZE_SMALL);
            mSurfDataLeftPaint.setTextAlign(Paint.Align.RIGHT);
            mSurfDataLeftPaint.setAntiAlias(true);

            mSurfDataRightPaint = new Paint();
            mSurfDataRightPaint.setARGB(255, 223, 217, 193);
            mSurfDataRightPaint.setTextSize(TEXT_SIZE_SMALL);
            mSurfDataRightPaint.setTextAlign(Paint.Align.LEFT);
            mSurfDataRightPaint.setAntiAlias(true);
            // Shared centred text paints; tiny is used for the debug counters, small for stars and
            // spot name, large for the current wave height.
            mTextPaintTiny.setARGB(255, 223, 217, 193);
            mTextPaintTiny.setTextSize(TEXT_SIZE_TINY);
            mTextPaintTiny.setTextAlign(Paint.Align.CENTER);
            mTextPaintTiny.setAntiAlias(true);

            mTextPaintSmall.setARGB(255, 223, 217, 193);
            mTextPaintSmall.setTextSize(TEXT_SIZE_SMALL);
            mTextPaintSmall.setTextAlign(Paint.Align.CENTER);
            mTextPaintSmall.setAntiAlias(true);

            mTextPaintMedium.setARGB(255, 223, 217, 193);
            mTextPaintMedium.setTextSize(TEXT_SIZE_MEDIUM);
            mTextPaintMedium.setTextAlign(Paint.Align.CENTER);
            mTextPaintMedium.setAntiAlias(true);

            mTextPaintLarge.setARGB(255, 223, 217, 193);
            mTextPaintLarge.setTextSize(TEXT_SIZE_LARGE);
            mTextPaintLarge.setTextAlign(Paint.Align.CENTER);
            mTextPaintLarge.setAntiAlias(true);

            // mTime must exist before any frame, visibility change or time zone broadcast uses it.
            mTime = new Time();

            // Posts the first load request as soon as the engine is created.
            mLoadSurfDataHandler.sendEmptyMessage(MSG_LOAD_SURF_DATA);

            // Aligns the first alarm to the next whole hour of wall-clock milliseconds: at 20
            // minutes past the hour the delay is 40 minutes; the alarm itself counts from elapsed
            // realtime.
            long timeMs = System.currentTimeMillis();
            long delayMs =
                    SURF_DATA_UPDATE_RATE_MS - (timeMs % SURF_DATA_UPDATE_RATE_MS);
            AnalogWatchFaceService.this.registerReceiver(alarmReceiver, alarmFilter);
            Intent alarmBroadcast = new Intent(ACTION_ALARM_SOUNDED);
            // The PendingIntent is stored so onDestroy can cancel the same alarm.
            alarmIntent = PendingIntent.getBroadcast(AnalogWatchFaceService.this, 0, alarmBroadcast, 0);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP can wake the device, and the inexact repeat lets the system
            // shift each firing, so loads are roughly hourly rather than exactly on the hour.
            alarm.setInexactRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + delayMs,
                    SURF_DATA_UPDATE_RATE_MS,
                    alarmIntent
            );

            Log.v(TAG, "wake up!");

        }

        @Override
        public void onDestroy() {
            // Stops the tick, the hourly alarm and any queued or running load, and leaves the data
            // layer, before the receivers are removed.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            mLoadSurfDataHandler.removeMessages(MSG_LOAD_SURF_DATA);
            cancelLoadSurfDataTask();
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
            // The listener is removed before the client that registered it is disconnected.
            Wearable.DataApi.removeListener(mGoogleApiClient, AnalogWatchFaceService.this);
            mGoogleApiClient.disconnect();
            AnalogWatchFaceService.this.unregisterReceiver(alarmReceiver);
            // Removes the time zone receiver only if it is still registered.
            unregisterReceiver();
            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Defaults to false when the property is absent, leaving anti-aliasing on.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // In ambient mode this once-a-minute callback is what redraws the face.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Dims the paints of the current style; a style outside 0 to 2 keeps its interactive
            // colours.
            if (isInAmbientMode()) {
                Log.v(TAG, "in onAmbientModeChanged");
                switch (selectedFace) {
                    case 0:
                        mBackgroundPaint.setARGB(255, 0, 0, 0);
                        minTickPaint.setARGB(100, 70, 70, 70);
                        hrTickPaint.setARGB(100, 70, 70, 70);
                        mNumPaint.setARGB(200, 100, 100, 100);
                        mBlockHandPaint.setARGB(255, 100, 100, 100);
                        mDatePaint.setARGB(255, 0, 0, 0);
                        mDateBoxPaint.setARGB(255, 0, 0, 0);
                        mDigitalPaint.setARGB(255, 0, 0, 0);
                        // Alpha 0 hides the digital time box in ambient.
                        mDigitalBoxPaint.setARGB(0, 0, 0, 0);
                        mSurfDataLeftPaint.setARGB(255, 100, 100, 100);
                        mSurfDataRightPaint.setARGB(255, 100, 100, 100);
                        mTextPaintSmall.setARGB(255, 100, 100, 100);
                        mTextPaintLarge.setARGB(255, 100, 100, 100);
                        break;
                    case 1:
                        mBackgroundPaint.setARGB(255, 0, 0, 0);
                        minTickPaint.setARGB(255, 100, 100, 100);
                        hrTickPaint.setARGB(255, 100, 100, 100);
                        mNumPaint.setARGB(255, 0, 0, 0);
                        mBlockHandPaint.setARGB(255, 100, 100, 100);
                        mBlockHandInnerPaint.setARGB(255, 100, 100, 100);
                        mDatePaint.setARGB(255, 0, 0, 0);
                        mDateBoxPaint.setARGB(255, 0, 0, 0);
                        mDigitalPaint.setARGB(255, 0, 0, 0);
                        mDigitalBoxPaint.setARGB(0, 0, 0, 0);
                        mSurfDataLeftPaint.setARGB(255, 100, 100, 100);
                        mSurfDataRightPaint.setARGB(255, 100, 100, 100);
                        mTextPaintSmall.setARGB(255, 100, 100, 100);
                        mTextPaintLarge.setARGB(255, 100, 100, 100);
                        break;
                    case 2:
                        mBackgroundPaint.setARGB(255, 0, 0, 0);
                        minTickPaint.setARGB(255, 100, 100, 100);
                        midTickPaint.setARGB(255, 0, 0, 0);
                        hrTickPaint.setARGB(255, 100, 100, 100);
                        mNumPaint.setARGB(255, 100, 100, 100);
                        mRoundHandPaint.setARGB(255, 100, 100, 100);
                        mHandInnerPaint.setARGB(255, 100, 100, 100);
                        mDatePaint.setARGB(255, 0, 0, 0);
                        mDateBoxPaint.setARGB(255, 0, 0, 0);
                        mDigitalPaint.setARGB(255, 0, 0, 0);
                        mDigitalBoxPaint.setARGB(0, 0, 0, 0);
                        mSurfDataLeftPaint.setARGB(255, 100, 100, 100);
                        mSurfDataRightPaint.setARGB(255, 100, 100, 100);
                        mTextPaintSmall.setARGB(255, 100, 100, 100);
                        mTextPaintLarge.setARGB(255, 100, 100, 100);
                        break;
                }
                // On low-bit displays anti-aliasing is turned off for the second hand and ticks;
                // inAmbientMode is true in this branch, so antiAlias is false.
                if (mLowBitAmbient) {
                    boolean antiAlias = !inAmbientMode;
                    mSecondPaint.setAntiAlias(antiAlias);
                    minTickPaint.setAntiAlias(antiAlias);
                    hrTickPaint.setAntiAlias(antiAlias);
                }

                invalidate();
            } else {
                // On leaving ambient, the dimmed colours set above stay until onDraw reapplies the
                // full face palette, which this flag triggers. Anti-aliasing is turned back on here.
                if (mLowBitAmbient) {
                    mSecondPaint.setAntiAlias(true);
                    minTickPaint.setAntiAlias(true);
                    hrTickPaint.setAntiAlias(true);
                }
                // Setting faceChanged makes the next onDraw restore the full interactive palette
                // of the current style.
                faceChanged = true;
                invalidate();
            }

            // Stops the once-a-second loop on entering ambient and restarts it on leaving.
            updateTimer();

        }

        @Override
        public void onSurfaceChanged(
                SurfaceHolder holder, int format, int width, int height) {
            // Only the centre is recomputed here; geometry derived from centerX, such as
            // outerTickRadius, is refreshed at the next style block, which runs only when
            // faceChanged or firstDraw is set.
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            centerX = this.width / 2f;
            centerY = this.height / 2f;
        }

        /**
         * Draws one hand pointing straight up in an already rotated canvas, so negative y is the
         * hand's direction. Style 0 is a line from the centre, style 1 an outlined 12 px bar from
         * handInnerLength to len over a wide line to twice handInnerLength, style 2 a rounded
         * outline with an inner line.
         */
        private void drawHand(Canvas canvas, float len) {
            switch (selectedFace) {
                case 0:
                    canvas.drawLine(centerX, centerY, centerX, centerY - len, mBlockHandPaint);
                    break;
                case 1:
                    canvas.drawRect(centerX - 6, centerY - len, centerX + 6, centerY - handInnerLength, mBlockHandPaint);
                    canvas.drawLine(centerX, centerY, centerX, centerY - 2 * handInnerLength, mBlockHandInnerPaint);
                    break;
                case 2:
                    canvas.drawRoundRect(centerX - HAND_END_CAP_RADIUS, centerY - len, centerX + HAND_END_CAP_RADIUS, centerY - handInnerLength, HAND_END_CAP_RADIUS, HAND_END_CAP_RADIUS, mRoundHandPaint);
                    canvas.drawLine(centerX, centerY-2.4f, centerX, centerY - handInnerLength, mHandInnerPaint);
                    break;

            }
        }

        /**
         * Centre cap drawn after the hour hand so it covers where both hands meet.
         */
        private void drawCircle(Canvas canvas) {
            switch (selectedFace) {
                case 0:
                    canvas.drawCircle(centerX, centerY, 9.6f, mBlockHandPaint);
                    break;
                case 1:
                    canvas.drawCircle(centerX, centerY, 9.6f, mBlockHandInnerPaint);
                    break;
                case 2:
                    canvas.drawCircle(centerX, centerY, 4.8f, mRoundHandPaint);
                    break;
            }
        }

        /**
         * The main line runs from handInnerLength behind the centre to secLength ahead of it; each
         * style then adds its own hub and tail.
         */
        private void drawSecHand(Canvas canvas) {
            canvas.drawLine(centerX, centerY + handInnerLength, centerX, centerY - secLength,
                    mSecondPaint);
            switch (selectedFace) {
                case 0:
                    canvas.drawCircle(centerX, centerY, 8f, mSecondPaint);
                    canvas.drawRoundRect(centerX - 4.8f, centerY, centerX +4.8f, centerY + 1.4f * handInnerLength, HAND_END_CAP_RADIUS, HAND_END_CAP_RADIUS, mSecondPaint);
                    break;
                case 1:
                    canvas.drawCircle(centerX, centerY, 6.4f, mSecondPaint);
                    canvas.drawRoundRect(centerX - 2.8f, centerY, centerX +2.8f, centerY + 2f * handInnerLength, HAND_END_CAP_RADIUS, HAND_END_CAP_RADIUS, mSecondPaint);
                    break;
                case 2:
                    canvas.drawLine(centerX, centerY + handInnerLength + 4.8f, centerX, centerY - secLength, mSecondPaint);
                    canvas.drawCircle(centerX, centerY, 4f, mSecondPaint);
                    // The small circle drawn last in style 2's black paint gives the hub a hollow
                    // centre.
                    canvas.drawCircle(centerX, centerY, 2f, mSecHandHollowPaint);
                    break;
            }


        }

        /**
         * Style 0 puts the box below the centre, styles 1 and 2 at three o'clock inside the hour
         * ticks, style 2 further in by the numeral size and edgeOffset. Style 0 example: text size
         * 18 and box height 28 give 28 / 8 = 3 by integer division, so the box spans centerY + 45
         * to centerY + 73 around the baseline at centerY + 66.
         */
        private void drawDate(Canvas canvas, String date) {

            switch (selectedFace) {
                case 0:
                    canvas.drawRoundRect(centerX - dateBoxWidth / 2, centerY + 66 - mDatePaint.getTextSize() - dateBoxHeight / 8, centerX + dateBoxWidth / 2, centerY + 66 - mDatePaint.getTextSize() - dateBoxHeight / 8 + dateBoxHeight, 7f, 7f, mDateBoxPaint);
                    canvas.drawText(date, centerX, centerY + 66, mDatePaint);
                    break;

                case 1:
                    canvas.drawRect(centerX + outerTickRadius - hrTickLength - dateBoxWidth, centerY - dateBoxHeight / 2, centerX + outerTickRadius - hrTickLength, centerY + dateBoxHeight / 2, mDateBoxPaint);
                    // The x offset simplifies to half the box width, e.g. (30 - 16) / 2 + 8 = 15,
                    // which centres the centre-aligned text in the box; the baseline half a text
                    // size below centerY, less 2, centres it vertically.
                    canvas.drawText(date, centerX + outerTickRadius - hrTickLength - dateBoxWidth + (dateBoxWidth - mDatePaint.getTextSize()) / 2f + mDatePaint.getTextSize() / 2f, centerY + mDatePaint.getTextSize() / 2f - 2, mDatePaint);
                    break;
                case 2:
                    canvas.drawRect(centerX + outerTickRadius - hrTickLength - mNumPaint.getTextSize() - edgeOffset - dateBoxWidth, centerY - dateBoxHeight / 2, centerX + outerTickRadius - hrTickLength - mNumPaint.getTextSize() - edgeOffset, centerY + dateBoxHeight / 2, mDateBoxPaint);
                    canvas.drawText(date, centerX + outerTickRadius - hrTickLength - mNumPaint.getTextSize() - edgeOffset - dateBoxWidth + (dateBoxWidth - mDatePaint.getTextSize()) / 2f + mDatePaint.getTextSize() / 2f, centerY + mDatePaint.getTextSize() / 2f - 2, mDatePaint);
                    break;
            }

        }

        /**
         * Pads to at least two digits, e.g. 7 gives "07"; values of three digits pass through
         * unchanged.
         */
        private String formatTwoDigitNumber(int hour) {
            return String.format("%02d", hour);
        }

        /**
         * Maps 0 to 12 and 13 to 1; 12 stays 12.
         */
        private int convertTo12Hour(int hour) {
            int result = hour % 12;
            return (result == 0) ? 12 : result;
        }

        /**
         * Hours 0 to 11 give AM, 12 to 23 give PM.
         */
        private String getAmPmString(int hour) {
            return (hour < 12) ? "AM" : "PM";
        }

        /**
         * Example: 13:05 gives "01:05PM". The box is 7 text sizes wide (154 px at 22) and sits at
         * the six o'clock numeral distance below centre; with centerX 160 in style 2 that is 152 -
         * 8 - 18 - 8 = 118 px. onDraw skips the 6 numeral there except on style 0.
         */
        private void drawDigital(Canvas canvas) {

            String timeString = formatTwoDigitNumber(convertTo12Hour(mTime.hour)) + ":" + formatTwoDigitNumber(mTime.minute) + getAmPmString(mTime.hour);
            canvas.drawRoundRect(centerX - mDigitalPaint.getTextSize() * 3.5f, centerY + (outerTickRadius - hrTickLength - mNumPaint.getTextSize() - edgeOffset) - mDigitalPaint.getTextSize(), centerX + mDigitalPaint.getTextSize() * 3.5f, centerY + (outerTickRadius - hrTickLength - mNumPaint.getTextSize() - edgeOffset) + mDigitalPaint.getTextSize() / 2, 7f, 7f, mDigitalBoxPaint);
            canvas.drawText(timeString, centerX, centerY + (outerTickRadius - hrTickLength - mNumPaint.getTextSize() - edgeOffset), mDigitalPaint);

        }

        /**
         * Example: min 2, max 3, unit "ft" gives "2 - 3 ft" with spaces and "2-3ft" without; equal
         * values give "3 ft". When min is the string "false", the primary swell height, unit and
         * period string built first is returned instead.
         */
        private String surfHeightString(JSONObject mswDataHour, boolean spacesBetweenRange) {
            String surfStringRange = "";
            String surfMinHeight = "";
            String surfMaxHeight = "";
            String surfUnit = "";
            try {
                surfMinHeight = mswDataHour.getJSONObject("swell").getString("minBreakingHeight");
                surfMaxHeight = mswDataHour.getJSONObject("swell").getString("maxBreakingHeight");
                surfUnit = mswDataHour.getJSONObject("swell").getString("unit");
                // This primary-swell text is kept only when min is "false"; otherwise the range
                // built below replaces it.
                surfStringRange = mswDataHour.getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("height") + mswDataHour.getJSONObject("swell").getString("unit") + " " + mswDataHour.getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("period") + "s";
            } catch (JSONException e) {
                // On a JSON error the strings read so far are kept and the remaining ones stay
                // empty.
                e.printStackTrace();
            }
            if (!surfMinHeight.equals("false")) {
                if (surfMinHeight.equals(surfMaxHeight)) {
                    surfStringRange = surfMinHeight + " " + surfUnit;
                } else {
                    if (spacesBetweenRange) {
                        surfStringRange = surfMinHeight + " - " + surfMaxHeight + " " + surfUnit;
                    } else {
                        surfStringRange = surfMinHeight + "-" + surfMaxHeight + surfUnit;
                    }

                }
            }
            return surfStringRange;
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
        // The time is refreshed on every frame, so the hands follow the clock even when frames are
        // irregular.
        mTime.setToNow();


            // Day of month from Calendar in the default zone, without padding, e.g. "7".
            String date = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));


            // Reapplies colours, text sizes and geometry for the selected style; it must run
            // before the dial loop because that loop and the hands use the values set here.
            if (faceChanged || firstDraw) {
                hrsOnDial = 12;
                ticksPerHr = 5;
                // 12 hours times 5 ticks gives 60 ticks, one per minute.
                totalTicks = hrsOnDial * ticksPerHr;
                switch (selectedFace) {
                    case 0:
                        mBackgroundPaint.setARGB(255, 20, 20, 20);
                        minTickPaint.setARGB(100, 70, 70, 70);
                        hrTickPaint.setARGB(150, 100, 100, 100);
                        hrTickPaint.setStrokeWidth(2f);
                        mNumPaint.setARGB(200, 100, 100, 100);
                        mNumPaint.setTextSize(TEXT_SIZE_SMALL);
                        mBlockHandPaint.setARGB(255, 200, 200, 200);
                        mSecondPaint.setARGB(255, 197, 179, 88);
                        mDatePaint.setARGB(255, 255, 180, 0);
                        mDatePaint.setTextSize(TEXT_SIZE_SMALL);
                        mDateBoxPaint.setARGB(255, 255, 255, 255);
                        mDigitalPaint.setARGB(255, 223, 217, 193);
                        mDigitalBoxPaint.setARGB(255, 20, 20, 20);
                        mSurfDataLeftPaint.setARGB(255, 223, 217, 193);
                        mSurfDataRightPaint.setARGB(255, 223, 217, 193);
                        mTextPaintSmall.setARGB(255, 223, 217, 193);
                        mTextPaintLarge.setARGB(255, 223, 217, 193);

                        dateBoxWidth = 34;
                        dateBoxHeight = 28;
                        edgeOffset = 8;
                        // Style 0 insets its ticks a further 18 px: with centerX 160,
                        // outerTickRadius is 134, secLength and minLength 122, and hrLength 134 -
                        // 12 - 36 = 86.
                        outerTickRadius = centerX - edgeOffset - 18f;
                        hrTickLength = 12;
                        midTickLength = 0;
                        minTickLength = 12;
                        numOffsetPos = hrTickLength + 2;
                        numModder = 5;
                        handInnerLength = 18f;
                        secLength = outerTickRadius - minTickLength;
                        minLength = outerTickRadius - hrTickLength;
                        hrLength = outerTickRadius - hrTickLength - handInnerLength * 2;
                        hourNumerals = true;
                        leadingZeroNumerals = true;
                        break;
                    case 1:
                        mBackgroundPaint.setARGB(255, 0, 38, 77);
                        minTickPaint.setARGB(255, 223, 217, 193);
                        hrTickPaint.setARGB(255, 223, 217, 193);
                        hrTickPaint.setStrokeWidth(20f);
                        mNumPaint.setARGB(255, 0, 38, 77);
                        mNumPaint.setTextSize(TEXT_SIZE_SMALL);
                        mBlockHandPaint.setARGB(255, 223, 217, 193);
                        mBlockHandInnerPaint.setARGB(255, 223, 217, 193);
                        mSecondPaint.setARGB(255, 242, 73, 0);
                        mDatePaint.setARGB(255, 255, 180, 0);
                        mDatePaint.setTextSize(16);
                        mDateBoxPaint.setARGB(255, 255, 255, 255);
                        mDigitalPaint.setARGB(255, 223, 217, 193);
                        mDigitalBoxPaint.setARGB(255, 20, 20, 20);
                        mSurfDataLeftPaint.setARGB(255, 223, 217, 193);
                        mSurfDataRightPaint.setARGB(255, 223, 217, 193);
                        mTextPaintSmall.setARGB(255, 223, 217, 193);
                        mTextPaintLarge.setARGB(255, 223, 217, 193);

                        dateBoxWidth = 30;
                        dateBoxHeight = 18;
                        edgeOffset = 8;
                        // With centerX 160, style 1 gives outerTickRadius 152, minLength 124 and
                        // hrLength 124 - 28 = 96.
                        outerTickRadius = centerX - edgeOffset;
                        hrTickLength = 28;
                        midTickLength = 0;
                        minTickLength = 8;
                        numOffsetPos = hrTickLength + 24;
                        // 60 means only the 12 position gets a numeral in this style.
                        numModder = 60;
                        handInnerLength = 14f;
                        secLength = outerTickRadius - minTickLength;
                        minLength = outerTickRadius - hrTickLength;
                        hrLength = outerTickRadius - hrTickLength - handInnerLength * 2;
                        hourNumerals = true;
                        leadingZeroNumerals = false;
                        break;
                    case 2:
                        mBackgroundPaint.setARGB(255, 0, 0, 0);
                        minTickPaint.setARGB(100, 255, 255, 255);
                        midTickPaint.setARGB(255, 0, 0, 0);
                        hrTickPaint.setARGB(200, 255, 255, 255);
                        hrTickPaint.setStrokeWidth(2f);
                        mNumPaint.setARGB(200, 200, 200, 200);
                        mNumPaint.setTextSize(TEXT_SIZE_SMALL);
                        mRoundHandPaint.setARGB(255, 200, 200, 200);
                        mHandInnerPaint.setARGB(255, 200, 200, 200);
                        mSecondPaint.setARGB(255, 242, 73, 0);
                        mDatePaint.setARGB(255, 223, 217, 193);
                        mDatePaint.setTextSize(16);
                        mDateBoxPaint.setARGB(255, 255, 255, 255);
                        mDigitalPaint.setARGB(255, 223, 217, 193);
                        mDigitalBoxPaint.setARGB(255, 20, 20, 20);
                        mSurfDataLeftPaint.setARGB(255, 223, 217, 193);
                        mSurfDataRightPaint.setARGB(255, 223, 217, 193);
                        mTextPaintSmall.setARGB(255, 223, 217, 193);
                        mTextPaintLarge.setARGB(255, 223, 217, 193);

                        dateBoxWidth = 30;
                        dateBoxHeight = 18;
                        edgeOffset = 8;
                        outerTickRadius = centerX - edgeOffset;
                        hrTickLength = 8;
                        midTickLength = 0;
                        minTickLength = 8;
                        numOffsetPos = hrTickLength + 21;
                        numModder = 5;
                        handInnerLength = 18f;
                        secLength = outerTickRadius - minTickLength;
                        minLength = outerTickRadius - hrTickLength;
                        hrLength = outerTickRadius - hrTickLength - handInnerLength * 2;
                        hourNumerals = true;
                        leadingZeroNumerals = false;
                        break;
                }

                faceChanged = false;
                firstDraw = false;
            }


            // Clears the frame with the background paint before anything else is drawn.
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mBackgroundPaint);

            /* draws dial */
            for (int i = 0; i < totalTicks; i++) {
                // Angle measured clockwise from twelve: i = 15 gives π/2, so sin is 1 and -cos is
                // 0, placing the tick at three o'clock.
                float rot = (float) (i * Math.PI * 2.0 / totalTicks);
                float x = (float) Math.sin(rot) * outerTickRadius;
                float y = (float) -Math.cos(rot) * outerTickRadius;
                // Every fifth tick is an hour tick; the rest are drawn as minute ticks in the else
                // branch.
                if (i % ticksPerHr == 0) {
                    float x2 = (float) Math.sin(rot) * (outerTickRadius - hrTickLength);
                    float y2 = (float) -Math.cos(rot) * (outerTickRadius - hrTickLength);
                    canvas.drawLine(centerX + x2, centerY + y2, centerX + x, centerY + y, hrTickPaint);
                    // Numeral positions scale sin by centerX and cos by centerY separately, so on
                    // a non-square surface they follow an ellipse.
                    float numX = (float) Math.sin(rot) * (centerX - numOffsetPos);
                    float numY = (float) -Math.cos(rot) * (centerY - numOffsetPos);
                    // All three styles set midTickLength to 0, so mid ticks are drawn only for a
                    // style that sets it above 0.
                    if (midTickLength > 0 && (i % (totalTicks / 4) != 0)) { //prevents mid ticks from being drawn at 3, 6, 9, 12
                        float x3 = (float) Math.sin(rot) * (outerTickRadius - minTickLength);
                        float y3 = (float) -Math.cos(rot) * (outerTickRadius - minTickLength);
                        float x4 = (float) Math.sin(rot) * (outerTickRadius - minTickLength - midTickLength);
                        float y4 = (float) -Math.cos(rot) * (outerTickRadius - minTickLength - midTickLength);
                        canvas.drawLine(centerX + x4, centerY + y4, centerX + x3, centerY + y3, midTickPaint);
                    }
                    // Tick 0 is excluded here because i / ticksPerHr is 0; it is labelled by the
                    // else-if branch below.
                    if (i / ticksPerHr > 0 &&
                            ((i % numModder) == 0)) {

                        String num;
                        if (!hourNumerals) {
                            if (!leadingZeroNumerals) {
                                num = String.valueOf(i);
                            } else {
                                num = formatTwoDigitNumber(i);
                            }
                        } else {
                            if (!leadingZeroNumerals) {

                                num = String.valueOf(i / ticksPerHr);
                            } else {
                                num = formatTwoDigitNumber(i / ticksPerHr);
                            }

                        }
                        // Bounds are measured before drawing so the text can be centred on the
                        // numeral point.
                        mNumPaint.getTextBounds(num, 0, num.length(), textBounds);
                        if (!showDigitalTime || i != 30 || selectedFace==0) { //don't draw the 6 o'clock numeral under the digital time, except on face 0
                            // With right alignment the text ends at x, so adding half its width
                            // centres it horizontally; exactCenterY is negative for text above the
                            // baseline, so subtracting it moves the baseline down by half the
                            // height and centres it vertically.
                            canvas.drawText(num, centerX + textBounds.exactCenterX() + numX,
                                    centerY - textBounds.exactCenterY() + numY, mNumPaint);
                        }} else if ((i == 0)) {
                        // The twelve o'clock label is "12" with hour numerals, otherwise "00" or
                        // "0" depending on padding.
                        String num;
                        if (hourNumerals) {
                            num = String.valueOf(12);
                        } else if (leadingZeroNumerals) {
                            num = formatTwoDigitNumber(0);
                        } else {
                            num = String.valueOf(0);
                        }
                        mNumPaint.getTextBounds(num, 0, num.length(), textBounds);
                        canvas.drawText(num, centerX + textBounds.exactCenterX() + numX,
                                centerY - textBounds.exactCenterY() + numY, mNumPaint);
                    }
                } else {
                    // Minute ticks run inward from outerTickRadius by minTickLength.
                    float x5 = (float) Math.sin(rot) * (outerTickRadius - minTickLength);
                    float y5 = (float) -Math.cos(rot) * (outerTickRadius - minTickLength);


                    canvas.drawLine(centerX + x5, centerY + y5, centerX + x, centerY + y,
                            minTickPaint);
                }
            }

            // Date and digital time are drawn before the forecast and the hands, so the hands are
            // painted over them.
            if (showDate) {
                drawDate(canvas, date);
            }
            if (showDigitalTime) {
                drawDigital(canvas);
            }

            // Any JSON error, such as a missing key or a slot index past the end, stops the rest
            // of the panel for this frame and sets forceReloadSurfData, so the end of this frame
            // posts a load.
            if (mswData != null) {
                try {

                    //figure out what number of metadata is "now"
                    long unixTime = System.currentTimeMillis() / 1000L;

                    // Recomputed on every frame so the panel moves to the next slot every three
                    // hours without new data.
                    int mswTimeNowIndex = (int) ((unixTime - Long.valueOf(mswData.getJSONObject(0).getString("timestamp"))) / 10800);

                    mswDataZeroHour = mswData.getJSONObject(mswTimeNowIndex);
                    mswDataThreeHour = mswData.getJSONObject(mswTimeNowIndex + 1);
                    mswDataSixHour = mswData.getJSONObject(mswTimeNowIndex + 2);

                    String starString = "";
                    // Ratings are stored as strings; the loops below add one character per solid
                    // star and then one per faded star, e.g. 2 and 1 give three characters.
                    int solidStars = Integer.valueOf(mswDataZeroHour.getString("solidRating"));
                    int fadedStars = Integer.valueOf(mswDataZeroHour.getString("fadedRating"));
                    for (int i = 0; i < solidStars; i++) {
                        starString += "\u2605";
                    }
                    for (int i = 0; i < fadedStars; i++) {
                        starString += "\u2606";
                    }


                    // Fixed offsets above the centre: stars at 100 px, spot name at 70 px, current
                    // height in large text at 30 px.
                    canvas.drawText(starString, centerX, centerY - 100, mTextPaintSmall);

                    canvas.drawText(MSW_SPOT_NAME, centerX, centerY - 70, mTextPaintSmall);

                    canvas.drawText(surfHeightString(mswDataZeroHour, true), centerX, centerY - 30, mTextPaintLarge);
if (debugSurfData){
                    canvas.drawText("loadSurfDataRequest: " + String.valueOf(loadSurfDataRequest), centerX, centerY + 100, mTextPaintTiny);
                    canvas.drawText("loadSurfDataChanged: " + String.valueOf(loadSurfDataChanged), centerX, centerY + 110, mTextPaintTiny);
                    canvas.drawText("loadSurfDataSuccess: " + String.valueOf(loadSurfDataSuccess), centerX, centerY + 120, mTextPaintTiny);

}
                    // Left column is right-aligned to end 30 px left of centre, right column
                    // left-aligned from 30 px right of it, with rows at 30, 48 and 66 px below
                    // centre.
                    canvas.drawText(
                            mswDataZeroHour.getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("height") +
                                    mswDataZeroHour.getJSONObject("swell").getString("unit") +
                                    " " +
                                    mswDataZeroHour.getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("period") +
                                    "s", centerX - 30, centerY + 30, mSurfDataLeftPaint);

                    canvas.drawText("+3h " +
                            surfHeightString(mswDataThreeHour, false), centerX - 30, centerY + 48, mSurfDataLeftPaint);

                    canvas.drawText("+6h " +
                            surfHeightString(mswDataSixHour, false), centerX - 30, centerY + 66, mSurfDataLeftPaint);

                    canvas.drawText("Swell " + mswDataZeroHour.getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("compassDirection"), centerX + 30, centerY + 30, mSurfDataRightPaint);
                    canvas.drawText("Wind " + mswDataZeroHour.getJSONObject("wind").getString("compassDirection"), centerX + 30, centerY + 48, mSurfDataRightPaint);
                    canvas.drawText(mswDataZeroHour.getJSONObject("wind").getString("speed") + " " + mswDataZeroHour.getJSONObject("wind").getString("unit"), centerX + 30, centerY + 66, mSurfDataRightPaint);
                } catch (JSONException e) {
                    forceReloadSurfData = true;
                    e.printStackTrace();
                }
            }

            // The second hand turns 6 degrees per second, e.g. 15 s gives 90 degrees.
            final float seconds =
                    (mTime.second / 60f);
            final float secondsRotation = seconds * 360f;

            // Example: 15:30 gives 15.5 / 12 * 360 = 465 degrees, the same position as 105,
            // halfway between three and four.
            final float hrOnDial = ((mTime.hour + (mTime.minute / 60f)) / hrsOnDial) * 360f;

            final float minutesRotation = mTime.minute / 60f * 360f;

            // Rotations accumulate, so each later rotate applies only the difference from the
            // previous hand's angle; restore undoes them all.
            canvas.save();

            canvas.rotate(minutesRotation, centerX, centerY);
            drawHand(canvas, minLength);

            canvas.rotate(hrOnDial - minutesRotation, centerX, centerY);
            drawHand(canvas, hrLength);
            drawCircle(canvas);

            // The second hand is left out in ambient mode, where frames come only once a minute.
            if (!isInAmbientMode()) {
                canvas.rotate(secondsRotation - hrOnDial, centerX, centerY);
                drawSecHand(canvas);
            }

            canvas.restore();

            // Posts the load after the frame is drawn, covering a spot change or a JSON error seen
            // in this frame.
            if (forceReloadSurfData) {
                Log.v(TAG, "Noticed spot changed or forceReload requested, forcing reload");
                mLoadSurfDataHandler.sendEmptyMessage(MSG_LOAD_SURF_DATA);
                forceReloadSurfData = false;
            }

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // On becoming visible the zone receiver is registered and mTime is reset to the
            // current default zone, in case the zone changed while the receiver was off.
            if (visible) {
                registerReceiver();

                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();

                if (forceReloadSurfData) {
                    Log.v(TAG, "Noticed spot changed, forcing reload");
                    mLoadSurfDataHandler.sendEmptyMessage(MSG_LOAD_SURF_DATA);
                    forceReloadSurfData = false;
                }
            } else {
                unregisterReceiver();
            }
            // Runs for both states so the once-a-second loop matches visibility.
            updateTimer();
        }

        /**
         * Returns early if already registered, so repeated visibility events register the receiver
         * only once.
         */
        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            AnalogWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        /**
         * Returns early if not registered, so calls from both onVisibilityChanged and onDestroy
         * are harmless.
         */
        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            AnalogWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
        }

        /**
         * Holds a partial wake lock from doInBackground until onPostExecute or onCancelled; the
         * request itself is handed to sendToast's own thread.
         */
        private class LoadSurfDataTask extends AsyncTask<String, Void, Integer> {

            private PowerManager.WakeLock mWakeLock;

            @Override
            protected Integer doInBackground(String... args) {
                Log.v(TAG, "in LoadSurfDataTask doInBackground");
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "SurfaceWatchFaceWakeLock");
                // The lock is acquired on the background thread and released on the main thread in
                // onPostExecute or onCancelled.
                mWakeLock.acquire();

                sendToast();
                // Reports one request, which onSurfDataLoaded adds to the request counter.
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                releaseWakeLock();
                onSurfDataLoaded(result);
            }

            @Override
            protected void onCancelled() {
                releaseWakeLock();
            }

            /**
             * Null check and reset so a lock is released at most once, whether the task finished
             * or was cancelled.
             */
            private void releaseWakeLock() {
                if (mWakeLock != null) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
            }
        }


        /**
         * Counts the request and redraws; a null result is ignored.
         */
        private void onSurfDataLoaded(Integer result) {
            if (result != null) {
                loadSurfDataRequest += result;
                Log.v(TAG, "Load surf data requests sent: " + String.valueOf(loadSurfDataRequest));

                invalidate();

            }
        }

        /**
         * cancel(true) may interrupt a running doInBackground; on an already finished task it has
         * no effect.
         */
        private void cancelLoadSurfDataTask() {
            if (mLoadSurfDataTask != null) {
                mLoadSurfDataTask.cancel(true);
            }
        }

        /**
         * Clears any pending tick, then starts a new one at once when the face is visible and
         * interactive.
         */
        private void updateTimer() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * The once-a-second loop runs only while visible and not in ambient mode.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

    }



}
