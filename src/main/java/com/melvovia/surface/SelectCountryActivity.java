/*
 * Reads the bundled spots.json asset, builds a list of the distinct countries named in its entries
 * and shows them. Tapping a country starts SelectSpotActivity with that country as the
 * "selectedCountry" extra and closes this screen. Countries appear in the order of their first
 * appearance in the file.
 */
package com.melvovia.surface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the countries found in the spots file and opens the spot selection
 * for the chosen country.
 */
public class SelectCountryActivity extends Activity
					implements WearableListView.ClickListener
{
	private static final String TAG = "SelectCountryActivity";

	private TextView mTextView;
	JSONArray mswSpotArray;

	ArrayList<String> configArrayList = new ArrayList<String>();
	ArrayList<Integer> configImgArrayList = new ArrayList<Integer>();

	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
	 * null if opening or reading throws IOException.
	 */
	public String loadSpots() {
	    String json = null;
	    try {
		InputStream is = getAssets().open("spots.json");
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		json = new String(buffer, "UTF-8");
	    } catch (IOException ex) {
		ex.printStackTrace();
		return null;
	    }
	    return json;
	}
	
        @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Load list of spots
		try {
				// A JSONException here leaves mswSpotArray null, which skips the country loop and
				// shows an empty list.
				mswSpotArray =  new JSONArray (loadSpots());
				Log.v(TAG, "mswSpot JSON array loaded from file = "+ mswSpotArray.toString());
		}
		catch (JSONException e)
			{e.printStackTrace();}

		// Get country list from spots
                if (mswSpotArray !=null)
		{
		for (int i=0; i < mswSpotArray.length(); i++)
			{
				try{
					String country = mswSpotArray.getJSONObject(i).getString("country");
					// contains() keeps each country once, e.g. entries with countries A, B, A give
					// the rows A, B.
					if (!configArrayList.contains(country))
					{
						configArrayList.add(country);
						// One icon per added country keeps the icon list the same length as the
						// label list.
						configImgArrayList.add(R.drawable.wl_circle);
					}
				}
				catch (JSONException e)
				{ e.printStackTrace();}
			}
		Log.v(TAG, "country list = " + configArrayList.toString());
		}

	        setContentView(R.layout.activity_select_country);
		WearableListView listView = (WearableListView) findViewById(R.id.wearable_list);
		listView.setAdapter( new WearableAdapter(this, configArrayList, configImgArrayList));
		listView.setClickListener(this);
	}

	@Override
	public void onClick(WearableListView.ViewHolder v)
	{
		Intent selectSpot;
		Integer tag = v.getPosition();
		// The row position indexes configArrayList directly, which works because the adapter shows
		// rows in list order.
		String selectedCountry = configArrayList.get(tag);
	

				Log.v(TAG,"in onClick, starting select spot activity with country = "+selectedCountry);
				selectSpot = new Intent(this, SelectSpotActivity.class);
				selectSpot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				selectSpot.putExtra("selectedCountry", selectedCountry);
				startActivity(selectSpot);
		finish();
	}

	@Override
	public void onTopEmptyRegionClick()
	{
	}	
}
