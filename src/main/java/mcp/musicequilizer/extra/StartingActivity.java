package mcp.musicequilizer.extra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mcp.musicequilizer.PlayerActivities;

/**
 * The launcher: opens the player screen and closes itself.
 */
public class StartingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PlayerActivities.class));
        // Finishing at once keeps this screen out of the back stack.
        finish();
    }
}
