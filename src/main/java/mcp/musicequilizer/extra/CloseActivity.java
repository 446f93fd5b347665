/*
 * Exit screen. It fetches a list of other apps from a remote endpoint, shows them in a four-column
 * grid and preloads an AdMob interstitial. Back opens an exit dialog with up to nine of those apps
 * in random order. Yes shows a thank-you dialog, where the user can rate the app in the store or
 * leave to the home screen and end the process, and shows the interstitial if it has loaded. No
 * restarts StartingActivity in a fresh task. The fetched apps live in the static Apis.apps_list,
 * so the exit dialog shows whatever the last successful fetch left there, or nothing.
 */
package mcp.musicequilizer.extra;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Collections;

import mcp.musicequilizer.R;
import mcp.musicequilizer.moreapps.Apis;
import mcp.musicequilizer.moreapps.CloseAppList;
import mcp.musicequilizer.moreapps.CloseLastDialogue;
import mcp.musicequilizer.moreapps.MoreHolder;
import mcp.musicequilizer.moreapps.SCItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloseActivity extends AppCompatActivity implements SCItemClickListener {

    LinearLayout adViewLayout;
    NativeAd nativeAd;
    LinearLayout nativeAdContainer;
    Typeface mtypeFace;
    TextView exit_dialog, exit_msg, rate;
    RecyclerView rvSC;
    /**
     * Static and shared: it is cleared and refilled with the chosen apps each time the exit dialog
     * opens.
     */
    public static ArrayList<MoreHolder> thankyouArrayList = new ArrayList<>();
    TextView txt1;

    /**
     * Created once in onCreate and reloaded after every close, so a later show normally has a
     * fresh ad.
     */
    InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close);


        // The ad must be created first, because loadAdmobAd reads this field.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        rvSC = (RecyclerView) findViewById(R.id.rvSC);
        getMoreApps();
    }

    /**
     * Asynchronous GET built from Apis.Host, a fixed path and Apis.GLOB_ID. The response must be
     * JSON with a "data" array of objects holding application_name, application_link and icon. The
     * callback runs later, so the grid stays empty until it succeeds.
     */
    private void getMoreApps() {
        try {
            Ion.with(this)
                    .load("GET", Apis.Host + "smile_hd_studio_exit_1/" + Apis.GLOB_ID)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // On a network error only a trace is printed, and both the list and
                            // the grid are left unchanged.
                            if (e != null) {
                                e.printStackTrace();
                            } else {
                                // A missing key or malformed JSON throws before the shared list is
                                // touched and is then ignored.
                                try {
                                    Log.d("app", result);
                                    JSONObject json = new JSONObject(result);
                                    JSONArray data = json.getJSONArray("data");

                                    // The shared list is replaced only once the whole response has
                                    // parsed, so an earlier list survives a failed request.
                                    ArrayList<MoreHolder> apps = new ArrayList<>();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = data.getJSONObject(i);
                                        String title = object.getString("application_name");
                                        String url = object.getString("application_link");
                                        // The icon field is only a file name, appended to a fixed
                                        // image folder URL.
                                        String logo_img = "http://moreapps.example/diversity/images/" + object.getString("icon");
                                        apps.add(new MoreHolder(title, url, logo_img));
                                    }
                                    // The list is cleared and refilled in place rather than
                                    // reassigned, so every holder of the Apis.apps_list reference
                                    // sees the new apps.
                                    Apis.apps_list.clear();
                                    Apis.apps_list.addAll(apps);

                                    CloseAppList adapter = new CloseAppList(CloseActivity.this, Apis.apps_list);

                                    rvSC.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                                    rvSC.setAdapter(adapter);

                                } catch (Exception e1) {

                                }
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    void ExitDialog() {

        final Dialog dialog = new Dialog(this, R.style.DialogCustomTheme);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_appdialog);
        // Back presses and outside taps do not close it, leaving only the two buttons.
        dialog.setCancelable(false);

        TextView dialog_text = (TextView) dialog.findViewById(R.id.ddDialogName);
        dialog_text.setSelected(true);

        RelativeLayout btnYes = (RelativeLayout) dialog.findViewById(R.id.btnYes);

        RelativeLayout btnNo = (RelativeLayout) dialog.findViewById(R.id.btnNo);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.moreAppsRec);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutFrozen(true);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(CloseActivity.this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Show at most nine apps, picked at random
        thankyouArrayList.clear();
        // Shuffles Apis.apps_list itself, so its order changes for every holder of that list, not
        // only for this dialog.
        Collections.shuffle(Apis.apps_list);

        if (Apis.apps_list.size() > 0) {
            for (int i = 0; i < Apis.apps_list.size(); i++) {
                // Copies the first nine after the shuffle: 15 apps give 9, 4 apps give all 4, and
                // an empty list leaves the dialog grid empty.
                if (i < 9) {
                    thankyouArrayList.add(Apis.apps_list.get(i));
                }
            }

            Log.e("SIZE", "" + thankyouArrayList.size());

        }
        CloseLastDialogue closebackAppList = new CloseLastDialogue(CloseActivity.this, thankyouArrayList);
        recyclerView.setAdapter(closebackAppList);


        dialog.show();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowThankYouDialog(CloseActivity.this);
                // The thank-you dialog opens first, and the interstitial appears over it only if
                // it has already loaded. The exit dialog stays open underneath.
                ShowGoogleInterstitial();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent restart = new Intent(CloseActivity.this, StartingActivity.class);
                // CLEAR_TASK with NEW_TASK removes this activity and its dialog from the task
                // before StartingActivity starts.
                restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(restart);

            }
        });
    }


    /**
     * Builds the interstitial with the unit id from a string resource. Its listener only reacts to
     * close, by loading the next ad.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });

        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void ShowGoogleInterstitial() {
        // If no ad has loaded yet, nothing is shown and no retry is made.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Builds the thank-you dialog with its custom fonts, a rate link and an exit link. The views
     * it finds are stored in the activity's fields.
     */
    private void ShowThankYouDialog(final Context ctx) {

        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_thank_you);
        dialog.setCancelable(false);

        nativeAdContainer = (LinearLayout) dialog.findViewById(R.id.native_ad_container);


        txt1 = (TextView) dialog.findViewById(R.id.txt1);
        exit_msg = (TextView) dialog.findViewById(R.id.exit_msg);
        rate = (TextView) dialog.findViewById(R.id.rate);

        // Each createFromAsset call loads the font file again, and mtypeFace ends up holding the
        // last font set.
        mtypeFace = Typeface.createFromAsset(getAssets(), "Sansation-Bold.ttf");
        txt1.setTypeface(mtypeFace);
        mtypeFace = Typeface.createFromAsset(getAssets(), "zeronero.ttf");
        exit_msg.setTypeface(mtypeFace);
        mtypeFace = Typeface.createFromAsset(getAssets(), "Sansation-Bold.ttf");
        rate.setTypeface(mtypeFace);

        exit_dialog = (TextView) dialog.findViewById(R.id.exit_dialog);

        mtypeFace = Typeface.createFromAsset(getAssets(), "Sansation-Bold.ttf");
        exit_dialog.setTypeface(mtypeFace);


        exit_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the home screen, finishes the activity and then ends the whole process
                // with System.exit.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                CloseActivity.this.finish();
                System.exit(0);
                dialog.dismiss();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMarket();
            }
        });

        dialog.show();
    }

    private void launchMarket() {
        // Opens this app's own store page by package name, and shows a toast if no app can handle
        // market links.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back never closes the screen directly; every press opens a new exit dialog.
     */
    @Override
    public void onBackPressed() {
        ExitDialog();
    }

    @Override
    public void onSCItemClick(String linkUrl) {
        // Opens the given link with any app that handles it, with the same toast if none can.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse(linkUrl));
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
