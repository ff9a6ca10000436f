/*
 * Covers the reorder screen that lists the chosen slides. One test drags, deletes and saves, then
 * inspects the frames written to the temp folder and the start of the video editor. The others
 * cover the default movie name, the empty-list toast and the "add more" button. The drag helper
 * fakes a long press followed by moves across grid cells, and assertClose compares colours within
 * a tolerance that ImageEditTest and VideoEditorTest also use.
 */
package iscon.dev.photoslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;

import iscon.dev.photoslideshowmaker.Activity.AlbumListActivity;
import iscon.dev.photoslideshowmaker.Activity.ListPhotoDragDropActivity;
import iscon.dev.photoslideshowmaker.Activity.VideoEditingActivity;
import iscon.dev.photoslideshowmaker.utils.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReorderTest extends AppTestBase {

	@Test
	public void dragDeleteAndSaveWriteBlurredFramesAndOpenVideoEditor() throws Exception {
		final ListPhotoDragDropActivity reorder = buildThreeSlides();
		GridView grid = (GridView) reorder.findViewById(R.id.drag_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// The default name is "My Movie" when no saved video already has that name.
		assertEquals("My Movie", ((EditText) reorder.findViewById(R.id.edtDocName)).getText().toString());

		// photoPaths is static and changes in place, so the original order is copied before
		// dragging.
		List<String> before = new ArrayList<>(ListPhotoDragDropActivity.photoPaths);
		// Dragging cell 0 across cell 1 to cell 2 moves the first slide to the end: [a, b, c]
		// becomes [b, c, a]; the reverse drag restores it.
		drag(grid, 0, 1, 2);
		assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), ListPhotoDragDropActivity.photoPaths);
		drag(grid, 2, 1, 0);
		assertEquals(before, ListPhotoDragDropActivity.photoPaths);

		// The delete button on the third cell removes that slide's path.
		grid.getChildAt(2).findViewById(R.id.listphoto_delete).performClick();
		idle();
		assertEquals(Arrays.asList(before.get(0), before.get(1)), ListPhotoDragDropActivity.photoPaths);

		reorder.findViewById(R.id.ivSave).performClick();
		// The next activity starts some time after the click, so the test waits for it before
		// taking the intent.
		assertTrue(waitFor(() -> shadowOf(reorder).peekNextStartedActivity() != null));
		assertEquals(VideoEditingActivity.class.getName(), shadowOf(reorder).getNextStartedActivity().getComponent().getClassName());
		File temp = new File(MediaUtils.photoDirectory, "temp");
		// File.list gives names in no set order, so they are sorted before comparing; two slides
		// yield three frame files.
		assertEquals(Arrays.asList("slide_00000.jpg", "slide_00001.jpg", "slide_00002.jpg"), sorted(temp.list()));
		// Slide 1 is the first listed picture, centred on a blurred square of itself.
		Bitmap picture = BitmapFactory.decodeFile(ListPhotoDragDropActivity.photoPaths.get(0));
		Bitmap frame = BitmapFactory.decodeFile(new File(temp, "slide_00001.jpg").getPath());
		// Each frame is square, with the picture placed on a blurred square copy of itself.
		assertEquals(frame.getWidth(), frame.getHeight());
		assertClose(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2),
				frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
	}

	@Test
	public void saveWithNoSlidesShowsToastAndNameSkipsTakenOnes() throws Exception {
		new File(MediaUtils.videoDirectory).mkdirs();
		// With "My Movie.mp4" and "My Movie(1).mp4" taken, the suggested name moves on to the next
		// free number, "My Movie(2)".
		new File(MediaUtils.videoDirectory, "My Movie.mp4").createNewFile();
		new File(MediaUtils.videoDirectory, "My Movie(1).mp4").createNewFile();
		ListPhotoDragDropActivity reorder = Robolectric.buildActivity(ListPhotoDragDropActivity.class).setup().get();
		assertEquals("My Movie(2)", ((EditText) reorder.findViewById(R.id.edtDocName)).getText().toString());

		reorder.findViewById(R.id.ivSave).performClick();
		assertEquals(" Select Few images for create your movie !!", ShadowToast.getTextOfLatestToast());
		// With no slides, Save only shows the toast and starts nothing.
		assertEquals(null, shadowOf(reorder).getNextStartedActivity());
	}

	@Test
	public void addMoreReturnsToAlbumList() throws Exception {
		makePicture("PhotoSlideshow", "slide_00001.jpg", Color.RED, 200, 200);
		// The .nomedia file and the temp folder sit beside the one picture, yet the list still
		// holds a single path.
		new File(MediaUtils.photoDirectory, ".nomedia").createNewFile();
		new File(MediaUtils.photoDirectory, "temp").mkdirs();
		ListPhotoDragDropActivity reorder = Robolectric.buildActivity(ListPhotoDragDropActivity.class).setup().get();
		assertEquals(1, ListPhotoDragDropActivity.photoPaths.size());

		reorder.findViewById(R.id.edit_photo_layout2).performClick();
		Intent next = shadowOf(reorder).getNextStartedActivity();
		assertEquals(AlbumListActivity.class.getName(), next.getComponent().getClassName());
		// The "from" extra tells AlbumListActivity it was opened from the reorder screen.
		assertEquals("DragDrop", next.getStringExtra("from"));
	}

	/** Long-presses the first given cell, moves across the others in turn and lets go. */
	static void drag(GridView grid, int... cells) {
		long down = SystemClock.uptimeMillis();
		View first = grid.getChildAt(cells[0]);
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centreX(first), centreY(first), 0));
		// Advancing the main looper past the long-press timeout, plus 100 ms of slack, lets the
		// long press fire so that the grid enters drag mode before any move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		for (int i = 1; i < cells.length; i++) {
			View cell = grid.getChildAt(cells[i]);
			// Each move keeps the first down time and targets the cell's centre in grid
			// coordinates, which is the frame grid.dispatchTouchEvent expects.
			grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, centreX(cell), centreY(cell), 0));
			idle();
		}
		View last = grid.getChildAt(cells[cells.length - 1]);
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, centreX(last), centreY(last), 0));
		idle();
	}

	/**
	 * getLeft is relative to the parent grid, so the result is a grid-space x for the cell's
	 * centre.
	 */
	private static float centreX(View v) {
		return v.getLeft() + v.getWidth() / 2f;
	}

	private static float centreY(View v) {
		return v.getTop() + v.getHeight() / 2f;
	}

	/**
	 * Passes when every channel differs by under 40; 0xffff0000 against 0xffe01010 differs by 31,
	 * 16 and 16, so it passes. The failure message shows both colours in hex.
	 */
	static void assertClose(int expected, int actual) {
		assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual),
				Math.abs(Color.red(expected) - Color.red(actual)) < 40
						&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	private static List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
