/*
 * Checks that the app starts on the player with its songs sorted by title, so Zebra then Apple
 * becomes Apple then Zebra, shows the first title and plays that song on play.
 */
package mcp.musicequilizer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartAppTest extends AppTestBase {

    @Test
    public void startsOnThePlayerWithTheSongsInTitleOrderAndPlaysTheFirst() throws Exception {
        start("Zebra", "Apple");
        assertFalse(player.isFinishing());
        assertEquals("Apple", PlayerActivities.songsList.get(0).getTitle());
        assertEquals("Zebra", PlayerActivities.songsList.get(1).getTitle());
        assertEquals("Apple", player.songTitleLabel.getText().toString());

        PlayerActivities.playbtn.performClick();
        assertTrue(isPlaying());
        assertEquals("Apple", playing());
    }
}
