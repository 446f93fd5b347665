/*
 * Fills a list with one row per Song: title, artist, a favourite icon, and a play marker on the
 * row whose position equals the shared music service's song index. The marker's artwork follows
 * whether the service's player is currently playing. Each row's "more" icon sends its position to
 * the single ButtonClick callback registered through buttonClickListener. The adapter keeps the
 * list it was given rather than a copy, so changes made to that list appear after
 * notifyDataSetChanged.
 */
package mcp.musicequilizer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mcp.musicequilizer.helper.Song;

public class AudioListAdapter extends BaseAdapter {

    private ArrayList<Song> list;
    LayoutInflater inflater;
    Context ctxt;
    byte[] art;
    MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
    ButtonClick btnclick;

    public AudioListAdapter(ArrayList<Song> vList, Context context) {
        this.list = vList;
        ctxt = context;
        inflater = (LayoutInflater) ctxt
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports -1 here, not 0.
        return list != null ? list.size() : -1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot in the list rather than a particular
        // song.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled row is reused as is, and only a missing one is inflated. Every field below is
        // rewritten on each bind, so no state from the row's previous song carries over.
        if (view == null)
            view = inflater.inflate(R.layout.playlist_item, viewGroup, false);
        try {

            TextView song_artist = (TextView) view
                    .findViewById(R.id.song_artist);
            ImageView songListImage = (ImageView) view
                    .findViewById(R.id.songlistimg);
            ImageView playpoint = (ImageView) view
                    .findViewById(R.id.playpoint);
            ImageView more=(ImageView)view.findViewById(R.id.more);
            ImageView favrt = (ImageView) view.findViewById(R.id.favimg);

            ((TextView) view.findViewById(R.id.songTitle)).setText(list.get(
                    position).getTitle());

            song_artist.setText(list.get(position).getArtist());
            // Compares adapter position to the service's song index, so the play marker is only
            // right while this list's order matches the service's. With no service, no row has it.
            final int playingIndex = PlayerActivities.musicSrv != null ? PlayerActivities.musicSrv.getSongIndex() : -1;

            // Setting GONE in the else branch matters for recycled rows: a row that once showed a
            // favourite must hide the icon again.
            if (list.get(position).getFav()) {

                favrt.setVisibility(View.VISIBLE);

            } else {

                favrt.setVisibility(View.GONE);

            }
            if (playingIndex == position) {

                playpoint.setVisibility(View.VISIBLE);

                // While the player is playing the marker uses pauselist, otherwise onplaylist;
                // e.g. a paused song at index 3 shows onplaylist on row 3.
                if (PlayerActivities.musicSrv.getPlayer().isPlaying()){

                    playpoint.setBackgroundResource(R.drawable.pauselist);

                }else {

                    playpoint.setBackgroundResource(R.drawable.onplaylist);

                }

            } else {

                playpoint.setVisibility(View.GONE);
            }


            // A new listener is attached on every bind and captures this call's final position, so
            // a recycled row reports the row it now shows.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    btnclick.buttonClick(position);

                }
            });
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }



    /**
     * Only one callback is held, and a later call replaces the earlier one.
     */
    public void buttonClickListener(ButtonClick btnclick){
        this.btnclick=btnclick;
    }
    public interface ButtonClick{

        public void buttonClick(int postion);

    }


}
