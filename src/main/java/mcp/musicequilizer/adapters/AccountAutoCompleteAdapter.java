/*
 * Filters the search suggestions. performFiltering scans PlayerActivities.songsList and builds one
 * map per match, and publishResults swaps that list in and refreshes the dropdown. getView shows
 * each item's title; callers read "song_position" to find the song in songsList.
 */
package mcp.musicequilizer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mcp.musicequilizer.PlayerActivities;

/**
 * Suggestions for the song search: every song of PlayerActivities.songsList whose title contains the
 * typed text, ignoring case. Each item holds the "title" and the "song_position" in songsList.
 */
public class AccountAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    /**
     * Replaced wholesale by publishResults, never edited in place.
     */
    private List<HashMap<String, String>> resultList = new ArrayList<>();

    public AccountAutoCompleteAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public HashMap<String, String> getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the suggestions, not in songsList; "song_position" holds the
        // latter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row; a recycled row is just given new text.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).get("title"));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android's Filter runs this off the main thread, so a fresh list is built each
                // time and shared state stays untouched. A null constraint skips the loop and
                // yields no suggestions.
                List<HashMap<String, String>> songs = new ArrayList<>();
                for (int i = 0; constraint != null && i < PlayerActivities.songsList.size(); i++) {
                    String title = PlayerActivities.songsList.get(i).getTitle();
                    // Case-insensitive substring match: typing "be" matches "Believer" at index 4,
                    // stored as song_position "4".
                    if (title.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        HashMap<String, String> song = new HashMap<>();
                        song.put("title", title);
                        song.put("song_position", String.valueOf(i));
                        songs.add(song);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = songs;
                filterResults.count = songs.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, where the adapter's list may safely change.
                resultList = (List<HashMap<String, String>>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
