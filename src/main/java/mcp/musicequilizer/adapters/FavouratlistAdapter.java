/*
 * Lists favourite songs, filling each reused row with the Song's title and artist and showing a
 * marker on the row whose title matches the song the player service is on. The current song is
 * read through the static PlayerActivities.songsList and PlayerActivities.musicSrv. Titles are
 * compared with surrounding spaces trimmed and case ignored. The marker image depends on whether
 * the service's player is playing.
 */
package mcp.musicequilizer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mcp.musicequilizer.PlayerActivities;
import mcp.musicequilizer.R;
import mcp.musicequilizer.helper.Song;

public class FavouratlistAdapter extends BaseAdapter {
private  ArrayList<Song> list;
Context ctxt;
LayoutInflater inflater;
	public FavouratlistAdapter(ArrayList<Song> vList,
			Context context) {
		list=vList;
		ctxt=context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot rather than the song when
		// the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// A recycled row is refilled in place, so both the texts and the marker visibility must be
		// set on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.favorate_row, viewGroup, false);
		}
		
		// If any lookup in this block gives null, for example before the service is set, the
		// exception is printed and the row is returned as filled so far.
		try {
		TextView song_artist; ImageView playpoint;
		song_artist= (TextView) view.findViewById(R.id.song_artist);
		playpoint= (ImageView) view.findViewById(R.id.playpoint);
		TextView songTitle = (TextView) view.findViewById(R.id.songTitle);
		songTitle.setText(list.get(position).getTitle());
		song_artist.setText(list.get(position).getArtist());
		
// Mark the row of the song the service is currently on
if(PlayerActivities.songsList.get(PlayerActivities.musicSrv.getSongIndex()).getTitle().trim().equalsIgnoreCase(list.get(position).getTitle().trim()))
{
	playpoint.setVisibility(View.VISIBLE);
	// Playing shows the pause image and paused shows the play image.
	if(PlayerActivities.musicSrv.getPlayer().isPlaying())
	{
		playpoint.setBackgroundResource(R.drawable.pauselist);
	}else
	{	
		playpoint.setBackgroundResource(R.drawable.onplaylist);
	}
} else
{
	playpoint.setVisibility(View.GONE);
}
		} 
			
				catch (NullPointerException e) {
			e.printStackTrace();
			}
		return view;
	
			
	}

}
