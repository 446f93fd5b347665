/*
 * Drives the player screen end to end with Robolectric, on untagged files named after their
 * titles. Tests click the screen's buttons, finish songs through onCompletion and send the
 * notification's intents and system broadcasts. Each then checks the service's state through
 * AppTestBase's playing() and isPlaying(), along with the screen's labels, icons, progress and
 * equalizer. Favourites are seeded in the database before start.
 */
package mcp.musicequilizer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import mcp.musicequilizer.extra.CloseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerActivitiesTest extends AppTestBase {

    static int shown(ImageButton button) {
        // Returns the resource id the button's drawable was made from, so play and pause icons can
        // be told apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    void click(int id) {
        player.findViewById(id).performClick();
    }

    void complete() {
        // Simulates the end of the current song by calling the service's completion handler
        // directly.
        PlayerActivities.musicSrv.onCompletion(PlayerActivities.musicSrv.getPlayer());
    }

    @Test
    public void playPauseNextAndPreviousChangeSongTitleAndButton() throws Exception {
        start("A", "B", "C");
        // The first press starts song A; the second pauses it; the third resumes it.
        click(R.id.playbtn);
        assertTrue(isPlaying());
        assertEquals(R.drawable.pause, shown(PlayerActivities.playbtn));
        click(R.id.playbtn);
        assertFalse(isPlaying());
        assertEquals(R.drawable.play, shown(PlayerActivities.playbtn));
        click(R.id.playbtn);
        assertTrue(isPlaying());
        assertEquals("A", playing());

        click(R.id.nextbtn);
        assertEquals("B", player.songTitleLabel.getText().toString());
        click(R.id.previousbtn);
        // Two steps back from B pass A and wrap to C, the last song.
        click(R.id.previousbtn);
        assertEquals("C", player.songTitleLabel.getText().toString());
        assertTrue(isPlaying());
        // Untagged files have no embedded picture, so the placeholder is shown.
        assertEquals(R.drawable.fsbackground, shadowOf(player.background.getBackground()).getCreatedFromResId());

        // The screen goes (Android unbinds it) while the started service stays, then Next.
        PlayerActivities.musicSrv.onUnbind(null);
        // Next from C wraps to A, even though the screen is no longer bound.
        click(R.id.nextbtn);
        assertEquals("A", playing());
        assertTrue(isPlaying());
    }

    @Test
    public void withNoSongsPlayAndPreviousLeaveTheAppRunning() throws Exception {
        // With no songs, Play and Previous must neither play nor close the screen, and the title
        // stays empty.
        start();
        click(R.id.playbtn);
        click(R.id.previousbtn);
        assertFalse(isPlaying());
        assertFalse(player.isFinishing());
        assertEquals("", player.songTitleLabel.getText().toString());
    }

    @Test
    public void progressFollowsThePlayerAndMovingItSeeks() throws Exception {
        start("A");
        click(R.id.playbtn);
        // 90000 ms at 50% means a 180000 ms song here; moving the bar to 25% must then seek to
        // 45000.
        idle(90000);
        assertEquals(50, player.songProgressBar.getProgress());

        player.songProgressBar.setProgress(25);
        shadowOf(player.songProgressBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.songProgressBar);
        idle(0);
        assertEquals(45000, PlayerActivities.musicSrv.getPosn());
    }

    @Test
    public void completionFollowsRepeatShuffleAndFavouritesOrder() throws Exception {
        favourites("B", "D");
        start("A", "B", "C", "D");
        click(R.id.playbtn);
        // A is playing, so completion moves on to B.
        complete();
        assertEquals("B", playing());
        click(R.id.repeatbtn);
        // With repeat on, completion replays B.
        complete();
        assertEquals("B", playing());
        click(R.id.repeatbtn);

        PlayerActivities.isPlay_favourate = true;
        // In favourites mode the order is [B, D]: from B it goes to D, then wraps back to B.
        complete();
        assertEquals("D", playing());
        complete();
        assertEquals("B", playing());

        click(R.id.shufflebtn);
        assertTrue(PlayerActivities.isShuffle && PlayerActivities.musicSrv.shuffle);
        // With shuffle on, every completion must stay within the favourites B and D.
        for (int i = 0; i < 10; i++) {
            complete();
            assertTrue(playing().equals("B") || playing().equals("D"));
        }
        PlayerActivities.isPlay_favourate = false;
        // Index 3 is D; with favourites off, shuffle's Next must pick another song.
        PlayerActivities.musicSrv.setSong(3);
        click(R.id.nextbtn);
        assertFalse(playing().equals("D"));

        // Shuffle's Next with one favourite, the one playing, plays it again. Robolectric ignores
        // test timeouts, so a Next that never returns ends the run.
        PlayerActivities.listfav_song.remove(1);
        PlayerActivities.isPlay_favourate = true;
        PlayerActivities.musicSrv.setSong(1);
        // Halts the whole JVM after 60 s unless it is interrupted first.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(60000);
                System.err.println("Next with shuffle on did not return");
                Runtime.getRuntime().halt(1);
            } catch (InterruptedException returned) {
            }
        });
        watchdog.start();
        try {
            click(R.id.nextbtn);
        } finally {
            // Interrupted whether or not the click threw, so a passing run is never halted.
            watchdog.interrupt();
        }
        assertEquals("B", playing());
    }

    @Test
    public void choosingAPresetMakesItTheEqualizersPreset() throws Exception {
        start("A");
        Spinner presets = (Spinner) player.findViewById(R.id.presets);
        assertEquals("Custom", ((TextView) presets.getAdapter().getView(0, null, presets)).getText().toString());
        // Slot 0 is Custom and slot 3 is Dance; choosing Dance must set equalizer preset 2.
        assertEquals("Dance", ((TextView) presets.getAdapter().getView(3, null, presets)).getText().toString());
        presets.setSelection(3);
        idle(0);
        assertTrue(player.mEqualizer.getEnabled());
        assertEquals(2, player.mEqualizer.getCurrentPreset());
        // Going back to Custom leaves preset 2 in place.
        presets.setSelection(0);
        idle(0);
        assertEquals(2, player.mEqualizer.getCurrentPreset());
    }

    @Test
    public void backFromTheSongListShowsTheReturnedSongAndBackOpensTheExitScreen() throws Exception {
        start("A", "B", "C");
        click(R.id.songlistbtn);
        Intent toList = shadowOf(player).getNextStartedActivityForResult().intent;
        // Builds the song list from the very intent the player sent. Item 2 is C, and its back
        // press sets the result.
        SongListShow list = Robolectric.buildActivity(SongListShow.class, toList).setup().get();
        list.playSelectedItem(2);
        list.onBackPressed();
        // Hands the list's result code and data to the player as Android would.
        shadowOf(player).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("C", player.songTitleLabel.getText().toString());

        // Back on the player opens the exit screen rather than finishing.
        player.onBackPressed();
        assertEquals(CloseActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationButtonsPlayPauseSkipAndClose() throws Exception {
        start("A", "B", "C");
        ServiceMusic service = PlayerActivities.musicSrv;
        click(R.id.playbtn);
        // Lets the service post its notification; exactly one must exist.
        idle(200);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());

        // Request code 1 is play/pause, 2 previous, 3 next and 5 close. Play/pause also switches
        // the screen's button icon.
        press(1, ServiceMusic.ACTION_PLAY_PAUSE);
        assertFalse(isPlaying());
        assertEquals(R.drawable.play, shown(PlayerActivities.playbtn));
        press(1, ServiceMusic.ACTION_PLAY_PAUSE);
        assertTrue(isPlaying());
        press(3, ServiceMusic.ACTION_NEXT);
        assertEquals("B", playing());
        press(2, ServiceMusic.ACTION_PREVIOUS);
        assertEquals("A", playing());

        // Close must finish the screen, clear musicSrv, unbind once and stop the service.
        press(5, ServiceMusic.ACTION_CLOSE);
        assertTrue(player.isFinishing());
        assertNull(PlayerActivities.musicSrv);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(ServiceMusic.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // onDestroy is called directly; afterwards the notification must be gone.
        service.onDestroy();
        assertEquals(0, shadowOf(manager).size());
    }

    /** Sends what the notification's button with this request code holds, as Android does. */
    void press(int requestCode, String action) {
        // FLAG_NO_CREATE returns only a PendingIntent the service already made with this request
        // code and action.
        PendingIntent button = PendingIntent.getService(app, requestCode, new Intent(action), PendingIntent.FLAG_NO_CREATE);
        // Delivers the saved intent straight to onStartCommand.
        PlayerActivities.musicSrv.onStartCommand(shadowOf(button).getSavedIntent(), 0, 1);
    }

    @Test
    public void headsetUnplugAndRingingCallPause() throws Exception {
        start("A");
        click(R.id.playbtn);
        idle(200);
        // A headset state of 0 means unplugged, which must pause playback.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(0);
        assertFalse(isPlaying());

        click(R.id.playbtn);
        // A ringing call must pause playback and set the screen's button back to the play icon.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra("state", TelephonyManager.EXTRA_STATE_RINGING));
        idle(0);
        assertFalse(isPlaying());
        assertEquals(R.drawable.play, shown(PlayerActivities.playbtn));
    }
}
