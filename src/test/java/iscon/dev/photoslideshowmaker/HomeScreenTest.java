/*
 * Launches the home screen and checks where its two buttons lead: each click records an activity
 * start on the home activity's shadow, and the started intent names the target class.
 */
package iscon.dev.photoslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import iscon.dev.photoslideshowmaker.Activity.AlbumListActivity;
import iscon.dev.photoslideshowmaker.Activity.MycreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestBase {

	@Test
	public void launcherHomeOpensAlbumListAndSavedVideos() throws Exception {
		Activity home = launchHome();

		home.findViewById(R.id.btnCreate).performClick();
		assertEquals(AlbumListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes the intent it returns, so this check sees only the start
		// caused by the second button.
		home.findViewById(R.id.btnMyVideos).performClick();
		assertEquals(MycreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
