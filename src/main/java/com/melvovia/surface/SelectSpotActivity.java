/*
 * Shows the names of the spots in spots.json whose country equals the "selectedCountry" extra,
 * then on a tap finds that spot's entry again and writes its id and name to the "/mswSpot" data
 * path before closing. The array loaded in onCreate is kept in mswSpotArray so onClick can look
 * entries up by name and country. Rows hold only names, so the entry is found by a second scan
 * rather than by row position.
 */
package com.melvovia.surface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the spots of the selected country and sends the chosen spot to the
 * data layer.
 */
public class SelectSpotActivity extends Activity implements WearableListView.ClickListener
{
	private static final String TAG = "SelectSpotActivity";

	private TextView mTextView;
	JSONArray mswSpotArray;

	ArrayList<String> configArrayList = new ArrayList<String>();
	ArrayList<Integer> configImgArrayList = new ArrayList<Integer>();

	/**
	 * Stays empty when the intent has no extras; if the extras lack the key it becomes null and no
	 * spot matches.
	 */
	String selectedCountry = "";

	/**
	 * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
	 * null on IOException.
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
		Bundle extras = getIntent().getExtras();
                if (extras != null)
			{
			    selectedCountry = extras.getString("selectedCountry");
			    Log.v(TAG, "received selectedCountry = "+selectedCountry);
			}

		// Load list of spots
		try {
				mswSpotArray =  new JSONArray (loadSpots());
				Log.v(TAG, "mswSpot JSON array loaded from file = "+ mswSpotArray.toString());
		}
		catch (JSONException e)
			{e.printStackTrace();}

		// Get spot list from spots by matching country
                if (mswSpotArray !=null)
		for (int i=0; i < mswSpotArray.length(); i++)
			{
				try{
					  // The country comparison is exact and case-sensitive, so only entries equal
					  // to the chosen country appear, in file order.
					  if (mswSpotArray.getJSONObject(i).getString("country").equals(selectedCountry))
					{
						configArrayList.add(mswSpotArray.getJSONObject(i).getString("name"));
						configImgArrayList.add(R.drawable.wl_circle);
					}
				}
				catch (JSONException e)
				{ e.printStackTrace();}
			}


	        setContentView(R.layout.activity_select_spot);
		WearableListView listView = (WearableListView) findViewById(R.id.wearable_list);
		listView.setAdapter( new WearableAdapter(this, configArrayList, configImgArrayList));
		listView.setClickListener(this);
	}

	private GoogleApiClient getGoogleApiClient(Context context)
	{
		return new GoogleApiClient.Builder(context)
			.addApi(Wearable.API)
			.build();
	}

	@Override
	public void onClick(WearableListView.ViewHolder v)
	{
		Integer tag = v.getPosition();
		String selectedSpot = configArrayList.get(tag);
		Integer matchingIndex=0;

		Log.v(TAG,"in onClick, selectedSpot = " + selectedSpot);

		// Get index of selected spot by matching spot name to spot in mswSpotArray
		for (int i=0; i < mswSpotArray.length(); i++)
			{
			   // Scans the whole array and keeps the last entry whose name and country both match;
			   // if none matches, matchingIndex stays 0 and the first entry of the file is sent.
			   try{
			      if (mswSpotArray.getJSONObject(i).getString("name").equals(selectedSpot)
				      && mswSpotArray.getJSONObject(i).getString("country").equals(selectedCountry))
				{
				  matchingIndex = i; //selected spot
				}
			   }
				catch (JSONException e)
				{ e.printStackTrace();}
			}

		// A new client is built and connected for each tap.
		GoogleApiClient mGoogleApiClient = getGoogleApiClient(this);
		mGoogleApiClient.connect();
	        if (mGoogleApiClient != null)
		{
			PutDataMapRequest newSpot = PutDataMapRequest.create("/mswSpot");
			DataMap config = newSpot.getDataMap();

			try {
				// The entry's "spot" field is stored as the id and "name" as the display name; if
				// a lookup throws, any key already put is still sent by the write below.
				config.putString("mswSpot",  mswSpotArray.getJSONObject(matchingIndex).getString("spot")); //spot id
				config.putString("mswSpotName",  mswSpotArray.getJSONObject(matchingIndex).getString("name")); //spot name
				Log.v(TAG,"in onClick, put new spot into mswSpot in data layer: " + mswSpotArray.getJSONObject(matchingIndex).getString("spot") + ": " +  mswSpotArray.getJSONObject(matchingIndex).getString("name"));
                                }
			   catch (JSONException e)
				 { e.printStackTrace();}
			// The write happens whether or not the JSON lookups above succeeded.
			Wearable.DataApi.putDataItem(mGoogleApiClient, newSpot.asPutDataRequest());
		}
		finish();
	}

	@Override
	public void onTopEmptyRegionClick()
	{
	}	
}
