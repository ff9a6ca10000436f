/*
 * Opens the saved-videos screen from the home screen and checks the grid of finished videos: order
 * by name, a tap that opens the player, and the empty text when none exist. Real MP4 files are
 * made with the ffmpeg command-line tool.
 */
package iscon.dev.photoslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import iscon.dev.photoslideshowmaker.Activity.MycreationActivity;
import iscon.dev.photoslideshowmaker.media.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest extends AppTestBase {

	private MycreationActivity openFromHome() throws Exception {
		Activity home = launchHome();
		home.findViewById(R.id.btnMyVideos).performClick();
		return startNext(home, MycreationActivity.class);
	}

	@Test
	public void listsVideosNewestNameFirstAndTapOpensPlayer() throws Exception {
		// The folder is built from the same MediaUtils fields the app reads, so the screen finds
		// the two files.
		File videos = new File(MediaUtils.storageRoot + "/" + MediaUtils.appName + "/" + MediaUtils.videosFolder);
		makeVideo(new File(videos, "movie_a.mp4"));
		makeVideo(new File(videos, "movie_b.mp4"));
		MycreationActivity screen = openFromHome();
		final GridView grid = (GridView) screen.findViewById(R.id.lstList);
		// The grid fills some time after the screen opens, so the test waits for two children.
		assertTrue(waitFor(() -> grid.getChildCount() == 2));

		// movie_b comes before movie_a: names are listed in descending order.
		assertEquals("movie_b.mp4", ((TextView) grid.getChildAt(0).findViewById(R.id.tvVideoName)).getText().toString());
		assertEquals("movie_a.mp4", ((TextView) grid.getChildAt(1).findViewById(R.id.tvVideoName)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.novideotext).getVisibility());

		// Tapping the second cell must open movie_a as a file URI through a generic ACTION_VIEW
		// for video.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals(Uri.fromFile(new File(videos, "movie_a.mp4")), play.getData());
	}

	@Test
	public void noVideosShowsTheEmptyText() throws Exception {
		final MycreationActivity screen = openFromHome();
		assertTrue(waitFor(() -> screen.findViewById(R.id.novideotext).getVisibility() == View.VISIBLE));
		// With no videos the grid is INVISIBLE rather than GONE, while the empty text shows.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.lstList).getVisibility());
	}

	static void makeVideo(File file) throws Exception {
		file.getParentFile().mkdirs();
		// Writes a one-second, 64×64 solid-blue clip; -y overwrites an existing file. The ffmpeg
		// executable must be on the PATH, and a non-zero exit fails the test.
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"color=c=blue:s=64x64:d=1", "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
		assertEquals(0, ffmpeg.waitFor());
	}
}
