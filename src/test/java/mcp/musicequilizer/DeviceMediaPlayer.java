package mcp.musicequilizer;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer, made to behave as Android's: a call in a wrong state throws or reports
 * an error, and setting the stream type that the player already has changes nothing (Android's
 * native player returns at once, in any state). Named in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    public DeviceMediaPlayer() {
        // EMULATE reproduces a device's response to a wrong-state call, rather than ignoring it or
        // failing with an assertion.
        setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
    }

    @Implementation
    @Override
    protected void setAudioStreamType(int streamType) {
        // Only a change of stream type reaches Robolectric's state checks.
        if (streamType != getTheAudioStreamType()) {
            super.setAudioStreamType(streamType);
        }
    }
}
