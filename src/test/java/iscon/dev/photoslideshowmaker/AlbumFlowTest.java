/*
 * Drives the album-picking screens end to end through AppTestBase helpers. Each test writes
 * pictures into folders on the test storage, opens the album list from the home screen and picks
 * cells in PickGalleryImgsActivity. It then confirms and hands a result back to AlbumListActivity,
 * and checks what that list shows or writes. Because albums, thumbnails and slides are produced in
 * the background, most checks poll with waitFor and assert its result. The static state shared
 * between the screens is reset before each test, and one test clears parts of it to act as a
 * process restart.
 */
package iscon.dev.photoslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import iscon.dev.photoslideshowmaker.Activity.AlbumListActivity;
import iscon.dev.photoslideshowmaker.Activity.ListPhotoDragDropActivity;
import iscon.dev.photoslideshowmaker.Activity.PickGalleryImgsActivity;
import iscon.dev.photoslideshowmaker.model.GalleryImage;
import iscon.dev.photoslideshowmaker.utils.FileUtils;
import iscon.dev.photoslideshowmaker.utils.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric runs the activities on the JVM, and each test starts from AppTestBase.freshStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFlowTest extends AppTestBase {

	@Test
	public void albumsShowCoversAndNamesPickedTotalAndNextWritesSlides() throws Exception {
		// Three pictures in two folders give two albums, covering landscape, portrait and square
		// sizes.
		makePicture("Camera", "a.jpg", Color.RED, 400, 300);
		makePicture("Camera", "b.jpg", Color.GREEN, 300, 400);
		makePicture("Family", "c.jpg", Color.BLUE, 320, 320);
		final AlbumListActivity albums = openAlbums(2);

		final ViewGroup list = (ViewGroup) albums.findViewById(R.id.recycler_view);
		// Titles are the folder names upper-cased, with Camera first and Family second.
		assertEquals("CAMERA", ((TextView) list.getChildAt(0).findViewById(R.id.tvAlbumTitle)).getText().toString());
		assertEquals("FAMILY", ((TextView) list.getChildAt(1).findViewById(R.id.tvAlbumTitle)).getText().toString());
		// Covers load in the background, so the check polls until both thumbnails have a drawable.
		assertTrue(waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.ivThumb)).getDrawable() != null
				&& ((ImageView) list.getChildAt(1).findViewById(R.id.ivThumb)).getDrawable() != null));

		// Picks cells 0 and 1 in Camera, then cell 0 in Family: 2 + 1 = 3, shown as "(3)".
		pickInAlbum(albums, 0, 0, 1);
		pickInAlbum(albums, 1, 0);
		assertEquals("(3)", ((TextView) albums.findViewById(R.id.tvTotal)).getText().toString());

		albums.findViewById(R.id.btnNext).performClick();
		assertTrue(waitFor(() -> shadowOf(albums).peekNextStartedActivity() != null));
		assertEquals(ListPhotoDragDropActivity.class.getName(), shadowOf(albums).peekNextStartedActivity().getComponent().getClassName());
		// Next writes each picked picture as a numbered slide. Sorting the names lets the running
		// count check them in order, slide_00001.jpg to slide_00003.jpg.
		File[] slides = new File(MediaUtils.photoDirectory).listFiles();
		Arrays.sort(slides);
		int images = 0;
		for (File slide : slides) {
			// Only image files are counted, so other files in the slide directory do not affect
			// the check.
			if (FileUtils.isImageFile(slide)) {
				images++;
				assertEquals("slide_0000" + images + ".jpg", slide.getName());
			}
		}
		assertEquals(3, images);
	}

	@Test
	public void nextWithNothingSelectedShowsToast() throws Exception {
		makePicture("Camera", "a.jpg", Color.RED, 400, 300);
		final AlbumListActivity albums = openAlbums(1);
		albums.findViewById(R.id.btnNext).performClick();
		assertTrue(waitFor(() -> "Select At Least One Image".equals(ShadowToast.getTextOfLatestToast())));
		// A null peek means that the toast came instead of any new screen.
		assertEquals(null, shadowOf(albums).peekNextStartedActivity());
	}

	@Test
	public void deselectingAPictureLeavesItOutOfTheTotal() throws Exception {
		makePicture("Camera", "a.jpg", Color.RED, 400, 300);
		makePicture("Camera", "b.jpg", Color.GREEN, 300, 400);
		final AlbumListActivity albums = openAlbums(1);
		// Cell 0 is tapped twice, selecting and then deselecting it, so only cell 1 is counted:
		// "(1)".
		pickInAlbum(albums, 0, 0, 1, 0);
		assertEquals("(1)", ((TextView) albums.findViewById(R.id.tvTotal)).getText().toString());
	}

	@Test
	public void asksForStorageWhenNotGranted() {
		shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		AlbumListActivity albums = org.robolectric.Robolectric.buildActivity(AlbumListActivity.class).setup().get();
		// Built without the read permission, the list asks for it with request code 23.
		assertEquals(23, shadowOf(albums).getLastRequestedPermission().requestCode);
	}

	@Test
	public void cameraPictureShowsAsRemovableThumbnail() throws Exception {
		makePicture("Camera", "a.jpg", Color.RED, 400, 300);
		final AlbumListActivity albums = openAlbums(1);
		((ViewGroup) albums.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
		PickGalleryImgsActivity picker = startNext(albums, PickGalleryImgsActivity.class);

		picker.findViewById(R.id.ivTakePicFromCamera).performClick();
		// The camera button starts ACTION_IMAGE_CAPTURE for a result, with EXTRA_OUTPUT naming the
		// file to write.
		Intent camera = shadowOf(picker).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes that file itself and then returns RESULT_OK, as a camera app would.
		writePicture(new File(output.getPath()), Color.YELLOW, 640, 480);
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);

		ViewGroup strip = (ViewGroup) picker.findViewById(R.id.llSelectedImages);
		assertEquals(1, strip.getChildCount());
		final View thumbnail = strip.getChildAt(0);
		assertNotNull(((ImageView) thumbnail.findViewById(R.id.ivSelectedImgForSelectedImgInflater)).getDrawable());
		thumbnail.findViewById(R.id.ivRemoveSelectedImgForSelImgInflater).performClick();
		// Removing hides the thumbnail as GONE rather than taking it out of the strip, so the test
		// waits on its visibility.
		assertTrue(waitFor(() -> thumbnail.getVisibility() == View.GONE));
	}

	@Test
	public void albumWithPicksShowsItsCountBadge() throws Exception {
		makePicture("Camera", "a.jpg", Color.RED, 400, 300);
		makePicture("Family", "c.jpg", Color.BLUE, 320, 320);
		final AlbumListActivity albums = openAlbums(2);
		pickInAlbum(albums, 0, 0);
		final ViewGroup list = (ViewGroup) albums.findViewById(R.id.recycler_view);
		// Only the album with picks shows its badge; Family's badge stays GONE.
		assertTrue(waitFor(() -> list.getChildAt(0).findViewById(R.id.flCount).getVisibility() == View.VISIBLE));
		assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.flCount).getVisibility());
	}

	@Test
	public void foldersWithTheSameNameKeepTheirOwnPictures() throws Exception {
		// Two folders both named Pics, under different parents, must still become two albums, each
		// holding only its own files.
		makePicture("x/Pics", "a.jpg", Color.RED, 200, 200);
		makePicture("y/Pics", "c.jpg", Color.BLUE, 200, 200);
		// The media store numbers pictures as it first sees them, so b comes after c.
		app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).close();
		makePicture("x/Pics", "b.jpg", Color.GREEN, 200, 200);
		openAlbums(2);
		for (int i = 0; i < 2; i++) {
			// The cover fixes each album's folder, and every picture in that album must sit in the
			// same folder.
			File folder = new File(MediaUtils.getPathFromUri(app, MediaUtils.albumCovers.get(i).imageUri)).getParentFile();
			for (GalleryImage image : MediaUtils.albums.get(i).images) {
				assertEquals(folder, new File(MediaUtils.getPathFromUri(app, image.imageUri)).getParentFile());
			}
		}
	}

	@Test
	public void cameraPictureJoinsTheSelection() throws Exception {
		final AlbumListActivity albums = tapTheOnlyAlbum();
		// The picker's start intent is kept so that its result can be delivered to the album list
		// after Confirm.
		Intent pick = shadowOf(albums).peekNextStartedActivity();
		PickGalleryImgsActivity picker = startNext(albums, PickGalleryImgsActivity.class);
		shadowOf(picker).receiveResult(takePicture(picker), Activity.RESULT_OK, null);
		picker.findViewById(R.id.ivConfirm).performClick();
		// Only RESULT_CANCELED with no data comes back, yet the total still shows the camera
		// picture.
		shadowOf(albums).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("(1)", ((TextView) albums.findViewById(R.id.tvTotal)).getText().toString());

		albums.findViewById(R.id.btnNext).performClick();
		assertTrue(waitFor(() -> shadowOf(albums).peekNextStartedActivity() != null));
		// Exactly one .jpg is expected: the camera picture becomes slide_00001.jpg.
		assertEquals(Arrays.asList("slide_00001.jpg"), Arrays.asList(new File(MediaUtils.photoDirectory).list((dir, name) -> name.endsWith(".jpg"))));
	}

	@Test
	public void cameraPictureArrivesAfterTheProcessWasKilled() throws Exception {
		final AlbumListActivity albums = tapTheOnlyAlbum();
		// Taking the intent off the queue lets it be replayed into a new picker after the restart.
		Intent pick = shadowOf(albums).getNextStartedActivity();
		ActivityController<PickGalleryImgsActivity> before = Robolectric.buildActivity(PickGalleryImgsActivity.class, pick).setup();
		takePicture(before.get());
		Bundle saved = new Bundle();
		// The picker's state is saved before it is destroyed, as happens before a background
		// process is killed.
		before.pause().stop().saveInstanceState(saved).destroy();
		// The process dies while the camera is in front: the app's statics start over.
		PickGalleryImgsActivity.imagePath = null;
		MediaUtils.albums = new ArrayList<>();
		MediaUtils.photoItems = new ArrayList<>();
		PickGalleryImgsActivity picker = Robolectric.buildActivity(PickGalleryImgsActivity.class, pick).setup(saved).get();
		// The result comes with request code 2 and no data, so the picture must be found through
		// what was restored.
		shadowOf(picker).callOnActivityResult(2, Activity.RESULT_OK, null);
		assertEquals(1, ((ViewGroup) picker.findViewById(R.id.llSelectedImages)).getChildCount());
		picker.findViewById(R.id.ivConfirm).performClick();
		// Confirm still closes the restored picker.
		assertTrue(picker.isFinishing());
	}

	@Test
	public void afterAPictureFailsTheNextBuildHasOnlyTheNewPicks() throws Exception {
		makePicture("Camera", "good.jpg", Color.RED, 400, 300);
		// broken.jpg is too short to be an image, so building slides from both picks fails with
		// the error toast.
		java.nio.file.Files.write(new File(SDCARD, "Camera/broken.jpg").toPath(), new byte[] { 1, 2, 3 });
		final AlbumListActivity failed = openAlbums(1);
		pickInAlbum(failed, 0, 0, 1);
		failed.findViewById(R.id.btnNext).performClick();
		assertTrue(waitFor(() -> "Error in Creating Image ".equals(ShadowToast.getTextOfLatestToast())));

		// Only cell 1 is picked this time; the build must succeed, so nothing left from the failed
		// attempt may join it.
		final AlbumListActivity albums = openAlbums(1);
		pickInAlbum(albums, 0, 1);
		albums.findViewById(R.id.btnNext).performClick();
		assertTrue(waitFor(() -> shadowOf(albums).peekNextStartedActivity() != null));
	}

	/** One album with one picture, tapped; the album list, which asked for the picker. */
	private AlbumListActivity tapTheOnlyAlbum() throws Exception {
		makePicture("Camera", "a.jpg", Color.RED, 400, 300);
		AlbumListActivity albums = openAlbums(1);
		((ViewGroup) albums.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
		return albums;
	}

	/** Taps the camera button and writes the picture the camera app would write; the camera intent. */
	private static Intent takePicture(PickGalleryImgsActivity picker) throws IOException {
		picker.findViewById(R.id.ivTakePicFromCamera).performClick();
		// Taking the camera intent off the queue leaves later peeks to see only newer starts.
		Intent camera = shadowOf(picker).getNextStartedActivity();
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.YELLOW, 640, 480);
		return camera;
	}
}
