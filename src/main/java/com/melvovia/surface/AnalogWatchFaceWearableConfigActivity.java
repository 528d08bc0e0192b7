/*
 * Shows a fixed seven-row settings list on the watch and turns a tapped row into either a new
 * activity or a data-layer write. The row position alone decides the action: row 0 starts
 * SelectCountryActivity, rows 1-2 write the face choice, rows 3-4 the date setting and rows 5-6
 * the digital setting, each to its own data path. The activity finishes after every tap, so each
 * visit makes one selection.
 */
package com.melvovia.surface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

/**
 * Configuration list for the watch face. Selections are sent to the data layer
 * or open the spot selection.
 */
public class AnalogWatchFaceWearableConfigActivity
	extends Activity
	implements WearableListView.ClickListener
{
	private static final String TAG = "WearableConfigActivity";

	/**
	 * Labels and icons are parallel lists handed to WearableAdapter, so row i shows label i with
	 * icon i; onCreate fills both with seven entries.
	 */
	ArrayList<String> configArrayList = new ArrayList<String>();
	ArrayList<Integer> configImgArrayList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The order matters because onClick maps the tapped position to these entries, so
		// reordering or inserting a label changes which setting each case writes.
		configArrayList = new ArrayList<String>(){{
                                     add("Select surf spot");
					     add("Diver face");
	                             add("Aviator face");
					     add("Date on");
				     	     add("Date off");
	                                     add("Digital on");
					     add("Digital off");
	                                 }};
		configImgArrayList = new ArrayList<Integer>(){{
	            			     add(R.drawable.wl_circle);
					     add(R.drawable.wl_circle);
					     add(R.drawable.wl_circle);
					     add(R.drawable.wl_circle);
					     add(R.drawable.wl_circle);
					     add(R.drawable.wl_circle);
					     add(R.drawable.wl_circle);
	                         }};
	        setContentView(R.layout.activity_analog_watch_face_wearable_config);
		WearableListView listView = (WearableListView) findViewById(R.id.wearable_list);
		listView.setAdapter( new WearableAdapter(this, configArrayList, configImgArrayList));
		listView.setClickListener(this);
	}

	/**
	 * Builds a new client for the Wearable API on each call; onClick calls it once per tap.
	 */
	private GoogleApiClient getGoogleApiClient(Context context)
	{
		return new GoogleApiClient.Builder(context)
			.addApi(Wearable.API)
			.build();
	}

	@Override
	public void onClick(WearableListView.ViewHolder v)
	{
		Intent selectSpot;
		Integer tag = v.getPosition();
		DataMap config;

		GoogleApiClient mGoogleApiClient = getGoogleApiClient(this);
		mGoogleApiClient.connect();
	        if (mGoogleApiClient != null)
		{
			// A position outside 0-6 matches no case and leads straight to finish().
			switch (tag)
			{
				case 0: //select spot
					Log.v(TAG,"in onClick, starting select spot activity");
					selectSpot = new Intent(this, SelectCountryActivity.class);
					selectSpot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(selectSpot);
					break;

				case 1: //Diver face
				case 2: //Aviator face
					PutDataMapRequest faceSelected = PutDataMapRequest.create("/selectedFace");
					config = faceSelected.getDataMap();
					// The stored value is the position itself, so "1" means the first face row and
					// "2" the second.
					config.putString("selectedFace", tag.toString());
					Log.v(TAG,"in onClick, selectedFace: " + tag.toString());
				        Wearable.DataApi.putDataItem(mGoogleApiClient, faceSelected.asPutDataRequest());
					break;

				case 3: //date on
 				case 4: //date off
					PutDataMapRequest dateOnSelected = PutDataMapRequest.create("/dateOn");
					config = dateOnSelected.getDataMap();
					String dateOnString = "";
					// Rows 3 and 4 share the "/dateOn" path and differ only in the value, e.g. a
					// tap on row 4 stores "false" under key "dateOn".
					if (tag == 3)
						dateOnString = "true";
					else if (tag == 4)
						dateOnString = "false";
					config.putString("dateOn",dateOnString );
					Log.v(TAG,"in onClick, dateOn: " + dateOnString );
				        Wearable.DataApi.putDataItem(mGoogleApiClient, dateOnSelected.asPutDataRequest());
					break;

				case 5: // Digital on
				case 6: // digital off
					PutDataMapRequest digitalOnSelected = PutDataMapRequest.create("/digitalOn");
					config = digitalOnSelected.getDataMap();
					String digitalOnString = "";
					if (tag == 5)
						digitalOnString = "true";
					else if (tag == 6)
						digitalOnString = "false";
					config.putString("digitalOn", digitalOnString);
					Log.v(TAG,"in onClick, digitalOn: " + digitalOnString );
				        Wearable.DataApi.putDataItem(mGoogleApiClient, digitalOnSelected.asPutDataRequest());
					break;
			}			
		}
		// Runs for every tap, including after starting the spot selection, so this list closes in
		// all cases.
		finish();
	}

	@Override
	public void onTopEmptyRegionClick()
	{
	}	
}
