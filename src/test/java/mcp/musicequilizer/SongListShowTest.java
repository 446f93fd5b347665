/*
 * Robolectric tests for the song list screen, its search field, the popup on each row, the context
 * menu and the favourites screen. Each test seeds songs through the base class's start, which open
 * wraps and follows by building SongListShow. Tests then act through views and check the static
 * state of PlayerActivities and what Robolectric's shadows recorded: started intents, toasts,
 * dialogs and the activity result. The helpers reach dialogs through the latest shown dialog and
 * the fragment manager's tag. opened takes the next started intent from a queue, so its calls must
 * follow the order in which the activities were started.
 */
package mcp.musicequilizer;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import mcp.musicequilizer.adapters.DelayAutoCompleteTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SongListShowTest extends AppTestBase {

    /**
     * The screen under test, set by open; tests that call start alone leave it unset.
     */
    SongListShow list;

    void open(String... titles) throws Exception {
        // start must run first so the songs exist before the screen loads them, and the executor
        // must be replaced before setup so the screen's task runs in onCreate.
        start(titles);
        // Its AsyncTask runs at once, so the list is filled when the screen is up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        list = Robolectric.buildActivity(SongListShow.class).setup().get();
        idle(0);
    }

    /** Opens the popup of the song at this row through its "more" button. */
    Dialog popup(int row) {
        // The adapter is a static field of SongListShow; getView with no recycled view builds a
        // fresh row for that position, and clicking its more button shows the popup that
        // getLatestDialog returns.
        SongListShow.adapter.getView(row, null, list.lv).findViewById(R.id.more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingARowPlaysItTappingAgainPausesAndBackReturnsIt() throws Exception {
        open("A", "B", "C");
        // Both position and id are the row index: row 0 starts playback, row 1 switches to B, and
        // tapping row 1 again pauses it.
        list.lv.performItemClick(null, 0, 0);
        assertTrue(isPlaying());
        list.lv.performItemClick(null, 1, 1);
        assertTrue(isPlaying());
        assertEquals("B", playing());
        list.lv.performItemClick(null, 1, 1);
        assertFalse(isPlaying());

        list.onBackPressed();
        // Back hands the caller result code 100 and the index of the last row tapped, here 1.
        assertEquals(100, shadowOf(list).getResultCode());
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("songIndex", -1));
    }

    @Test
    public void searchOffersMatchingSongsAndChoosingOnePlaysIt() throws Exception {
        open("Blue Moon", "Moonlight", "Sunrise");
        DelayAutoCompleteTextView field = (DelayAutoCompleteTextView) list.findViewById(R.id.account_title);
        View loading = list.findViewById(R.id.pb_loading_indicator);
        // MOON matches Blue Moon and Moonlight regardless of case but not Sunrise, which gives two
        // suggestions; the spinner shows while the delayed filter waits.
        field.setText("MOON");
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(1000);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(2, field.getAdapter().getCount());

        // A ListView over the field's adapter is passed as the parent the click listener receives;
        // position 1 is the second match, Moonlight.
        ListView suggestions = new ListView(list);
        suggestions.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(suggestions, null, 1, 1);
        assertEquals("Moonlight", field.getText().toString());
        assertEquals("Moonlight", playing());

        // The clear button shows once a suggestion is chosen; pressing it empties the field and
        // hides the button.
        View clear = list.findViewById(R.id.close);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void popupTogglesAFavouriteThatARestartKeeps() throws Exception {
        open("A", "B");
        Dialog dialog = popup(1);
        assertEquals("Add as Favorite", ((TextView) dialog.findViewById(R.id.favourite_text)).getText().toString());
        // Adding stores the favourite in memory, in listfav_song, and also in the playlist that a
        // fresh SongsHandler reads back, which is how a restart keeps it.
        dialog.findViewById(R.id.addFavourate_id).performClick();
        assertEquals("B", PlayerActivities.listfav_song.get(0).getTitle());
        assertTrue(new SongsHandler(app).getPlayList().get(1).getFav());

        // With favourite mode on, the popup for the same row offers removal, and removing clears
        // the flag in all three places.
        PlayerActivities.isPlay_favourate = true;
        dialog = popup(1);
        assertEquals("Remove from Favorite", ((TextView) dialog.findViewById(R.id.favourite_text)).getText().toString());
        dialog.findViewById(R.id.addFavourate_id).performClick();
        assertTrue(PlayerActivities.listfav_song.isEmpty());
        assertFalse(PlayerActivities.songsList.get(1).getFav());
        assertFalse(new SongsHandler(app).getPlayList().get(1).getFav());
        // With no favourite left, Previous steps through all the songs.
        player.findViewById(R.id.previousbtn).performClick();
        assertEquals("B", playing());
    }

    @Test
    public void popupSetsTheRingtoneAndSharesTheFile() throws Exception {
        open("A", "B");
        popup(1).findViewById(R.id.ringtone_id).performClick();
        // Setting the ringtone writes B's media store row with its ringtone and music flags at 1,
        // and makes that row the default ringtone.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        Cursor row = app.getContentResolver().query(ringtone, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("B", row.getString(row.getColumnIndex("title")));
        assertEquals(1, row.getInt(row.getColumnIndex("is_ringtone")));
        assertEquals(1, row.getInt(row.getColumnIndex("is_music")));
        assertEquals("RingTone saved.", ShadowToast.getTextOfLatestToast());

        popup(0).findViewById(R.id.share_id).performClick();
        // Sharing starts a chooser, whose wrapped SEND intent carries the song's file URI as its
        // stream.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file:///" + PlayerActivities.songsList.get(0).getPath()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Opens the context menu and taps its entry at this position. */
    void menu(int position) {
        list.findViewById(R.id.favplaylist_id).performClick();
        // The idle lets the menu's fragment transaction commit before it is looked up by tag; the
        // idle after the tap lets the dismissal run.
        idle(0);
        DialogFragment menu = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG);
        ((ViewGroup) menu.getView()).getChildAt(position).performClick();
        idle(0);
    }

    Intent opened() {
        // Each call takes the next intent from the shadow's queue, so calls must follow the order
        // of the starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void contextMenuEntriesDoTheirJobs() throws Exception {
        // Marking C as a favourite before the screen opens gives entry 2 a song to play.
        favourites("C");
        open("A", "B", "C");
        menu(1);
        assertEquals(FavourateList.class.getName(), opened().getComponent().getClassName());
        menu(2);
        assertTrue(PlayerActivities.isPlay_favourate);
        assertEquals("C", playing());
        menu(3);
        assertFalse(PlayerActivities.isPlay_favourate);
        assertEquals("Default play list on", ShadowToast.getTextOfLatestToast());
        menu(4);
        assertTrue(opened().getDataString().endsWith("details?id=mcp.musicequilizer"));
        menu(5);
        assertEquals("image/*", ((Intent) opened().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // With no favourites, entry 2 shows a toast and leaves favourite mode off.
        PlayerActivities.listfav_song.clear();
        menu(2);
        assertEquals("No favorite song yet", ShadowToast.getTextOfLatestToast());
        assertFalse(PlayerActivities.isPlay_favourate);
    }

    @Test
    public void favouritesScreenListsTheFavouritesAndPlaysTheOneTapped() throws Exception {
        start("A", "B");
        FavourateList none = Robolectric.buildActivity(FavourateList.class).setup().get();
        // With listfav_song empty, the screen shows its no-favourites message.
        assertEquals(View.VISIBLE, none.findViewById(R.id.nofavtxtmsg).getVisibility());

        // The favourite is added straight to the static list, and a new screen is built so its
        // onCreate reads it.
        PlayerActivities.listfav_song.add(PlayerActivities.songsList.get(1));
        FavourateList favourites = Robolectric.buildActivity(FavourateList.class).setup().get();
        ListView rows = (ListView) favourites.findViewById(R.id.favourat_list);
        assertEquals(View.GONE, favourites.findViewById(R.id.nofavtxtmsg).getVisibility());
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        assertTrue(PlayerActivities.isPlay_favourate);
        assertEquals("B", playing());
        assertTrue(isPlaying());
    }
}
