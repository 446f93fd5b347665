/*
 * Pauses the shared player on every phone-state broadcast whose state is ringing, idle or
 * off-hook, and sets the main play button to its play image. Each branch checks that the service
 * and its player exist and that it is playing before pausing. Because idle also pauses, playback
 * is never resumed when a call ends.
 */
package mcp.musicequilizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state extra is compared against the three TelephonyManager values in turn, and any
        // other value does nothing.
        if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {
         try {
                if (PlayerActivities.musicSrv != null && PlayerActivities.musicSrv.getPlayer() != null && PlayerActivities.musicSrv.getPlayer().isPlaying()) {
                    PlayerActivities.musicSrv.getPlayer().pause();
                    PlayerActivities.playbtn.setImageResource(R.drawable.play);
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
           try {
                if (PlayerActivities.musicSrv != null && PlayerActivities.musicSrv.getPlayer() != null && PlayerActivities.musicSrv.getPlayer().isPlaying()) {
                    PlayerActivities.musicSrv.getPlayer().pause();
                    PlayerActivities.playbtn.setImageResource(R.drawable.play);
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        } else if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
          try {
                if (PlayerActivities.musicSrv != null && PlayerActivities.musicSrv.getPlayer() != null && PlayerActivities.musicSrv.getPlayer().isPlaying()) {
                    PlayerActivities.musicSrv.getPlayer().pause();
                    PlayerActivities.playbtn.setImageResource(R.drawable.play);
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }


    }
}
