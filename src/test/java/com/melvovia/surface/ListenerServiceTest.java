/*
 * Drives the phone's ListenerService end to end: the watch side sends a /load_surf_data message
 * naming spot 2, the service fetches that spot from a local ForecastServer and puts the body under
 * /mswData, and once the server is stopped the same message leaves the string default there
 * instead.
 */
package com.melvovia.surface;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import msw.ForecastServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    @Test
    public void loadSurfDataPutsTheSpotsForecastOrDefaultWhenTheRequestFails() throws Exception {
        // Port 0 lets the server take any free port; msw.api then points the service at it.
        ForecastServer server = new ForecastServer(0);
        String api = "http://127.0.0.1:" + server.getPort() + "/api/KEY/forecast/?spot_id=";
        System.setProperty("msw.api", api);
        ServiceController<ListenerService> phone = Robolectric.buildService(ListenerService.class).create();
        try {
            // Seeded so the wait below has a value to change from; with nothing stored, stored
            // returns null and the wait would pass at once.
            Hosts.put("/mswData", "mswData", "none yet");
            GoogleApiClient watch = Hosts.client();
            String phoneNode = Wearable.NodeApi.getConnectedNodes(watch).await().getNodes().get(0).getId();
            Wearable.MessageApi.sendMessage(watch, phoneNode, "/load_surf_data", "2".getBytes());
            Hosts.waitUntil(() -> !"none yet".equals(Hosts.stored("/mswData", "mswData")));

            // The service's text after the spot id is read by reflection so the test can fetch the
            // same URL itself and compare bodies.
            Field fields = ListenerService.class.getDeclaredField("MSW_API_STRING_B");
            fields.setAccessible(true);
            try (InputStream in = new URL(api + "2" + fields.get(null)).openStream()) {
                assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), Hosts.stored("/mswData", "mswData"));
            }
            assertEquals(3, new JSONArray(Hosts.stored("/mswData", "mswData")).getJSONObject(0).getInt("solidRating"));

            server.stop();
            Wearable.MessageApi.sendMessage(watch, phoneNode, "/load_surf_data", "2".getBytes());
            Hosts.waitUntil(() -> "default".equals(Hosts.stored("/mswData", "mswData")));
        } finally {
            phone.destroy();
            server.stop();
        }
    }
}
