/*
 * Relays a surf forecast request from a paired wearable. When a message arrives on the load path,
 * its payload is taken as a spot id, placed between two fixed URL parts, and fetched over HTTP.
 * The response text is then published as a data item under "/mswData" for the wearable to read.
 * The sender id, spot and fetched text sit in fields shared by the handler, the logging helper and
 * the fetch, and each message overwrites them.
 */
package com.melvovia.surface;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ListenerService extends WearableListenerService {

    // forecast URL up to the spot id
    private static final String MSW_API_STRING_A = "http://magicseaweed.com/api/YOUR_API_KEY/forecast/?spot_id=";
    // only the primary swell component is requested
    private static final String MSW_API_STRING_B = "&units=uk&fields=timestamp,fadedRating,solidRating,swell.minBreakingHeight,swell.maxBreakingHeight,swell.unit,swell.components.primary.height,swell.components.primary.period,swell.components.primary.direction,swell.components.primary.compassDirection,wind.speed,wind.direction,wind.compassDirection,wind.unit,condition.temperature,condition.unit";

    private static final String TAG = "ListenerService";

    String nodeId;  // id of node that is sending message

    /**
     * Set from the latest message payload and read only within the same handler call.
     */
    String MSW_SPOT;
    String mswDataString;

    private GoogleApiClient getGoogleApiClient(Context context) {
        return new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // this is triggered when the message is sent

        if (messageEvent.getPath().equals("/load_surf_data")) {
            nodeId = messageEvent.getSourceNodeId();
            Log.v(TAG, "Received msg from " + nodeId);
            // the message payload is the spot id
            MSW_SPOT = new String(messageEvent.getData());
            // This only logs. It reads nodeId, so nodeId has to be assigned before this call.
            showToast(messageEvent.getPath() + " " + MSW_SPOT);

            // run the GET method to get all the data from MSW
            mswDataString = GET(System.getProperty("msw.api", MSW_API_STRING_A) + MSW_SPOT + MSW_API_STRING_B);
            // Setting the system property "msw.api" replaces the first URL part. For a payload of
            // "123", the URL is that prefix, then "123", then the field list. GET never throws, so
            // a value is always published, even "default" after a failed request.
            Log.v(TAG, "mswDataString = " + mswDataString);

            // Send data back to wearable
            GoogleApiClient mGoogleApiClient = getGoogleApiClient(this);
            mGoogleApiClient.connect();
            if (mGoogleApiClient != null) {
                // setup some data to send to wear
                PutDataMapRequest putRequest = PutDataMapRequest.create("/mswData");
                // Readers of the item find the text by path "/mswData" and key "mswData".
                DataMap map = putRequest.getDataMap();
                map.putString("mswData", mswDataString);
                // putDataItem returns a pending result that is not awaited here.
                Wearable.DataApi.putDataItem(mGoogleApiClient, putRequest.asPutDataRequest());
                Log.v(TAG, "sent mswDataString from mobile: " + mswDataString);
            }

        }
    }

    private void showToast(String message) {

        Log.v(TAG, "Received toast msg from " + nodeId + " with msg " + message);

    }

    /**
     * Returns the whole response body as one string. If any exception is thrown before the body is
     * read, it returns "default". If the entity yields no stream, it returns "Did not work!".
     * Exceptions are logged, not rethrown.
     */
    public String GET(String url) {
        Log.v(TAG, "GET from url: " + url);
        InputStream inputStream = null;
        String result = "default";

        try {
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
            inputStream = httpResponse.getEntity().getContent();  // get InputStream

            // convert InputStream to String
            if (inputStream != null) {
                result = convertInputStreamToString(inputStream);
            } else {
                result = "Did not work!";
            }
        }
        catch(Exception e)
        {
            // String.valueOf turns a null exception message into the text "null" for the log call.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        Log.v(TAG, "result from GET: " + result);
        return result;
    }

    /**
     * Joins the lines without their terminators, so a multi-line body comes back as one line,
     * decoded with the platform default charset.
     */
    private String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";

        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }

}
