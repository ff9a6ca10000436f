/*
 * Loads the video paths in the app's videos folder on a background task behind a spinner dialog,
 * then shows either the empty-state text or a grid filled through VideoListAdapter. videoPaths is
 * replaced as a whole in doInBackground and only read afterwards on the UI thread, including by
 * the click listener. Both the back key and the back image start SplashActivity2 without finishing
 * this screen.
 */
package iscon.dev.photoslideshowmaker.Activity;

import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.aaaaaaaaaa.activity.SplashActivity2;
import iscon.dev.photoslideshowmaker.adapter.VideoListAdapter;
import iscon.dev.photoslideshowmaker.media.MediaUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists saved videos in a grid and opens the tapped one in an external player. An interstitial is
 * requested on each onCreate and shown as soon as it loads while this screen is in front, or else
 * when the screen comes back.
 */
public class MycreationActivity extends AppCompatActivity {

	private GridView videoGrid;

	VideoListAdapter videoAdapter;

	private InterstitialAd interstitialAd;

	ArrayList<String> videoPaths = new ArrayList<String>();
	private ProgressDialog loadingDialog;
	public static boolean fromSplash;
	private boolean fromFlag = false;
	TextView emptyText;
	ImageView backButton;
	
	
	private void loadInterstitial() {
        // A new ad object is created on each call, replacing any earlier one.
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter));


        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        Log.e("rrrrrr", "onAdLoaded: "+ interstitialAd );
        // The listener shows the ad the moment it loads if this screen is in front; onResume shows
        // one that loaded while it was not.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                    showInterstitial();
            }
        });
        
    }
    private void showInterstitial() {
        // Does nothing unless a loaded ad is waiting.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            Log.e("rrrrrr123", "onAdshow: "+ interstitialAd );
        }

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        showInterstitial();
    }

    @Override
    public void onBackPressed() {
    	// super is not called, so this screen is not finished and stays under the splash screen.
    	Intent i = new Intent(this, SplashActivity2.class);
		startActivity(i);
    
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creation);
		
		// Read from the intent, but not used again in this class.
		fromFlag = getIntent().getBooleanExtra("flag", false);
		loadInterstitial();
		emptyText = (TextView) findViewById(R.id.novideotext);
		videoGrid = (GridView) findViewById(R.id.lstList);
		backButton = (ImageView) findViewById(R.id.back);

		new LoadVideosTask().execute();

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MycreationActivity.this, SplashActivity2.class);
				startActivity(i);
			}
		});
	}

	
	

	private class LoadVideosTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = new ProgressDialog(MycreationActivity.this);
			loadingDialog.setMessage("Loading...");
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			videoPaths.clear();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Looks in storageRoot/appName/videosFolder/.
			File myDir = new File(MediaUtils.storageRoot + "/"
					+ MediaUtils.appName + "/" + MediaUtils.videosFolder + "/");
			// Assigns a new list rather than filling the one cleared in onPreExecute; the adapter
			// later receives this new list.
			videoPaths = MediaUtils.listMediaFiles(myDir, "video");
			try {
				// Keeps the spinner up for at least half a second.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			if (videoPaths.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
				// The grid is made invisible rather than gone.
				videoGrid.setVisibility(View.INVISIBLE);
			} else {
				emptyText.setVisibility(View.GONE);
				videoAdapter = new VideoListAdapter(MycreationActivity.this,
						videoPaths);
				videoGrid.setAdapter(videoAdapter);
			}

			// The click listener is set even when the list is empty.
			videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapter, View view,
						int index, long id) {
					File videoFile = new File(videoPaths.get(index));

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						try {
							// Allow passing a file:// URI to the video player.
							StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(videoFile), "video/*");
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here avoids a leaked dialog window if the activity is destroyed while
		// loading.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
