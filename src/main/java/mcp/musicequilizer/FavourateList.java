/*
 * Shows the shared favourites list full screen through FavouratlistAdapter, with a message when
 * that list is empty. Tapping a favourite maps it to its position in the full song list through
 * getDefaultSongPosition and passes that to the shared service. If that song is not already
 * current, the service switches to it and plays it. If it is current, the tap toggles pause and
 * resume. It then refreshes this list and SongListShow's adapter. The back button and the back key
 * both leave with the same slide animation.
 */
package mcp.musicequilizer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import mcp.musicequilizer.adapters.FavouratlistAdapter;

public class FavourateList extends Activity {

    private ImageButton backimage;
    private ListView favourat_list;
    private FavouratlistAdapter adapter;
    private TextView nofavtxtmsg;

    @Override
    protected void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.favouratelist);
        // finish() does not end onCreate, so the views below are still set up before the activity
        // closes.
        if (getIntent() != null && getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }

        backimage = (ImageButton) findViewById(R.id.backimage);
        favourat_list = (ListView) findViewById(R.id.favourat_list);
        nofavtxtmsg = (TextView) findViewById(R.id.nofavtxtmsg);

        // The empty message is decided once here and is not updated if favourites change while the
        // screen is open.
        if (PlayerActivities.listfav_song.size() == 0) {
            nofavtxtmsg.setVisibility(View.VISIBLE);
        } else {
            nofavtxtmsg.setVisibility(View.GONE);
        }

        adapter = new FavouratlistAdapter(PlayerActivities.listfav_song, this);
        favourat_list.setAdapter(adapter);


        if (PlayerActivities.musicSrv != null) {
            // The list scrolls to the position equal to the service's song index.
            favourat_list.setSelection(PlayerActivities.musicSrv.getSongIndex());
        }


        backimage.setOnClickListener(new BackButtonClickListener());
        favourat_list.setOnItemClickListener(new FavouriteItemClickListener());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    class FavouriteItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // This flag is set before anything else, even if the playback calls below fail.
            PlayerActivities.isPlay_favourate = true;
            try {
                // A null songTitle means the service has nothing loaded yet, so this branch also
                // starts a fresh play. E.g. if the service is at song 4, a favourite that maps to
                // 7 switches to 7, and one that maps to 4 pauses or resumes instead.
                if (PlayerActivities.musicSrv.getSongIndex() != PlayerActivities.listfav_song.get(position).getDefaultSongPosition()
                        || PlayerActivities.musicSrv.songTitle == null) {

                    PlayerActivities.musicSrv.setSong(PlayerActivities.listfav_song.get(position).getDefaultSongPosition());
                    PlayerActivities.musicSrv.playSong();
                    adapter.notifyDataSetChanged();
                    SongListShow.adapter.notifyDataSetChanged();

                } else if (PlayerActivities.musicSrv.getPlayer().isPlaying()) {
                    PlayerActivities.musicSrv.getPlayer().pause();
                    PlayerActivities.playbtn.setImageResource(R.drawable.play);
                    adapter.notifyDataSetChanged();
                    SongListShow.adapter.notifyDataSetChanged();

                } else {
                    // This resumes the current song instead of calling playSong again, so playback
                    // continues where it was paused.
                    PlayerActivities.musicSrv.getPlayer().start();
                    PlayerActivities.playbtn.setImageResource(R.drawable.pause);
                    adapter.notifyDataSetChanged();
                    SongListShow.adapter.notifyDataSetChanged();

                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            catch (OutOfMemoryError e) {

            }catch (Exception e){

            }

        }
    }

    class BackButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The back button reuses the back-key path, so both leave the screen the same way.
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
