package mcp.musicequilizer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, as Android would: the media store holds the audio
 * files of the folder given, MediaPlayer knows them, bindService reaches ServiceMusic, and the
 * launcher activity opens the player. Then it presses play and prints what the screen shows.
 * Run: mvn -q test-compile exec:java -Dexec.args=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader: the folder reaches it as a property.
        System.setProperty("songs", args[0]);
        // JUnitCore honours @RunWith, so start() runs inside Robolectric.
        Result result = new JUnitCore().run(StartApp.class);
        if (!result.wasSuccessful()) {
            // Only the first failure's trace is printed.
            System.out.println(result.getFailures().get(0).getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        PlayerActivities player = launch(new File(System.getProperty("songs")));
        PlayerActivities.playbtn.performClick();
        System.out.println(PlayerActivities.songsList.size() + " songs; playing: " + player.songTitleLabel.getText());
    }

    /** Does the host's part for the audio files in folder, then starts the app's launcher. */
    static PlayerActivities launch(File folder) {
        Application app = RuntimeEnvironment.getApplication();
        // AppCompat's resources load drawable classes through the JVM's class loader, which here
        // holds android-all outside Robolectric's sandbox. Android caches each drawable class once
        // loaded: loading the progress spinner's through the app's own resources first keeps
        // ProgressBar and ProgressDialog working on AppCompat screens.
        new ProgressBar(app);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // listFiles gives null when the path is not a folder, and sort then throws; every entry,
        // subfolders too, becomes a row.
        File[] files = folder.listFiles();
        // Sorted by name, rows get ascending _ids in that order.
        Arrays.sort(files);
        for (File file : files) {
            // What Android's scanner records for an untagged file.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // Only the last extension goes: "Blue Moon.mp3" gives "Blue Moon", "a.b.ogg" gives
            // "a.b", "notes" stays "notes".
            values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
            values.put(MediaStore.Audio.AudioColumns.ARTIST, "<unknown>");
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // ShadowMediaPlayer fails at setDataSource on a path it was not given; each file plays
            // for 180000 ms, 3 minutes, and prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // One created service answers every bind to ServiceMusic, all getting the same binder.
        ServiceMusic service = Robolectric.buildService(ServiceMusic.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceMusic.class), service.onBind(null));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher screen only starts the player, which is built from the intent it sent.
        Robolectric.buildActivity(activityOf(launcher), launcher).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        PlayerActivities player = (PlayerActivities) Robolectric.buildActivity(activityOf(next), next).setup().get();
        // Runs work the screens posted to the main thread before the player is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
