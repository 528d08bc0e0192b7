/*
 * Fills a WearableListView from two parallel lists: onCreateViewHolder inflates one list_item row,
 * onBindViewHolder sets its circle image and name text from the entries at the row's position, and
 * getItemCount counts the text list alone.
 */
package com.melvovia.surface;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one row per entry: the drawable of configImgArrayList beside the text of
 * configArrayList at the same index.
 */
public class WearableAdapter extends WearableListView.Adapter
{
	private final LayoutInflater mInflater;
	private final ArrayList<String> configArrayList;
	private final ArrayList<Integer> configImgArrayList;

	/**
	 * Keeps the lists it is given rather than copies, so later changes to them show at the next
	 * bind.
	 */
	public WearableAdapter(Context context, ArrayList<String> configArrayList, ArrayList<Integer> configImgArrayList)
	{
		mInflater = LayoutInflater.from(context);
		this.configArrayList = configArrayList;
		this.configImgArrayList = configImgArrayList;
	}

	@Override
	public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new WearableListView.ViewHolder(mInflater.inflate(R.layout.list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(WearableListView.ViewHolder holder, int position)
	{
		((ImageView) holder.itemView.findViewById(R.id.circle)).setImageResource(configImgArrayList.get(position));
		((TextView) holder.itemView.findViewById(R.id.name)).setText(configArrayList.get(position));
	}

	@Override
	public int getItemCount()
	{
		// The image list needs at least as many entries as this, or binding a late row throws
		// IndexOutOfBoundsException.
		return configArrayList.size();
	}
}
