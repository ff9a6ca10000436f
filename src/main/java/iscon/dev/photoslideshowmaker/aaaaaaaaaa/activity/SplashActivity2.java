/*
 * Home screen with two buttons, each opening another screen: album selection for a new slideshow,
 * or the list of saved videos. This screen is not finished, so Back returns here.
 */
package iscon.dev.photoslideshowmaker.aaaaaaaaaa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import iscon.dev.photoslideshowmaker.Activity.AlbumListActivity;
import iscon.dev.photoslideshowmaker.Activity.MycreationActivity;
import iscon.dev.photoslideshowmaker.R;

/**
 * The home screen: make a new slideshow, or see the saved videos.
 */
public class SplashActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Starts the album list; only the class is passed, with no extras.
		findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity2.this, AlbumListActivity.class));
			}
		});
		findViewById(R.id.btnMyVideos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity2.this, MycreationActivity.class));
			}
		});
	}
}
