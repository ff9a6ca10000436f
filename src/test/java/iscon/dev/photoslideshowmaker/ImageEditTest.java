/*
 * Drives the image editor that the reorder screen opens for a slide. The first test takes the
 * slide from display through an effect, a dragged sticker and a text overlay to Save, then hands
 * the saved file back to the reorder screen. The second builds the editor directly from an image
 * extra and taps a sticker's corner. The two helpers fake a finger drag with raw touch events and
 * scan a bitmap for yellow pixels.
 */
package iscon.dev.photoslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import iscon.dev.photoslideshowmaker.Activity.AddTextActivity;
import iscon.dev.photoslideshowmaker.Activity.ImageEditingActivity;
import iscon.dev.photoslideshowmaker.Activity.ListPhotoDragDropActivity;
import iscon.dev.photoslideshowmaker.sticker.StickerView;
import iscon.dev.photoslideshowmaker.view.TextOverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageEditTest extends AppTestBase {

	@Test
	public void effectStickerAndTextAreSavedIntoTheSlide() throws Exception {
		ListPhotoDragDropActivity reorder = buildThreeSlides();
		ViewGroup grid = (ViewGroup) reorder.findViewById(R.id.drag_grid);
		// photoPaths is static, so this is the path the first grid cell stands for; the last
		// assertion checks that Save replaced it.
		String slide = ListPhotoDragDropActivity.photoPaths.get(0);
		grid.getChildAt(0).findViewById(R.id.listphoto_edit).performClick();
		// The request intent is peeked here, not taken, because the reorder screen needs it again
		// to receive the editor's result.
		Intent editIntent = shadowOf(reorder).peekNextStartedActivityForResult().intent;
		ImageEditingActivity editor = startNext(reorder, ImageEditingActivity.class);

		// The slide shows.
		Bitmap slidePicture = BitmapFactory.decodeFile(slide);
		int slideMiddle = slidePicture.getPixel(slidePicture.getWidth() / 2, slidePicture.getHeight() / 2);
		final ImageView picture = (ImageView) editor.findViewById(R.id.selectedimage);
		// Passes once the sum of the three channel differences is under 16; for example, a shown
		// (100,100,100) against a slide middle of (105,103,100) sums to 8.
		assertTrue(waitFor(() -> {
			int shown = render(picture).getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
			return Math.abs(Color.red(shown) - Color.red(slideMiddle)) + Math.abs(Color.green(shown) - Color.green(slideMiddle)) + Math.abs(Color.blue(shown) - Color.blue(slideMiddle)) < 16;
		}));

		// Effect 1 turns the picture grey.
		editor.findViewById(R.id.ll_effect).performClick();
		idle();
		// Position 1 is the second entry of the effect strip, which the next line expects to
		// render the picture grey.
		tapChild((ViewGroup) editor.findViewById(R.id.effectlist), 1);
		assertShowsGrey(picture);

		// A sticker is added and dragged 40 px up and left.
		FrameLayout canvas = (FrameLayout) editor.findViewById(R.id.framelayout);
		editor.findViewById(R.id.ll_sticker).performClick();
		Dialog stickers = ShadowDialog.getLatestDialog();
		AdapterView<?> stickerGrid = (AdapterView<?>) stickers.findViewById(R.id.grid_More_Apps);
		stickerGrid.performItemClick(null, 0, 0);
		idle();
		// The picked sticker is taken to be the view added last to the canvas frame.
		StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
		float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
		int stickerColour = render(sticker).getPixel((int) cx, (int) cy);
		drag(sticker, cx, cy, cx - 40, cy - 40);
		// The colour that sat at the sticker's centre must now be found 40 px up and left in the
		// sticker's own rendering, so the content moved with the finger.
		assertEquals(stickerColour, render(sticker).getPixel((int) cx - 40, (int) cy - 40));

		// A text from AddTextActivity comes back as an overlay.
		editor.findViewById(R.id.text).performClick();
		Intent textIntent = shadowOf(editor).peekNextStartedActivityForResult().intent;
		AddTextActivity addText = startNext(editor, AddTextActivity.class);
		((EditText) addText.findViewById(R.id.edtText)).setText("Hello");
		addText.findViewById(R.id.btnDone).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(addText).getResultCode());
		// The editor gets its own request intent back with RESULT_OK and a null data intent.
		shadowOf(editor).receiveResult(textIntent, Activity.RESULT_OK, null);
		idle();
		assertTrue(canvas.getChildAt(canvas.getChildCount() - 1) instanceof TextOverlayView);

		// Save flattens picture, sticker and text; the reorder screen takes the saved file.
		editor.findViewById(R.id.iv_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		File saved = new File(ImageEditingActivity.imagePath);
		Bitmap flat = BitmapFactory.decodeFile(saved.getPath());
		// The saved picture has the canvas frame's width, so canvas coordinates carry over to it
		// unchanged.
		assertEquals(canvas.getWidth(), flat.getWidth());
		// Each channel may differ by under 40, which leaves room for JPEG-style loss in the saved
		// file; the sticker's local coordinates are used directly as positions in the flattened
		// picture.
		ReorderTest.assertClose(stickerColour, flat.getPixel((int) cx - 40, (int) cy - 40));
		assertTrue(hasYellow(flat));
		// Delivering the editor's result to the reorder screen is what swaps the first slide's
		// path for the saved file.
		shadowOf(reorder).receiveResult(editIntent, Activity.RESULT_OK, null);
		assertEquals(saved.getPath(), ListPhotoDragDropActivity.photoPaths.get(0));
	}

	@Test
	public void stickerDeleteCornerRemovesIt() throws Exception {
		makePicture("Camera", "a.jpg", Color.RED, 400, 300);
		// The editor is built straight from an intent whose "image" extra is a file URI, without
		// passing through the reorder screen.
		ImageEditingActivity editor = org.robolectric.Robolectric.buildActivity(ImageEditingActivity.class,
				new Intent().putExtra("image", "file://" + new File(SDCARD, "Camera/a.jpg"))).setup().get();
		FrameLayout canvas = (FrameLayout) editor.findViewById(R.id.framelayout);
		int before = canvas.getChildCount();
		editor.findViewById(R.id.ll_sticker).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.grid_More_Apps)).performItemClick(null, 3, 3);
		idle();
		StickerView sticker = (StickerView) canvas.getChildAt(before);
		Bitmap art = BitmapFactory.decodeResource(editor.getResources(), R.drawable.s_4);
		// The artwork is drawn at most at natural size and at most half the view in each
		// direction; a 400×300 view with 200×200 art gives min(1, 1, 0.75) = 0.75.
		float scale = Math.min(1f, Math.min(sticker.getWidth() / 2f / art.getWidth(), sticker.getHeight() / 2f / art.getHeight()));
		// Taps the top-left corner of the centred artwork; with the numbers above it is ((400 −
		// 150) / 2, (300 − 150) / 2) = (125, 75).
		tap(sticker, (sticker.getWidth() - art.getWidth() * scale) / 2f, (sticker.getHeight() - art.getHeight() * scale) / 2f);
		// The child count is back to its value before the sticker was added, so the corner tap
		// removed it.
		assertEquals(before, canvas.getChildCount());
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long down = SystemClock.uptimeMillis();
		// All three events share one down time, so the view reads them as one gesture: press, move
		// 50 ms later, release at the target after 100 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		idle();
	}

	private static boolean hasYellow(Bitmap bitmap) {
		// Samples every second pixel in both directions, a quarter of the picture, which is enough
		// to find a yellow area.
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				int c = bitmap.getPixel(x, y);
				// Bright red and green with little blue counts as yellow; the overlay is checked
				// only for having some such pixel.
				if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 80) {
					return true;
				}
			}
		}
		return false;
	}
}
