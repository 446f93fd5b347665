package mcp.musicequilizer;

import android.app.Application;
import android.os.Looper;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import mcp.musicequilizer.database.DatabaseHandler;
import mcp.musicequilizer.helper.Song;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as StartApp does, on untagged audio files with the given titles. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder songs = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    PlayerActivities player;

    PlayerActivities start(String... titles) throws IOException {
        // A new process starts with these as the classes declare them.
        PlayerActivities.isRepeat = PlayerActivities.isShuffle = PlayerActivities.isPlay_favourate = false;
        // Robolectric runs every test in one JVM, so statics from an earlier test would carry
        // over.
        SongListShow.adapter = null;
        ServiceMusic.mRemoteViews = null;
        for (String title : titles) {
            songs.newFile(title + ".mp3");
        }
        return player = StartApp.launch(songs.getRoot());
    }

    /** Marks these titles as favourites in the database, as an earlier run of the app would. */
    void favourites(String... titles) {
        for (String title : titles) {
            // Each title becomes one favourite row.
            new DatabaseHandler(app).addData(new Song(0, title, null, null, true, 0));
        }
    }

    static void idle(long ms) {
        // Advances the main looper's clock so delayed posts, such as the 100 ms progress task, get
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String playing() {
        // Throws if the service is not bound or the list is empty.
        return PlayerActivities.songsList.get(PlayerActivities.musicSrv.getSongIndex()).getTitle();
    }

    static boolean isPlaying() {
        return PlayerActivities.musicSrv.isPng();
    }
}
