/*
 * Builds the playable song list from the device's external audio media store and marks favorites
 * using the titles saved in the app's database. The constructor reads those titles only once, so a
 * favorite saved later is seen only by a new instance. getPlayList then scans the media rows,
 * drops repeated titles and sorts the rest by title. Each returned Song gets its index in the
 * returned list as its default position.
 */
package mcp.musicequilizer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mcp.musicequilizer.database.DatabaseHandler;
import mcp.musicequilizer.helper.Song;

public class SongsHandler {
    Context mContext;
    DatabaseHandler dbs;
    ArrayList<String> favouriteTitles = new ArrayList<String>();

    public SongsHandler(Context context) {
        mContext = context;
        dbs = new DatabaseHandler(mContext);
        favouriteTitles = new ArrayList<String>();
        Cursor cursor = dbs.getFavouriteTitles();
        // The constructor returns early when the database is empty, leaving favouriteTitles as an
        // empty list. Column 0 of each row is taken as a favorite title.
        if ((cursor.getCount() == 0) || (!cursor.moveToFirst())) {
            cursor.close();
            return;
        }
        do {
            String title = cursor.getString(0);
            favouriteTitles.add(title);

        } while (cursor.moveToNext());
        cursor.close();

    }

    public ArrayList<Song> getPlayList() {
        ArrayList<Song> songList = new ArrayList<Song>();
        //query external audio
        ContentResolver musicResolver = mContext.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // With no projection, selection or sort order, the query returns every column of every
        // external audio row in the provider's default order.
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);

        // A null cursor or a query with no rows leads to the else branch, where the list is still
        // empty, so an empty list is returned.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            int songpos = 0;
            //get columns
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            int pathColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.DATA);

            //add songs to list
            do {
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                String songpath = musicCursor.getString(pathColumn);
                boolean isFav = false;
                if (favouriteTitles != null) {
                    int size = favouriteTitles.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // The stored favorite title is trimmed but the media title is not, and
                            // case is ignored: a saved " Song " matches a media title "song".
                            if (favouriteTitles.get(i).trim()
                                    .equalsIgnoreCase(thisTitle)) {
                                isFav = true;
                                break;

                            }
                        }
                    }
                }
                // Titles are compared ignoring case, so only the first row with a given title is
                // kept. For rows "b", "A", "a" in that order, "b" and "A" are kept and "a" is
                // dropped.
                if (songList.size() != 0) {
                    // skip songs whose title is already in the list
                    boolean checkduplicacy = false;
                    for (int k = 0; k < songList.size(); k++) {
                        if (songList.get(k).getTitle()
                                .equalsIgnoreCase(thisTitle)) {
                            checkduplicacy = true;
                            break;
                        }

                    }

                    if (isFav) {
                        if (!checkduplicacy) {
                            songList.add(new Song(thisId, thisTitle,
                                    thisArtist, songpath, true, songpos));
                            // songpos counts the songs kept, in query order.
                            songpos++;
                        }
                    } else {
                        if (!checkduplicacy) {
                            songList.add(new Song(thisId, thisTitle,
                                    thisArtist, songpath, false, songpos));
                            songpos++;
                        }
                    }

                } else {
                    if (isFav) {
                        songList.add(new Song(thisId, thisTitle,
                                thisArtist, songpath, true, songpos));
                    } else {
                        songList.add(new Song(thisId, thisTitle,
                                thisArtist, songpath, false, songpos));
                    }
                    songpos++;
                }
            }
            while (musicCursor.moveToNext());

            //sort alphabetically by title
            Collections.sort(songList, new TitleComparator());
            // Positions are set again after sorting so that each default position equals the
            // song's index in the returned list. With "b" and "A", case-sensitive sorting puts "A"
            // at 0 and "b" at 1.
            for (int i = 0; i < songList.size(); i++) {
                songList.get(i).setDefaltSongPosition(i);
            }

        } else {
            Collections.sort(songList, new TitleComparator());
            for (int i = 0; i < songList.size(); i++) {
                songList.get(i).setDefaltSongPosition(i);
            }
        }
        if (musicCursor != null) musicCursor.close();
        return songList;
    }


    class TitleComparator implements Comparator<Song> {
        public int compare(Song a, Song b) {
            // This is a case-sensitive comparison, so every title with an uppercase initial comes
            // before those with a lowercase initial.
            return a.getTitle().compareTo(b.getTitle());
        }
    }
}
