/*
 * Runs the player screen. On creation it loads the playlist from SongsHandler, collects the
 * favourites into listfav_song, starts and binds ServiceMusic, and wires the buttons, seek bar and
 * preset spinner to the bound service. When the binding connects, the service receives songsList
 * and an Equalizer is attached to the service player's audio session. A handler task polls the
 * service to move the progress bar. The song list screen is opened for a result, and the index it
 * returns updates the title and background; closeApp tears all of this down.
 */
package mcp.musicequilizer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import mcp.musicequilizer.extra.CloseActivity;
import mcp.musicequilizer.helper.Song;

/**
 * Player screen over the bound ServiceMusic. Its static members are shared with the song list, the
 * favourites screen, the receivers and the service.
 */
public class PlayerActivities extends AppCompatActivity {

    /**
     * Replaced in onCreate by SongsHandler's playlist. Its indexes are the ones the service, the
     * song list's result and setImageAsBackground all use.
     */
    public static ArrayList<Song> songsList = new ArrayList<>();
    /**
     * Rebuilt in onCreate from the songs whose fav flag is set, keeping songsList order.
     */
    public static ArrayList<Song> listfav_song = new ArrayList<>();
    /**
     * Null until the binding connects, and cleared again on disconnect or in closeApp.
     */
    public static ServiceMusic musicSrv;
    /**
     * The repeat and shuffle buttons flip isRepeat and isShuffle. onCreate resets none of the
     * three.
     */
    public static boolean isPlay_favourate, isRepeat, isShuffle;
    /**
     * Static, so its icon can be switched from outside this screen; the tests show the
     * notification's play/pause doing so.
     */
    public static ImageButton playbtn;

    TextView songTitleLabel;
    SeekBar songProgressBar;
    View background;
    /**
     * Exists only once the service has connected.
     */
    Equalizer mEqualizer;
    /**
     * One retriever, reused for every background lookup.
     */
    MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
    private Intent playIntent;
    private Handler mHandler = new Handler();

    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicSrv = ((ServiceMusic.MusicBinder) service).getService();
            musicSrv.setList(PlayerActivities.this, songsList);
            // Priority 0 on the service player's audio session, so presets act on that player's
            // output.
            mEqualizer = new Equalizer(0, musicSrv.getPlayer().getAudioSessionId());
            mEqualizer.setEnabled(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service's process is lost, not on unbindService.
            musicSrv = null;
        }
    };

    /**
     * Sets the bar as a percentage of the song: 45000 ms into a 180000 ms song gives 25. The 100L
     * makes the product long, so long positions don't overflow int.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // While paused the bar stays still, but the task keeps rescheduling itself.
            if (musicSrv.isPng()) {
                songProgressBar.setProgress((int) (musicSrv.getPosn() * 100L / musicSrv.getDur()));
            }
            // Repeats every 100 ms until removeCallbacks stops it.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        background = findViewById(R.id.playerbg);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        playbtn = (ImageButton) findViewById(R.id.playbtn);

        songsList = new SongsHandler(this).getPlayList();
        listfav_song = new ArrayList<>();
        for (Song song : songsList) {
            if (song.getFav()) {
                listfav_song.add(song);
            }
        }

        // Starting the service before binding keeps it running after the screen unbinds. The tests
        // rely on this when Next still works after onUnbind.
        playIntent = new Intent(this, ServiceMusic.class);
        startService(playIntent);
        bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);

        // The first song is shown but not played. With an empty list the title stays empty.
        if (songsList.size() > 0) {
            songTitleLabel.setText(songsList.get(0).getTitle());
            setImageAsBackground(0);
        }

        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicSrv.isPng()) {
                    musicSrv.pausePlayer();
                    playbtn.setImageResource(R.drawable.play);
                } else if (musicSrv.songTitle == null) {
                    // Nothing has been played yet.
                    musicSrv.playSong();
                } else {
                    // Resumes the paused song from its position.
                    musicSrv.go();
                    playbtn.setImageResource(R.drawable.pause);
                }
            }
        });
        findViewById(R.id.nextbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicSrv.playNext();
                // The background follows whatever index the service moved to, including
                // wrap-around at either end.
                setImageAsBackground(musicSrv.getSongIndex());
            }
        });
        findViewById(R.id.previousbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicSrv.playPrev();
                setImageAsBackground(musicSrv.getSongIndex());
            }
        });
        findViewById(R.id.repeatbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes; the tests show it takes effect at the next song
                // completion.
                isRepeat = !isRepeat;
            }
        });
        findViewById(R.id.shufflebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShuffle = !isShuffle;
                // The static flag is flipped first, then the service is told, so the two stay in
                // step.
                musicSrv.setShuffle();
            }
        });
        findViewById(R.id.songlistbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; onActivityResult checks only the result code.
                startActivityForResult(new Intent(PlayerActivities.this, SongListShow.class), 1);
            }
        });
        songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns the percentage back into milliseconds: progress 25 of a 180000 ms song
                // seeks to 45000. The long cast keeps the product from overflowing.
                musicSrv.seek((int) ((long) musicSrv.getDur() * seekBar.getProgress() / 100));
            }
        });

        Spinner presets = (Spinner) findViewById(R.id.presets);
        presets.setAdapter(new CustomAdapter(this, R.layout.spinner_row, getResources().getStringArray(R.array.presets)));
        presets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Slot 0 is "Custom": the sound stays as it is.
                if (position > 0) {
                    // Spinner slot n maps to equalizer preset n-1, for example Dance at slot 3
                    // becomes preset 2.
                    mEqualizer.usePreset((short) (position - 1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void updateProgressBar() {
        // Removing the task before posting keeps only one copy of it running, however often this
        // is called.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Shows the song's embedded picture as the screen's background, or the placeholder when it has
     * none.
     */
    public void setImageAsBackground(int songIndex) {
        try {
            // An index outside songsList or a bad path also lands in the catch.
            metaRetriver.setDataSource(songsList.get(songIndex).getPath());
            // Null when the file has no picture; art.length then throws, and the catch shows the
            // placeholder.
            byte[] art = metaRetriver.getEmbeddedPicture();
            background.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    BitmapFactory.decodeByteArray(art, 0, art.length)));
        } catch (Exception e) {
            background.setBackgroundResource(R.drawable.fsbackground);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 with data counts; a missing songIndex defaults to -1 and is
        // ignored.
        if (resultCode == 100 && data != null) {
            int songIndex = data.getIntExtra("songIndex", -1);
            if (songIndex >= 0) {
                songTitleLabel.setText(songsList.get(songIndex).getTitle());
                setImageAsBackground(songIndex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen; it opens the exit screen instead.
        startActivity(new Intent(this, CloseActivity.class));
    }

    /**
     * Ends playback and the service (stopping it releases the player and removes the
     * notification) and closes the screen.
     */
    public void closeApp() {
        // Stopped first, because the task dereferences musicSrv, which is nulled below.
        mHandler.removeCallbacks(mUpdateTimeTask);
        unbindService(musicConnection);
        // Unbinding alone would not end a started service, so it is also stopped.
        stopService(playIntent);
        musicSrv = null;
        finish();
    }
}
