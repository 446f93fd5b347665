/*
 * Plays songs through one MediaPlayer in a bound, started service, and mirrors playback state into
 * a notification and into the PlayerActivities screen. A client binds and gets the instance from
 * MusicBinder, then calls setList with the activity and song list, and setSong and playSong to
 * start a track. playNext, playPrev and onCompletion choose the next index either from the whole
 * list or, when the static favourites flag is set, from the default positions of the static
 * favourite songs. onPrepared schedules the notification, and its buttons send action intents back
 * to onStartCommand, which dispatches them.
 */
package mcp.musicequilizer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import mcp.musicequilizer.helper.Song;

import static mcp.musicequilizer.PlayerActivities.isPlay_favourate;
import static mcp.musicequilizer.PlayerActivities.isRepeat;
import static mcp.musicequilizer.PlayerActivities.isShuffle;
import static mcp.musicequilizer.PlayerActivities.listfav_song;

public class ServiceMusic extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Activity given to setList; it is null until then, and most UI updates cast it to
     * PlayerActivities.
     */
    Activity context;
    private MediaPlayer player;
    private ArrayList<Song> songsList;
    private Random rand;
    /**
     * Index into songsList even in favourites mode, because favourites are identified by their
     * default position in the full list.
     */
    private int songPosn;
    private final IBinder musicBind = new MusicBinder();
    SongsHandler songManager;
    HeadPhoneReceiver myReceiver;
    String songTitle;
    /**
     * Static and shared across the service; onStartCommand writes button images into it, so it is
     * only usable once showControllerInNotification has created it.
     */
    public static RemoteViews mRemoteViews;

    /**
     * Used as the actions of the notification button intents and matched again in onStartCommand.
     */
    final static public String ACTION_PREVIOUS = "mcp.musicequilizer.ACTION_PREVIOUS";
    final static public String ACTION_PLAY_PAUSE = "mcp.musicequilizer.ACTION_PLAY_PAUSE";
    final static public String ACTION_NEXT = "mcp.musicequilizer.ACTION_NEXT";
    final static public String ACTION_RESUME1 = "mcp.musicequilizer.ACTION_RESUME1";
    final static public String ACTION_CLOSE = "mcp.musicequilizer.ACTION_CLOSE";

    /**
     * Both are assigned only in showControllerInNotification, which is why onDestroy checks the
     * manager for null.
     */
    Notification mNotification;
    NotificationManager mNotifiManager;

    public ServiceMusic() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder, so each client reaches this one instance through
        // getService.
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The started service outlives its clients, so the player is released in onDestroy.
        // Returning false means onRebind is never called for later binds.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent != null) {

            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // Toggles on the player's current state and updates both the notification button
                // and the activity button so the two stay in step.
                if (action.equals(ACTION_PLAY_PAUSE)) {

                    try {

                        if (getPlayer() != null) {

                            if (isPng()) {
                                pausePlayer();

                                mRemoteViews.setImageViewResource(R.id.playbtn, R.drawable.playnot);
                                ((PlayerActivities) context).playbtn.setImageResource(R.drawable.play);

                            } else {
                                getPlayer().start();

                                mRemoteViews.setImageViewResource(R.id.playbtn, R.drawable.pausenot);
                                ((PlayerActivities) context).playbtn.setImageResource(R.drawable.pause);
                            }
                        }
                        // The RemoteViews were changed in place, so the same notification id 1 is
                        // posted again to push the new image.
                        mNotifiManager.notify(1, mNotification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals(ACTION_NEXT)) {

                    try {
                        // playNext changes songPosn and starts the track, so the background is
                        // drawn from the index it leaves behind.
                        playNext();
                        ((PlayerActivities) context).setImageAsBackground(getSongIndex());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (action.equals(ACTION_PREVIOUS)) {

                    try {
                        playPrev();
                        ((PlayerActivities) context).setImageAsBackground(getSongIndex());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (action.equals(ACTION_RESUME1)) {

                    try {
                        // CLEAR_TOP brings an existing PlayerActivities to the front by finishing
                        // any activities above it, instead of stacking a new copy.
                        Intent intentres = new Intent(this, PlayerActivities.class);
                        intentres.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentres.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intentres);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals(ACTION_CLOSE)) {

                    try {
                        ((PlayerActivities) context).closeApp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The superclass returns a sticky start mode, so the system may recreate the service with
        // a null intent, which the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    public void onCompletion(MediaPlayer mp) {
        try {
            //check if playback has reached the end of a track
            int songindexInfavourate[] = new int[listfav_song.size()];
            for (int i = 0; i < listfav_song.size(); i++) {
                songindexInfavourate[i] = listfav_song.get(i).getDefaultSongPosition();
            }

            // Completion reads the static isRepeat and isShuffle flags from PlayerActivities,
            // while playNext reads this service's own shuffle field. PlayerActivities toggles
            // the two together.
            if (isRepeat) {
                // Repeat replays the same songPosn without moving it.
                playSong();
            } else if (isShuffle) {

                if (isPlay_favourate) {
                    // Unlike playNext, this pick is not redrawn, so shuffle on completion can land
                    // on the track that just ended.
                    songPosn = songindexInfavourate[rand.nextInt(songindexInfavourate.length)];
                } else {
                    songPosn = rand.nextInt(songsList.size());
                }

                ((PlayerActivities) context).setImageAsBackground(songPosn);
                playSong();
            } else {
                if (isPlay_favourate) {
                    // With a single favourite the track is not looped; playback pauses and the
                    // button shows play.
                    if (songindexInfavourate.length == 1) {
                        pausePlayer();
                    ((PlayerActivities) context).playbtn.setImageResource(R.drawable.play);

                    } else {
                        // The last favourite is detected by title, not index. With [4, 9, 2] and
                        // songPosn 9, the loop finds 9 at i = 1 and moves to 2; with songPosn 2 it
                        // wraps to 4. If songPosn is not a favourite, the loop matches nothing and
                        // the current track plays again.
                        if (!(songsList.get(songindexInfavourate[songindexInfavourate.length - 1]).getTitle().equalsIgnoreCase(songsList.get(songPosn).getTitle()))) {
                            for (int i = 0; i < songindexInfavourate.length; i++) {
                                if (songPosn == songindexInfavourate[i]) {
                                    songPosn = songindexInfavourate[i + 1];
                                    break;
                                }
                            }
                        } else {
                            songPosn = songindexInfavourate[0];
                        }
                        ((PlayerActivities) context).setImageAsBackground(songPosn);
                        playSong();
                    }
                } else {
                    // Plain advance wraps at the end: with 5 songs, index 4 goes to 0.
                    if (songPosn < (songsList.size() - 1)) {
                        songPosn = songPosn + 1;
                        ((PlayerActivities) context).setImageAsBackground(songPosn);
                        playSong();
                    } else {
                        songPosn = 0;
                        playSong();
                        ((PlayerActivities) context).setImageAsBackground(songPosn);
                    }
                }
            }
            // Refreshes any shown song list so it reflects the new current track.
            if (SongListShow.adapter != null) {
                SongListShow.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are reapplied; returning false tells MediaPlayer the error was not handled, so it
     * goes on to call onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        //invoked when there is an error
        initMusicPlayer();
        return false;
    }

    /**
     * The Handler binds to the calling thread's looper, and the 100 ms delay posts the
     * notification just after playback starts.
     */
    public void onPrepared(MediaPlayer mp) {
        //method invoked when the media source is ready for playback
        //start playback
        initMusicPlayer();
        mp.start();
        new Handler().postDelayed(new NotificationUpdater(), 100);
    }

    @Override
    public void onCreate() {
        //create the service
        super.onCreate();
        //initialize position
        songPosn = 0;
        //create player
        player = new MediaPlayer();

        rand = new Random();

        initMusicPlayer();
        songManager = new SongsHandler(this);

        myReceiver = new HeadPhoneReceiver();
        // Registered here and unregistered in onDestroy, so it lives exactly as long as the
        // service.
        registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

    }

    /**
     * The partial wake lock keeps the CPU running during playback with the screen off; it needs
     * the WAKE_LOCK permission.
     */
    public void initMusicPlayer() {
        //set player properties
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * Must run before playSong or any navigation, since those index songsList and cast the
     * activity.
     */
    public void setList(Activity context, ArrayList<Song> theSongs) {
        songsList = theSongs;
        this.context = context;
    }

    /**
     * Lets a bound client call this service's methods directly in the same process.
     */
    public class MusicBinder extends Binder {
        ServiceMusic getService() {
            return ServiceMusic.this;
        }
    }

    /**
     * reset returns the player to idle so a new data source can be set; with an empty list it only
     * stops the current track.
     */
    public void playSong() {

        player.reset();
        if (songsList.size() > 0) {
            // With songs in the list, songPosn is a valid index into it.
            Song playSong = songsList.get(songPosn);
            songTitle = playSong.getTitle();

            try {

                player.setDataSource(playSong.getPath());

                // Synchronous prepare lets start follow at once, after which the activity's title,
                // button and 0 to 100 progress bar are set for the new track.
                player.prepare();
                player.start();
                ((PlayerActivities) context).songTitleLabel.setText(songTitle);
                ((PlayerActivities) context).playbtn.setImageResource(R.drawable.pause);
                ((PlayerActivities) context).songProgressBar.setProgress(0);
                ((PlayerActivities) context).songProgressBar.setMax(100);

                ((PlayerActivities) context).updateProgressBar();
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the index; nothing plays until playSong is called.
     */
    public void setSong(int songIndex) {
        songPosn = songIndex;
    }

    public int getSongIndex() {
        return songPosn;
    }

    /**
     * Position and duration come straight from the player in milliseconds.
     */
    public int getPosn() {
        return player.getCurrentPosition();
    }

    public int getDur() {
        return player.getDuration();
    }

    public boolean isPng() {
        return player.isPlaying();
    }

    public void pausePlayer() {
        player.pause();
    }

    public void seek(int posn) {
        player.seekTo(posn);
    }

    public void go() {
        player.start();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Mirror of the favourites logic in playNext. With [4, 9, 2], songPosn 2 steps back to 9, and
     * songPosn 4, matching the first favourite by title, wraps to 2. Outside favourites, index 0
     * of 5 songs wraps to 4.
     */
    public void playPrev() {

        int songindexInfavourate[] = new int[listfav_song.size()];

        for (int i = 0; i < listfav_song.size(); i++) {
            songindexInfavourate[i] = listfav_song.get(i).getDefaultSongPosition();
        }

        // The search starts at i = 1 because the first favourite was already handled by the wrap
        // branch.
        if (isPlay_favourate) {
            if (!(songsList.get(songindexInfavourate[0]).getTitle().equalsIgnoreCase(songsList.get(songPosn).getTitle()))) {
                for (int i = 1; i < songindexInfavourate.length; i++) {
                    if (songPosn == songindexInfavourate[i]) {
                        songPosn = songindexInfavourate[i - 1];
                        break;
                    }
                }

            } else {
                songPosn = songindexInfavourate[songindexInfavourate.length - 1];
            }
            playSong();
        } else {
            songPosn--;
            if (songPosn < 0) songPosn = songsList.size() - 1;
            playSong();
        }
    }

    public void playNext() {

        try {

            int songindexInfavourate[] = new int[listfav_song.size()];
            for (int i = 0; i < listfav_song.size(); i++) {
                songindexInfavourate[i] = listfav_song.get(i).getDefaultSongPosition();
            }
            // Reads this service's own shuffle field, which setShuffle toggles.
            if (shuffle) {
                int newSong = songPosn;
                // This redraws until the pick differs from the current index, so shuffle never
                // repeats the same track twice in a row, unless it has only one to pick from.
                while (newSong == songPosn) {

                    if (isPlay_favourate) {
                        newSong = songindexInfavourate[rand.nextInt(songindexInfavourate.length)];
                    } else {
                        newSong = rand.nextInt(songsList.size());
                    }
                    // With fewer than two candidates no different track exists, so the loop stops
                    // rather than spinning forever. An empty favourites list makes nextInt throw,
                    // the catch prints it, and nothing plays.
                    if ((isPlay_favourate ? songindexInfavourate.length : songsList.size()) < 2) break;
                }
                songPosn = newSong;
            } else {
                if (!isPlay_favourate) {
                    songPosn++;
                    if (songPosn >= songsList.size()) songPosn = 0;
                } else {
                    // Same title-based wrap as onCompletion: the last favourite goes to the first,
                    // and any other favourite goes to the one after it.
                    if (!(songsList.get(songindexInfavourate[songindexInfavourate.length - 1]).getTitle().equalsIgnoreCase(songsList.get(songPosn).getTitle()))) {
                        for (int i = 0; i < songindexInfavourate.length; i++) {
                            if (songPosn == songindexInfavourate[i]) {
                                songPosn = songindexInfavourate[i + 1];
                                break;
                            }
                        }
                    } else {
                        songPosn = songindexInfavourate[0];
                    }
                }
            }
            playSong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id 1 matches the id used by every notify call, so this removes the controller notification.
     */
    @Override
    public void onDestroy() {
        try {
            if (mNotifiManager != null) {
                mNotifiManager.cancel(1);
            }
            if (myReceiver != null) {
                unregisterReceiver(myReceiver);
            }
            player.stop();
            player.release();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts off; only playNext reads it.
     */
    boolean shuffle = false;

    public void setShuffle() {
        if (shuffle) shuffle = false;
        else shuffle = true;
    }

    /**
     * Runnable posted from onPrepared so the notification is built on the handler's thread after a
     * delay.
     */
    class NotificationUpdater implements Runnable {

        @Override
        public void run() {
            showControllerInNotification();
        }
    }

    /**
     * The static RemoteViews is created once and then rewritten, so button images set elsewhere
     * persist across rebuilds.
     */
    private void showControllerInNotification() {

        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_control_bar);
        }

        mRemoteViews.setTextViewText(R.id.title, songTitle);

        Intent btn1 = new Intent(ACTION_PLAY_PAUSE);
        // Each button gets its own request code and action, so the five PendingIntents stay
        // distinct and each one reaches onStartCommand with its own action.
        PendingIntent pendingIntent1 = PendingIntent.getService(getApplicationContext(), 1, btn1, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.playbtn, pendingIntent1);

        Intent btn2 = new Intent(ACTION_PREVIOUS);
        PendingIntent pendingIntent2 = PendingIntent.getService(getApplicationContext(), 2, btn2, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.previousbtn, pendingIntent2);

        Intent btn3 = new Intent(ACTION_NEXT);
        PendingIntent pendingIntent3 = PendingIntent.getService(getApplicationContext(), 3, btn3, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.nextbtn, pendingIntent3);

        Intent btn4 = new Intent(ACTION_RESUME1);
        PendingIntent pendingIntent4 = PendingIntent.getService(getApplicationContext(), 4, btn4, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.iconsm, pendingIntent4);

        Intent btn5 = new Intent(ACTION_CLOSE);
        PendingIntent pendingIntent5 = PendingIntent.getService(getApplicationContext(), 5, btn5, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.close, pendingIntent5);

        //Instantiate a Builder object.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        // Set the Icon for the notification tray
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Not ongoing, so the user can swipe the notification away while the service keeps
        // running.
        builder.setOngoing(false);

        // The timestamp is refreshed on each rebuild, one per prepared track.
        builder.setWhen(System.currentTimeMillis());
        builder.setContent(mRemoteViews);
        // Get an instance of the Notification Manager
        mNotification = builder.build();
        // The manager is kept in a field so onStartCommand and onDestroy can reuse it.
        mNotifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and post it to the notification drawer
        mNotifiManager.notify(1, mNotification);
    }


    /**
     * Resumes from the current position without re-preparing, just like go.
     */
    public void play() {
        getPlayer().start();
    }

    /**
     * Removing the app's task from recents closes the app through the activity before the default
     * handling runs.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            ((PlayerActivities) context).closeApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTaskRemoved(rootIntent);
    }
}
