/*
 * Parses the forecast JSON array passed in the "mswDataString" extra and fills a four-row table,
 * one row per day starting tomorrow, with weekday, breaking height, primary swell height, period,
 * swell direction, wind speed and wind direction. Each day uses one entry picked at a fixed offset
 * in the array, and that entry's timestamp in seconds gives the weekday. Parsing fills plain
 * string arrays first and the views are looked up and filled only afterwards, so a parse failure
 * still shows the layout with whatever was filled. surfHeightString formats the breaking-height
 * text for each day.
 */
package com.melvovia.surface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SurfForecastActivity uses the MSW swell data to display a 4 day forecast.
 */
public class SurfForecastActivity extends Activity {

    public static final String TAG = "SurfForecastActivity";
 
    /**
     * Passed to setTextSize(float), which Android reads as scaled pixels (sp).
     */
    static final int TEXT_SIZE_SMALL = 13;
    int width;
    int height;
    JSONArray mswData;
    /**
     * Slot i holds the entry used for day i+1, at array index 12, 20, 28 and 36.
     */
    JSONObject mswData4Day[] = new JSONObject[4]; //will contain forecasts for the next 4 days
    float centerX;
    float centerY;
 

    /**
     * Stores the surface size and its centre at half of each dimension, e.g. 320 by 290 gives 160
     * and 145.
     */
    public void onSurfaceChanged(SurfaceHolder holder, int format, int surfaceWidth, int surfaceHeight) {
        width = surfaceWidth;
        height = surfaceHeight;
        centerX = width / 2f;
        centerY = height / 2f;
  }

    /**
     * Builds the breaking-height text from the entry's "swell" object; spaces chooses between the
     * compact and the spaced range format.
     */
    private String surfHeightString(JSONObject mswDataHour, boolean spaces)
	{
		String minBreakingHeight = "";
                String maxBreakingHeight = "";
                String unit = "";
                String surfHeightString = "";

                try
		{ 
		    minBreakingHeight = mswDataHour.getJSONObject("swell").getString("minBreakingHeight");
                    maxBreakingHeight = mswDataHour.getJSONObject("swell").getString("maxBreakingHeight");
                    unit = mswDataHour.getJSONObject("swell").getString("unit");
                    // The default result is the primary swell component's height, unit and period,
                    // e.g. "1.5ft 10s", and it is kept when the minimum breaking height is the
                    // string "false".
                    surfHeightString = mswDataHour.getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("height") +
                                         mswDataHour.getJSONObject("swell").getString("unit") + " " +
                                         mswDataHour.getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("period") +
                                         "s";
                }
		catch (JSONException e)
                	{e.printStackTrace();}

		// Example: min "2", max "3", unit "ft" gives "2-3ft" with spaces false and "2 - 3 ft" with
		// spaces true, while min and max both "2" give "2 ft". If the swell object is missing, all
		// three stay empty and the result is a single space.
		if (!minBreakingHeight.equals("false") ) {
		    if (minBreakingHeight.equals(maxBreakingHeight))
			surfHeightString =  minBreakingHeight + " " + unit;

		    else if (spaces)
			surfHeightString = minBreakingHeight + " - " + maxBreakingHeight + " " + unit;
		    else
			surfHeightString = minBreakingHeight + "-" + maxBreakingHeight + unit;
		}
		return surfHeightString;
	    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One string per day for each column; entries stay null for any day not reached before a
        // JSONException.
        String day[] = new String[4];
        String surfHeight[] = new String[4];
        String swell[] = new String[4];
        String period[] = new String[4];
        String swellDirection[] = new String[4];
        String windSpeed[] = new String[4];
        String windDirection[] = new String[4];

        TextView[] dayTextView = new TextView[4];
        TextView[] surfHeightTextView = new TextView[4];
        TextView[] swellTextView = new TextView[4];
        TextView[] periodTextView = new TextView[4];
        TextView[] swellDirectionTextView = new TextView[4];
        TextView[] windSpeedTextView = new TextView[4];
        TextView[] windDirectionTextView = new TextView[4];

        //get data from intent
        Intent intent = getIntent();
        String mswDataString = intent.getStringExtra("mswDataString");
        Log.v(TAG, "Received mswDataString " + mswDataString );

        try {
        // convert string data into JSON array of forecasts
        mswData = new JSONArray(mswDataString);

        //identify which entries correspond to the 4 forecast days (8 entries per day)
        int mswNoonTodayIndex = 4; //base index used to find the corresponding index of the following days
 
        //determine day of week for corresponding forecasts for day 1-4, starting tomorrow)
        Calendar calendar = Calendar.getInstance();
        String[] daysOfWeek = new String[] { "Sun", "Mon", "Tue","Wed","Thu","Fri","Sat"}; // DAY_OF_WEEK starts at 1 not 0
        int[] dayIndex = new int[4];
        int i;
        // The index is the base plus i*8, so days 1 to 4 read entries 12, 20, 28 and 36; the array
        // needs at least 37 entries, otherwise getJSONObject throws and parsing stops.
        for (i=1; i<5; i++)
	    {
                // The timestamp is in seconds and is multiplied by 1000 for milliseconds;
                // Calendar.getInstance() uses the device's default time zone.
                calendar.setTimeInMillis(Long.valueOf(mswData.getJSONObject(mswNoonTodayIndex + i*8).getString("timestamp"))*1000);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index 0-6
		// into daysOfWeek, e.g. Monday is 2, becomes 1 and shows "Mon".
		dayIndex[i-1] = calendar.get(Calendar.DAY_OF_WEEK)-1;
	    }


        for (i=0; i<4; i++)
	    {
		mswData4Day[i] = mswData.getJSONObject(mswNoonTodayIndex + (i+1)*8);
                Log.v(TAG, "D" + Integer.toString(i+1) + " timestamp = " + mswData4Day[i].getString("timestamp")); 
                Log.v(TAG, "D" + Integer.toString(i+1) + " swell min ht = " + mswData4Day[i].getJSONObject("swell").getString("minBreakingHeight"));
                Log.v(TAG, "D" + Integer.toString(i+1) + " swell max ht = " + mswData4Day[i].getJSONObject("swell").getString("maxBreakingHeight"));

		day[i] = daysOfWeek[dayIndex[i]];
		// Here a "false" minimum leaves the cell empty, whereas surfHeightString on its own would
		// fall back to the primary swell text.
		if (mswData4Day[i].getJSONObject("swell").getString("minBreakingHeight").equals("false") )
		    surfHeight[i] = "";
		else 
		    surfHeight[i] = surfHeightString(mswData4Day[i], false);

		// The primary component height is joined to the swell unit with no space, e.g. "1.5" and
		// "ft" give "1.5ft".
		swell[i] = mswData4Day[i].getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("height") + 
		     mswData4Day[i].getJSONObject("swell").getString("unit");

		period[i] = mswData4Day[i].getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("period") + "s";
  
		swellDirection[i] = mswData4Day[i].getJSONObject("swell").getJSONObject("components").getJSONObject("primary").getString("compassDirection");

		// Wind speed and unit are joined with no space, e.g. "12" and "mph" give "12mph".
		windSpeed[i] = mswData4Day[i].getJSONObject("wind").getString("speed") + mswData4Day[i].getJSONObject("wind").getString("unit");

		windDirection[i] = mswData4Day[i].getJSONObject("wind").getString("compassDirection");
	    }
	    }
		catch (JSONException e)
                { e.printStackTrace();}

        // Runs after parsing whether or not parsing succeeded, so the table appears even when the
        // data was unusable.
        setContentView(R.layout.activity_surf_forecast);

        // View ids follow the column name plus the day slot, and slot 0 is tomorrow.
        dayTextView[0] = (TextView)findViewById(R.id.day0);
        surfHeightTextView[0] = (TextView)findViewById(R.id.surfHeight0);
        swellTextView[0] = (TextView)findViewById(R.id.swell0);
        periodTextView[0] = (TextView)findViewById(R.id.period0);
        swellDirectionTextView[0] = (TextView)findViewById(R.id.swellDirection0);
        windSpeedTextView[0] = (TextView)findViewById(R.id.windSpeed0);
        windDirectionTextView[0] = (TextView)findViewById(R.id.windDirection0);

        dayTextView[1] = (TextView)findViewById(R.id.day1);
        surfHeightTextView[1] = (TextView)findViewById(R.id.surfHeight1);
        swellTextView[1] = (TextView)findViewById(R.id.swell1);
        periodTextView[1] = (TextView)findViewById(R.id.period1);
        swellDirectionTextView[1] = (TextView)findViewById(R.id.swellDirection1);
        windSpeedTextView[1] = (TextView)findViewById(R.id.windSpeed1);
        windDirectionTextView[1] = (TextView)findViewById(R.id.windDirection1);

        dayTextView[2] = (TextView)findViewById(R.id.day2);
        surfHeightTextView[2] = (TextView)findViewById(R.id.surfHeight2);
        swellTextView[2] = (TextView)findViewById(R.id.swell2);
        periodTextView[2] = (TextView)findViewById(R.id.period2);
        swellDirectionTextView[2] = (TextView)findViewById(R.id.swellDirection2);
        windSpeedTextView[2] = (TextView)findViewById(R.id.windSpeed2);
        windDirectionTextView[2] = (TextView)findViewById(R.id.windDirection2);

        dayTextView[3] = (TextView)findViewById(R.id.day3);
        surfHeightTextView[3] = (TextView)findViewById(R.id.surfHeight3);
        swellTextView[3] = (TextView)findViewById(R.id.swell3);
        periodTextView[3] = (TextView)findViewById(R.id.period3);
        swellDirectionTextView[3] = (TextView)findViewById(R.id.swellDirection3);
        windSpeedTextView[3] = (TextView)findViewById(R.id.windSpeed3);
        windDirectionTextView[3] = (TextView)findViewById(R.id.windDirection3);

        // Every cell gets the same size, and its value comes from the array slot of the same day.
        for (int i=0; i<4; i++)
	    {
		dayTextView[i].setTextSize(TEXT_SIZE_SMALL);
		dayTextView[i].setText(day[i]);

		surfHeightTextView[i].setTextSize(TEXT_SIZE_SMALL);
		surfHeightTextView[i].setText(surfHeight[i]);

		swellTextView[i].setTextSize(TEXT_SIZE_SMALL);
		swellTextView[i].setText(swell[i]);

		periodTextView[i].setTextSize(TEXT_SIZE_SMALL);

		periodTextView[i].setText(period[i]);

		swellDirectionTextView[i].setTextSize(TEXT_SIZE_SMALL);
		swellDirectionTextView[i].setText(swellDirection[i]);

		windSpeedTextView[i].setTextSize(TEXT_SIZE_SMALL);
		windSpeedTextView[i].setText(windSpeed[i]);

		windDirectionTextView[i].setTextSize(TEXT_SIZE_SMALL);
		windDirectionTextView[i].setText(windDirection[i]);
	    }

    }

}
