/*
 * Checks the watch's list and forecast screens under Robolectric: the forecast screen fed JSON
 * through the mswDataString extra, the settings list whose rows put data items or open the country
 * list, the country list handing the chosen country to the spot list, and the spot list putting
 * the chosen spot. Lists are read and clicked child by child, which works because the
 * WearableListView stub adds every row as a direct child.
 */
package com.melvovia.surface;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void forecastShowsTheFourDaysFromTomorrowAndLeavesWhatItCannotFillBlank() throws Exception {
        // 40 three-hour entries span five UTC days; each day's row should come from its noon
        // entry, 12 + 8 * day, starting with tomorrow's entry 12.
        JSONArray forecast = Hosts.forecast(40);
        forecast.getJSONObject(20).getJSONObject("swell").put("minBreakingHeight", false);
        forecast.getJSONObject(28).getJSONObject("swell").put("maxBreakingHeight", 28);
        List<List<String>> rows = forecastRows(forecast);
        // Entry 12 gives 12-13ft; entry 20 has its minimum set to false and shows blank; entry 28,
        // with minimum and maximum both 28, shows a single 28 ft; entry 36 gives 36-37ft.
        String[] heights = {"12-13ft", "", "28 ft", "36-37ft"};
        for (int day = 0; day < 4; day++) {
            String name = new SimpleDateFormat("EEE", Locale.US).format(new Date(forecast.getJSONObject(12 + 8 * day).getLong("timestamp") * 1000));
            assertEquals(Arrays.asList(name, heights[day], "4.5ft", "11s", "WNW", "12mph", "E"), rows.get(day));
        }

        // Twelve entries cover today only, so none of the four days from tomorrow has data and
        // every cell stays blank.
        for (List<String> row : forecastRows(Hosts.forecast(12))) {
            assertEquals(Arrays.asList("", "", "", "", "", "", ""), row);
        }
    }

    @Test
    public void settingsPutTheFaceDateAndDigitalItemsAndOpenTheCountryList() {
        // Row 0, Select surf spot, puts nothing and opens the country list, hence null; each other
        // row pairs a path and key with the value its click should put.
        String[][] items = {null, {"/selectedFace", "selectedFace", "1"}, {"/selectedFace", "selectedFace", "2"},
                {"/dateOn", "dateOn", "true"}, {"/dateOn", "dateOn", "false"},
                {"/digitalOn", "digitalOn", "true"}, {"/digitalOn", "digitalOn", "false"}};
        for (int row = 0; row < items.length; row++) {
            // A fresh activity each round, since every click finishes the one it was made on.
            Activity settings = Robolectric.buildActivity(AnalogWatchFaceWearableConfigActivity.class).setup().get();
            assertEquals(Arrays.asList("Select surf spot", "Diver face", "Aviator face", "Date on", "Date off", "Digital on", "Digital off"),
                    listRows(settings));
            if (row > 0) {
                // Overwritten first so the assertion sees this click's write, not one left by an
                // earlier round.
                Hosts.put(items[row][0], items[row][1], "unset");
            }
            click(settings, row);
            if (row == 0) {
                assertEquals(SelectCountryActivity.class.getName(), nextStarted().getComponent().getClassName());
            } else {
                assertEquals(items[row][2], Hosts.stored(items[row][0], items[row][1]));
            }
            assertTrue(settings.isFinishing());
        }
    }

    @Test
    public void countryListShowsEachCountryOnceInFileOrderAndOpensItsSpots() {
        Activity countries = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        assertEquals(Arrays.asList("United Kingdom", "France", "Portugal"), listRows(countries));
        // Row 1 is France, which goes to the spot list as the selectedCountry extra.
        click(countries, 1);
        Intent spots = nextStarted();
        assertEquals(SelectSpotActivity.class.getName(), spots.getComponent().getClassName());
        assertEquals("France", spots.getStringExtra("selectedCountry"));
    }

    @Test
    public void spotListShowsTheCountrysSpotsAndPutsTheChosenOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectSpotActivity.class).putExtra("selectedCountry", "United Kingdom");
        Activity spots = Robolectric.buildActivity(SelectSpotActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("Fistral North", "Croyde Beach", "Thurso East"), listRows(spots));
        click(spots, 2);
        // Runs what the click posted to the main looper before the item is read back.
        Hosts.idle();
        assertEquals("5", Hosts.stored("/mswSpot", "mswSpot"));
        assertEquals("Thurso East", Hosts.stored("/mswSpot", "mswSpotName"));
    }

    private static List<List<String>> forecastRows(JSONArray forecast) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfForecastActivity.class).putExtra("mswDataString", forecast.toString());
        return Hosts.forecastRows(Robolectric.buildActivity(SurfForecastActivity.class, intent).setup().get());
    }

    private static List<String> listRows(Activity screen) {
        ViewGroup list = screen.findViewById(R.id.wearable_list);
        List<String> rows = new ArrayList<String>();
        for (int row = 0; row < list.getChildCount(); row++) {
            rows.add(((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString());
        }
        return rows;
    }

    private static void click(Activity screen, int row) {
        ((ViewGroup) screen.findViewById(R.id.wearable_list)).getChildAt(row).performClick();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
