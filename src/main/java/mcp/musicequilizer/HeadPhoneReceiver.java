/*
 * Listens for headset plug broadcasts and, when the headset is unplugged, pauses the shared player
 * if it is playing. On that pause it also switches the notification's play button and the main
 * play button to their play images. A plugged state or any other value is only logged.
 */
package mcp.musicequilizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HeadPhoneReceiver extends BroadcastReceiver {
    String TAG = "checkplug";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // A broadcast without a state extra yields -1 and falls to the default case.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    Log.d(TAG, "Headset is unplugged");
                    try {
                        // The player is only paused when the service and player exist and it is
                        // actually playing, so unplugging while paused changes nothing.
                        if (PlayerActivities.musicSrv != null && PlayerActivities.musicSrv.getPlayer() != null&&PlayerActivities.musicSrv.getPlayer().isPlaying()) {
                            // The notification image is set before the pause, so it changes even
                            // if pause() then throws.
                            ServiceMusic.mRemoteViews.setImageViewResource(R.id.playbtn, R.drawable.playnot);
                            PlayerActivities.musicSrv.getPlayer().pause();
                            PlayerActivities.playbtn.setImageResource(R.drawable.play);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }catch (NullPointerException ec){
                        ec.printStackTrace();
                    }  catch (Exception ef){
                        ef.printStackTrace();
                    }

                    break;
                case 1:
                    Log.d(TAG, "Headset is plugged");

                    break;
                default:
                    Log.d(TAG, "I have no idea what the headset state is");
            }
        }
    }
}
