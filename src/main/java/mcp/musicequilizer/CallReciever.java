/*
 * Pauses the shared player and sets the main play button to its play image when a phone-state
 * broadcast says the phone is ringing or off-hook. When the call goes idle, playback is left alone
 * and only the button image is reset if the player is not playing. Each branch first checks that
 * the service and its player exist.
 */
package mcp.musicequilizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class CallReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getStringExtra("state").equals(
                TelephonyManager.EXTRA_STATE_RINGING)) {
            if(PlayerActivities.musicSrv != null &&PlayerActivities.musicSrv.getPlayer()!=null&& PlayerActivities.musicSrv.getPlayer().isPlaying()) {
                PlayerActivities.musicSrv.getPlayer().pause();
                PlayerActivities.playbtn.setImageResource(R.drawable.play);
            }
        } else if (intent.getStringExtra("state").equals(
                TelephonyManager.EXTRA_STATE_IDLE)) {
            // Playback is not restarted when the call ends, so the button shows play.
            if(PlayerActivities.musicSrv != null &&PlayerActivities.musicSrv.getPlayer()!=null&& !PlayerActivities.musicSrv.getPlayer().isPlaying()) {
                PlayerActivities.playbtn.setImageResource(R.drawable.play);
            }

        } else if (intent.getStringExtra("state").equals(
                TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            // Off-hook is handled like ringing, so answering a call that did not ring here also
            // pauses playback.
            if(PlayerActivities.musicSrv != null &&PlayerActivities.musicSrv.getPlayer()!=null&& PlayerActivities.musicSrv.getPlayer().isPlaying()) {
                PlayerActivities.musicSrv.getPlayer().pause();
                PlayerActivities.playbtn.setImageResource(R.drawable.play);
            }
        }
    }
}
