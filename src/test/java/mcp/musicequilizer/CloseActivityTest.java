/*
 * Tests the exit screen against a local MoreAppsServer that offers twelve apps. Before each test,
 * Apis.Host is pointed at the server and the cached app list is cleared. open() builds the screen
 * and waits for Ion to finish its request. The tests then check the grid and its cells' links, the
 * fall-back when the server fails, and the exit dialog's No, Yes and rate paths.
 */
package mcp.musicequilizer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import host.MoreAppsServer;
import mcp.musicequilizer.extra.CloseActivity;
import mcp.musicequilizer.extra.StartingActivity;
import mcp.musicequilizer.moreapps.Apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CloseActivityTest extends AppTestBase {

    MoreAppsServer server;

    @Before
    public void serve() throws Exception {
        server = new MoreAppsServer(0, "App 1", "App 2", "App 3", "App 4", "App 5", "App 6",
                "App 7", "App 8", "App 9", "App 10", "App 11", "App 12");
        Apis.Host = server.host();
        // Clears what an earlier test fetched, so each test starts with an empty cache.
        Apis.apps_list.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the exit screen and waits until its more-apps request has been answered. */
    CloseActivity open() throws InterruptedException {
        CloseActivity close = Robolectric.buildActivity(CloseActivity.class).setup().get();
        // Waits at most 250 × 20 ms = 5 s. Idling the main looper each round lets Ion deliver its
        // callbacks to the screen.
        for (int i = 0; i < 250 && Ion.getDefault(close).getPendingRequestCount(close) > 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        // One more idle runs anything posted by the last response.
        idle(0);
        return close;
    }

    Intent opened() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void exitScreenShowsTheServersAppsAndKeepsThemWhenTheServerFails() throws Exception {
        RecyclerView grid = (RecyclerView) open().findViewById(R.id.rvSC);
        assertEquals(12, grid.getAdapter().getItemCount());
        // Twelve apps laid out four per row.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        RecyclerView.Adapter cells = grid.getAdapter();
        RecyclerView.ViewHolder cell = cells.createViewHolder(grid, 0);
        // Binds the fourth app, so its cell shows "App 4".
        cells.bindViewHolder(cell, 3);
        assertEquals("App 4", ((TextView) cell.itemView.findViewById(R.id.appname)).getText().toString());
        cell.itemView.performClick();
        // A tap opens the app's link as the server gave it.
        assertEquals("market://details?id=app.4", opened().getDataString());

        // With the server failing, the new screen gets no adapter, yet the list from the first
        // fetch is kept.
        server.status = 500;
        assertNull(((RecyclerView) open().findViewById(R.id.rvSC)).getAdapter());
        assertEquals(12, Apis.apps_list.size());
    }

    @Test
    public void backAsksBeforeExitingWithAtMostNineApps() throws Exception {
        CloseActivity close = open();
        close.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The dialog's grid is capped at nine apps, though twelve are known.
        assertEquals(9, ((RecyclerView) exit.findViewById(R.id.moreAppsRec)).getAdapter().getItemCount());

        // No restarts the app at StartingActivity in a fresh task, with the old task cleared.
        exit.findViewById(R.id.btnNo).performClick();
        Intent restart = opened();
        assertEquals(StartingActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // Yes shows a thanks dialog whose texts use a custom typeface.
        exit.findViewById(R.id.btnYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertNotEquals(Typeface.DEFAULT, ((TextView) thanks.findViewById(R.id.txt1)).getTypeface());
        assertNotEquals(Typeface.DEFAULT, ((TextView) thanks.findViewById(R.id.exit_msg)).getTypeface());
        thanks.findViewById(R.id.rate).performClick();
        // Rate opens this app's own store page.
        assertEquals("market://details?id=mcp.musicequilizer", opened().getDataString());
    }
}
