/*
 * Shows the shared song list and lets the user play or pause a song, mark it as a favorite, share
 * it or set it as the ringtone, and find titles through an autocomplete search field. All state
 * lives in static fields of PlayerActivities: songsList backs the static adapter, listfav_song
 * holds favorites, isPlay_favourate selects favorites-only mode and musicSrv plays the songs.
 * onCreate wires the views and the slide-in context menu, then binds the adapter on the UI thread
 * behind a progress dialog. Row taps and search picks both go through playSelectedItem, and a
 * row's button opens the per-song popup in buttonClick. Leaving hands the service's current song
 * index back to PlayerActivities under result code 100.
 */
package mcp.musicequilizer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;
import com.yalantis.contextmenu.lib.MenuObject;
import com.yalantis.contextmenu.lib.MenuParams;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import mcp.musicequilizer.adapters.AccountAutoCompleteAdapter;
import mcp.musicequilizer.adapters.DelayAutoCompleteTextView;
import mcp.musicequilizer.database.DatabaseHandler;
import mcp.musicequilizer.helper.Song;
import mcp.musicequilizer.helper.ToastHelper;

public class SongListShow extends AppCompatActivity implements
        AudioListAdapter.ButtonClick, OnMenuItemClickListener, OnMenuItemLongClickListener {
    ListView lv;
    ImageButton playlist_id, close, back;
    public static AudioListAdapter adapter;
    int songIndex;
    /**
     * Embedded cover bytes of the song whose popup was opened last; null when that file has no
     * cover.
     */
    byte[] art;
    /**
     * A single retriever serves every popup, so each setDataSource call replaces the previous
     * song's source.
     */
    MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
    Song objsong;
    /**
     * Built once in onCreate and shown again by ContextMenuClickListener; its item taps come back
     * to onMenuItemClick.
     */
    private ContextMenuDialogFragment mMenuDialogFragment;
    private DatabaseHandler dbhandler;
    private DelayAutoCompleteTextView searchField;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.playlist);

        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.height));
        // The order of these menu objects fixes the positions that onMenuItemClick switches on.
        menuParams.setMenuObjects(getMenuObjects());
        // A tap outside the menu does not close it; the user has to pick an item, such as the
        // untitled close item at position 0.
        menuParams.setClosableOutside(false);
        mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
        mMenuDialogFragment.setItemClickListener(this);
        mMenuDialogFragment.setItemLongClickListener(this);
        lv = (ListView) findViewById(R.id.list);
        playlist_id = (ImageButton) findViewById(R.id.favplaylist_id);
        close = (ImageButton) findViewById(R.id.close);
        back = (ImageButton) findViewById(R.id.backimage);
        dbhandler = new DatabaseHandler(this);
        searchField = (DelayAutoCompleteTextView) findViewById(R.id.account_title);
        searchField.setThreshold(0);
        searchField.setAdapter(new AccountAutoCompleteAdapter(this)); // 'this' is Activity instance

        searchField.setLoadingIndicator(
                (ProgressBar) findViewById(R.id.pb_loading_indicator));
        searchField.setOnItemClickListener(new AccountItemClickListener());
        close.setOnClickListener(new ClearAccountClickListener());
        playlist_id.setOnClickListener(new ContextMenuClickListener());
        back.setOnClickListener(new BackClickListener());
        try {
            // The adapter is given PlayerActivities.songsList directly, and each change this class
            // makes to that list is followed by notifyDataSetChanged.
            adapter = new AudioListAdapter(PlayerActivities.songsList, this);
            // If building the adapter throws, the async bind never starts and the list stays
            // empty.
            new SongInflateAsync().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Row taps and search suggestions both end in playSelectedItem, so they follow the same
        // play and pause rules.
        lv.setOnItemClickListener(new ListItemClickListener());
    }

    //--------------Playlist click-----------
    class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            playSelectedItem(position);
        }

    }

    //--------------------------- List action --------------------------

    public void playSelectedItem(int position) {
        // Playback errors, including a missing service, are caught below and only logged or
        // ignored, so they do not end the activity.
        try {
            // position indexes PlayerActivities.songsList. Choosing a song that is not a favorite
            // turns favorites-only mode off, while choosing a favorite leaves the mode as it is.
            if (PlayerActivities.songsList.get(position).getFav()) {

            } else {
                PlayerActivities.isPlay_favourate = false;
            }

            songIndex = position;
            // The comparison uses the list position, so it only holds while the service indexes
            // the same songsList. A service that has played nothing yet has no song to resume.
            if (PlayerActivities.musicSrv.getSongIndex() != position || PlayerActivities.musicSrv.songTitle == null) {
                // A different song restarts playback at the chosen index, and the rows are redrawn
                // afterwards.
                PlayerActivities.musicSrv.setSong(songIndex);
                PlayerActivities.musicSrv.playSong();
                adapter.notifyDataSetChanged();

            } else {
                // The same song is already loaded, so the tap toggles between pause and resume and
                // switches the shared play button's icon to match.
                if (PlayerActivities.musicSrv.getPlayer().isPlaying()) {
                    PlayerActivities.musicSrv.getPlayer().pause();
                    PlayerActivities.playbtn.setImageResource(R.drawable.play);
                    adapter.notifyDataSetChanged();

                } else {
                    PlayerActivities.musicSrv.getPlayer().start();
                    PlayerActivities.playbtn.setImageResource(R.drawable.pause);
                    adapter.notifyDataSetChanged();

                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError | Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the service's current index to PlayerActivities under result code 100. If musicSrv
        // is null, putExtra throws before setResult, but the keyboard is still hidden and the
        // activity still finishes.
        try {
            Intent in = new Intent(getApplicationContext(),
                    PlayerActivities.class);
            in.putExtra("songIndex", PlayerActivities.musicSrv.getSongIndex());
            setResult(100, in);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeKeyboard();
        finish();
    }

    //------------------Add to fav dilog--------

    @Override
    public void buttonClick(final int i) {
        // i is the row's position in songsList. Each action in this popup reads songsList.get(i)
        // again when it is clicked, so it acts on whatever song is at i at that moment.
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.popup);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        // With top gravity, a vertical margin of 0.15 moves the popup down by 15% of the available
        // height.
        window.getAttributes().verticalMargin = 0.15f;

        LinearLayout ring_tone = (LinearLayout) dialog
                .findViewById(R.id.ringtone_id);
        LinearLayout addFavourate_id = (LinearLayout) dialog
                .findViewById(R.id.addFavourate_id);
        LinearLayout share_id = (LinearLayout) dialog
                .findViewById(R.id.share_id);
        ImageView backimage = (ImageView) dialog.findViewById(R.id.songimg);
        TextView artist = (TextView) dialog.findViewById(R.id.artist);

        TextView favourite_text = (TextView) dialog.findViewById(R.id.favourite_text);
        TextView song_name = (TextView) dialog.findViewById(R.id.song_name);
        song_name.setText(PlayerActivities.songsList.get(i).getTitle());
        artist.setText(PlayerActivities.songsList.get(i).getArtist());

        // The label follows the song's current flag, so the same button either adds or removes the
        // favorite.
        if (PlayerActivities.songsList.get(i).getFav()) {
            favourite_text.setText("Remove from Favorite");
        } else {
            favourite_text.setText("Add as Favorite");
        }


        try {
            // When a file has no cover, getEmbeddedPicture gives null and art.length throws. The
            // catch then shows the launcher icon, the same as for an unreadable path.
            metaRetriver.setDataSource(PlayerActivities.songsList.get(i).getPath());
            art = metaRetriver.getEmbeddedPicture();
            // convert the byte array to a bitmap
            backimage.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory
                    .decodeByteArray(art, 0, art.length)));
        } catch (OutOfMemoryError | NoSuchMethodError | Exception ex) {
            backimage.setBackgroundDrawable(null);
            backimage.setBackgroundResource(R.mipmap.ic_launcher);
        }
        addFavourate_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removing: the entry at i is not edited in place but replaced by a copy with the
                // flag cleared, keeping its id, title, artist, path and index i.
                if (PlayerActivities.songsList.get(i).getFav()) {
                    objsong = new Song(PlayerActivities.songsList.get(i).getID(), PlayerActivities.songsList.get(i).getTitle(), PlayerActivities.songsList.get(i).getArtist(), PlayerActivities.songsList.get(i).getPath(), false, i);
                    PlayerActivities.songsList.remove(i);
                    PlayerActivities.songsList.add(i, objsong);
                    adapter.notifyDataSetChanged();
                    // Favorites are matched by title, ignoring case. Only the first match is
                    // removed from listfav_song and from the database, then the method returns. If
                    // no title matches, only the song list's flag changes.
                    for (int j = 0; j < PlayerActivities.listfav_song.size(); j++) {
                        if (PlayerActivities.songsList.get(i).getTitle().equalsIgnoreCase(PlayerActivities.listfav_song.get(j).getTitle())) {
                            PlayerActivities.listfav_song.remove(j);
                            // With no favourite left, favourites-only mode has nothing to play.
                            if (PlayerActivities.listfav_song.isEmpty()) PlayerActivities.isPlay_favourate = false;
                            dbhandler.delete(SongListShow.this, PlayerActivities.songsList.get(i).getTitle());
                            return;
                        } else
                            continue;

                    }
                } else {
                    // Adding: the flag is set in place, and a copy built with index i goes into
                    // listfav_song and the database. The favorites are then sorted again by title,
                    // so playFromFavlist always starts from the first title.
                    PlayerActivities.songsList.get(i).setFav(true);
                    adapter.notifyDataSetChanged();
                    objsong = new Song(PlayerActivities.songsList.get(i).getID(), PlayerActivities.songsList.get(i).getTitle(), PlayerActivities.songsList.get(i).getArtist(), PlayerActivities.songsList.get(i).getPath(), true, i);
                    PlayerActivities.listfav_song.add(objsong);
                    dbhandler.addData(objsong);
                    Collections.sort(PlayerActivities.listfav_song, new SongTitleComparator());
                }
            }

            class SongTitleComparator implements Comparator<Song> {
                @Override
                public int compare(Song song1, Song song2) {
                    // compareTo is case-sensitive, so every uppercase initial sorts before
                    // lowercase ones: "Zoo" comes before "apple".
                    return song1.getTitle().compareTo(song2.getTitle());
                }
            }
        });
        // ----------add as ring tone --------
        ring_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers this file in the media store as an entry flagged as a ringtone, then
                // makes that entry the default ringtone.
                String path = PlayerActivities.songsList.get(i).getPath();
                File file = new File(path);

                // This check comes after new File(path), which would already have thrown on a
                // null path.
                if (path != null) {
                    // Set the flag in the database to mark this as a ringtone
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA,
                            file.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, PlayerActivities.songsList.get(i).getTitle());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.SIZE, file.length());
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, PlayerActivities.songsList.get(i).getArtist());
                    // These flags mark the entry as a ringtone and as music, but not as a
                    // notification or alarm sound.
                    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
                            false);
                    values.put(MediaStore.Audio.AudioColumns.DURATION, 230);
                    values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                    values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);

                    // Insert it into the database
                    Uri uri = MediaStore.Audio.Media
                            .getContentUriForPath(file.getAbsolutePath());
                    // Any media-store row that already has this path is deleted first, so the
                    // insert below leaves one row with these values.
                    getContentResolver().delete(uri,
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{file.getAbsolutePath()});
                    // If the insert or setting the default ringtone fails, the Throwable is
                    // swallowed: the popup stays open and no toast appears.
                    try {
                        Uri newUri = getContentResolver().insert(uri,
                                values);
                        RingtoneManager.setActualDefaultRingtoneUri(
                                SongListShow.this,
                                RingtoneManager.TYPE_RINGTONE,
                                newUri);
                        dialog.dismiss();
                        ToastHelper.showSuccessToast(SongListShow.this, "RingTone saved.");
                    } catch (Throwable e) {
                    }
                }
            }
        });
        // ---------------Share song file----------
        share_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = PlayerActivities.songsList.get(i).getPath();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                // The stream is a file URI built from the stored path, offered through a chooser
                // to apps that accept audio.
                share.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("file:///" + path));
                startActivity(Intent.createChooser(share,
                        "Share Sound File"));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Scrolls to the service's current song, which may have changed while another screen
            // was in front. With no service, the exception is caught and the list keeps its
            // position.
            lv.setSelection(PlayerActivities.musicSrv.getSongIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------Menu Item clicklisttener ------------
    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // position follows the add order in getMenuObjects: 0 is close and falls to default, 1
        // opens the favorite list, 2 plays favorites, 3 plays all, 4 opens the store page and 5
        // shares the app.
        switch (position) {
            case 1:
                Intent in = new Intent(getApplicationContext(),
                        FavourateList.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;
            case 2:
                // Favorites-only mode starts only when at least one favorite exists and the mode
                // is not already on; playFromFavlist then starts the first favorite.
                if (PlayerActivities.listfav_song.size() > 0) {
                    if (PlayerActivities.isPlay_favourate) {
                        ToastHelper.showSuccessToast(this, "Favorite Songs are already plying:");
                    } else {
                        PlayerActivities.isPlay_favourate = true;
                        playFromFavlist();

                    }
                } else {
                    ToastHelper.showSuccessToast(this, "No favorite song yet");
                }
                break;
            case 3:
                // Play all only leaves favorites-only mode; the song that is playing now is not
                // changed here.
                if (PlayerActivities.isPlay_favourate) {
                    PlayerActivities.isPlay_favourate = false;
                    ToastHelper.showSuccessToast(this, "Default play list on");
                } else {

                }
                break;
            case 4:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=mcp.musicequilizer"));
                startActivity(intent);
                break;
            case 5:
                // The share image is written as a PNG into the app's external cache and sent along
                // with the store link. Any failure while writing is rethrown unchecked.
                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.fsbackground);
                File f = new File(getExternalCacheDir() + "/" + "image.png");
                try {
                    FileOutputStream outStream = new FileOutputStream(f);
                    icon.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                String app_link = "https://play.google.com/store/apps/details?id=" + getPackageName();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, app_link);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));

                break;

            default:
                break;
        }
    }

    public void playFromFavlist() {
        try {
            // Starts from the first entry of listfav_song, which buttonClick keeps sorted by
            // title. The position stored in that entry is used as the service's song index.
            PlayerActivities.musicSrv.setSong(PlayerActivities.listfav_song.get(0)
                    .getDefaultSongPosition());
            PlayerActivities.musicSrv.playSong();
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError | NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
        }
    }


    @Override
    public void onMenuItemLongClick(View clickedView, int position) {

    }

    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();
        // The close item has no title. At position 0 it reaches only the default branch of
        // onMenuItemClick.
        MenuObject close = new MenuObject();
        close.setResource(R.drawable.close);

        MenuObject showFavourites = new MenuObject("Show Favorite List");
        showFavourites.setResource(R.drawable.favouratlst);

        MenuObject playFavourites = new MenuObject("Play Favorites");
        playFavourites.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.playfav));

        MenuObject playAll = new MenuObject("Play all");
        playAll.setDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.defaultlist)));

        MenuObject rate = new MenuObject("Rate");
        rate.setResource(R.drawable.rate);

        MenuObject share = new MenuObject("Share");
        share.setResource(R.drawable.share);
        menuObjects.add(close);
        menuObjects.add(showFavourites);
        menuObjects.add(playFavourites);
        menuObjects.add(playAll);
        menuObjects.add(rate);
        menuObjects.add(share);
        return menuObjects;
    }


    public void closeKeyboard() {
        // Hide the keyboard if a view has focus
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    // -------------------Related to inflate all list--------------

    private class SongInflateAsync extends AsyncTask<Void, Void, String> {
        /**
         * The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SongListShow.this);
            dialog.setMessage("Loading..");
            dialog.setCancelable(false);
            dialog.show();
        }


        @Override
        protected String doInBackground(Void... params) {
            // Nothing loads off the UI thread. The background step only queues SetAdapterRunnable
            // there, because Android views may be touched only from the UI thread.
            runOnUiThread(new SetAdapterRunnable());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
        }


        class SetAdapterRunnable implements Runnable {
            @Override
            public void run() {

                try {
                    lv.setAdapter(adapter);
                    // After binding, the list scrolls to the service's current song. This
                    // activity, which implements AudioListAdapter.ButtonClick, is then handed to
                    // the adapter so that row buttons reach buttonClick.
                    lv.setSelection(PlayerActivities.musicSrv.getSongIndex());
                    adapter.buttonClickListener(SongListShow.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent in = new Intent(getApplicationContext(),
                    PlayerActivities.class);
            // Gives the same result as onBackPressed, but a missing service sends -1 instead of
            // skipping setResult.
            if (PlayerActivities.musicSrv != null) {
                in.putExtra("songIndex", PlayerActivities.musicSrv.getSongIndex());
            } else {
                in.putExtra("songIndex", -1);
            }
            setResult(100, in);
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            closeKeyboard();
            finish();
        }
    }


    class ContextMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Looking the fragment up by its tag stops a second tap from showing the menu twice.
            if (getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG) != null) {
                // context menu fragment is already shown
            } else {
                mMenuDialogFragment.show(getSupportFragmentManager(),
                        ContextMenuDialogFragment.TAG);
            }
        }
    }

    class ClearAccountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clearing the search hides this clear button again and reopens the keyboard on the
            // empty field. AccountItemClickListener shows the button again after a pick.
            searchField.setText("");
            close.setVisibility(View.GONE);
            searchField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchField, InputMethodManager.SHOW_FORCED);

        }
    }

    class AccountItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Each suggestion is a string map. "title" fills the field, and "song_position" is
            // parsed as the songsList index used both for playback and for scrolling.
            HashMap<String, String> suggestion = (HashMap<String, String>) adapterView.getItemAtPosition(position);
            searchField.setText(suggestion.get("title"));
            int pos = Integer.parseInt(suggestion.get("song_position"));
            playSelectedItem(pos);
            lv.setSelection(pos);
            close.setVisibility(View.VISIBLE);
            closeKeyboard();
        }
    }

}
