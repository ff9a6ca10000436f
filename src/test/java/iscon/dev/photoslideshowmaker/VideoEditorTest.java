/*
 * Tests the video editor reached through the reorder screen's Save: the slide preview's timing,
 * the custom-seconds dialog, filters, themes and music, and the finished MP4. Files are produced
 * and inspected with the ffmpeg and ffprobe tools, and each song gets a registered duration in
 * ShadowMediaPlayer so the player can report it. openEditor, attachMusic and makeVideo are chained
 * in the order a user would act; probe turns the output file into one stream kind per line for the
 * assertions.
 */
package iscon.dev.photoslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import iscon.dev.photoslideshowmaker.Activity.ListPhotoDragDropActivity;
import iscon.dev.photoslideshowmaker.Activity.SongEditActivity;
import iscon.dev.photoslideshowmaker.Activity.VideoEditingActivity;
import iscon.dev.photoslideshowmaker.media.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest extends AppTestBase {

	/** From the home screen through the reorder screen's Save. */
	private ActivityController<VideoEditingActivity> openEditor() throws Exception {
		final ListPhotoDragDropActivity reorder = buildThreeSlides();
		reorder.findViewById(R.id.ivSave).performClick();
		// The result of waitFor is not asserted here; the next line fails if no activity was
		// started.
		waitFor(() -> shadowOf(reorder).peekNextStartedActivity() != null);
		// setup runs the create, start and resume steps on an activity built from the intent the
		// reorder screen started.
		ActivityController<VideoEditingActivity> editor = Robolectric.buildActivity(VideoEditingActivity.class,
				shadowOf(reorder).getNextStartedActivity()).setup();
		idle();
		return editor;
	}

	@Test
	public void previewShowsEachSlideForTheChosenSeconds() throws Exception {
		VideoEditingActivity editor = openEditor().get();
		ImageView preview = (ImageView) editor.findViewById(R.id.imagepreview);
		// The preview's expected colours come from the centres of the second and third slide
		// files.
		int second = centreColour(ListPhotoDragDropActivity.photoPaths.get(1));
		int third = centreColour(ListPhotoDragDropActivity.photoPaths.get(2));

		// The timing checks below fit this option: the second slide still shows 2.3 s after it
		// appears, and the third arrives no sooner than 2.9 s after it.
		editor.findViewById(R.id.button3).performClick();
		editor.findViewById(R.id.btnvideoplay).performClick();
		assertTrue(waitFor(() -> centreColour(preview) == second));
		long shown = System.currentTimeMillis();
		Thread.sleep(2300);
		idle();
		assertEquals(second, centreColour(preview));
		assertTrue(waitFor(() -> centreColour(preview) == third));
		assertTrue(System.currentTimeMillis() - shown >= 2900);
	}

	@Test
	public void customSecondsDialogNeedsANumber() throws Exception {
		VideoEditingActivity editor = openEditor().get();
		RadioButton custom = (RadioButton) editor.findViewById(R.id.button5);
		custom.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With the field empty, Close only shows a toast and leaves the dialog open.
		dialog.findViewById(R.id.close).performClick();
		assertEquals("Enter Second..", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.secedt)).setText("5");
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());
		// Once a number is entered, the dialog closes and the custom radio button shows that
		// number.
		assertEquals("5", custom.getText().toString());
	}

	@Test
	public void filterThemeAndMusicGoIntoTheVideo() throws Exception {
		File song = new File(SDCARD, "Music/song.mp3");
		// Makes an 8-second 440 Hz sine MP3, and the next line registers an 8000 ms duration so
		// the shadow player can prepare the file.
		ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=8", "-c:a", "libmp3lame", song.getPath());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())),
				new ShadowMediaPlayer.MediaInfo(8000, 0));
		ActivityController<VideoEditingActivity> controller = openEditor();
		VideoEditingActivity editor = controller.get();
		ImageView preview = (ImageView) editor.findViewById(R.id.imagepreview);

		editor.findViewById(R.id.imgfilter).performClick();
		idle();
		// Position 1 in the filter strip is expected to turn the preview grey, as the effect list
		// does in the image editor.
		tapChild((ViewGroup) editor.findViewById(R.id.hvEffect), 1);
		assertShowsGrey(preview);

		// frame_f1 opens the theme picker; its first item must set a drawable on the overlay image
		// view.
		editor.findViewById(R.id.frame_f1).performClick();
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.grid_More_Apps)).performItemClick(null, 0, 0);
		assertNotNull(((ImageView) editor.findViewById(R.id.img)).getDrawable());

		editor.findViewById(R.id.imgMusic).performClick();
		editor.findViewById(R.id.btnAddAudio).performClick();
		Intent pick = shadowOf(editor).peekNextStartedActivityForResult().intent;
		SongEditActivity songs = startNext(editor, SongEditActivity.class);
		AdapterView<?> list = (AdapterView<?>) songs.findViewById(R.id.lvSongs);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
		// The editor gets back its pick request with a null data intent; the assertions that
		// follow come after a pause and resume cycle.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
		controller.pause().resume();
		idle();
		assertEquals("song.mp3", ((TextView) editor.findViewById(R.id.audiopathtitle)).getText().toString());
		// The seek bar's maximum equals the 8000 ms duration registered above.
		assertEquals(8000, ((SeekBar) editor.findViewById(R.id.seekAudio)).getMax());
		// The loaded music started the preview; leaving it stops the preview loop.
		editor.findViewById(R.id.backPreview).performClick();

		File video = makeVideo(editor);
		assertEquals("video\naudio", probe(video));
		File frame = new File(SDCARD, "frame.png");
		// Pulls the first video frame into a PNG so its pixels can be read.
		ffmpeg("-i", video.getPath(), "-vframes", "1", frame.getPath());
		Bitmap first = BitmapFactory.decodeFile(frame.getPath());
		int centre = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
		// Red, green and blue within 12 of each other means the grey filter reached the video.
		assertEquals(Color.red(centre), Color.green(centre), 12);
		assertEquals(Color.green(centre), Color.blue(centre), 12);
		// The theme artwork's colour near its top, at row 5, must show up near the top of the
		// video frame, at row 3.
		int frameColour = centreColour(BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame1), 5);
		ReorderTest.assertClose(frameColour, first.getPixel(first.getWidth() / 2, 3));
	}

	@Test
	public void videoWithoutMusicHasNoSound() throws Exception {
		File video = makeVideo(openEditor().get());
		// Without music, ffprobe lists only a video stream.
		assertEquals("video", probe(video));
	}

	@Test
	public void playingAgainWithinASlideKeepsOneSlideTime() throws Exception {
		VideoEditingActivity editor = openEditor().get();
		ImageView preview = (ImageView) editor.findViewById(R.id.imagepreview);
		int second = centreColour(ListPhotoDragDropActivity.photoPaths.get(1));
		int third = centreColour(ListPhotoDragDropActivity.photoPaths.get(2));
		editor.findViewById(R.id.btnvideoplay).performClick();
		assertTrue(waitFor(() -> centreColour(preview) == second));
		// The second slide has already shown for a second before play is tapped twice.
		Thread.sleep(1000);
		editor.findViewById(R.id.btnvideoplay).performClick();
		editor.findViewById(R.id.btnvideoplay).performClick();
		long replayed = System.currentTimeMillis();
		assertTrue(waitFor(() -> centreColour(preview) == third));
		// At least 1.8 s must pass after the second tap before the third slide shows, even though
		// the second slide had already been up for a second.
		assertTrue(System.currentTimeMillis() - replayed >= 1800);
	}

	@Test
	public void resumingReleasesThePlayingMusic() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// The create listener collects the shadow of every media player made from here on, so the
		// last one is the one started by imgPlayAudio.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ActivityController<VideoEditingActivity> controller = openEditor();
		attachMusic(controller, true);
		controller.get().findViewById(R.id.imgPlayAudio).performClick();
		ShadowMediaPlayer playing = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
		controller.pause().resume();
		idle();
		// END is the state of a released player, so resuming let go of the music that was playing.
		assertEquals(ShadowMediaPlayer.State.END, playing.getState());
	}

	@Test
	public void backFromTheMusicPreviewKeepsTheMusic() throws Exception {
		ActivityController<VideoEditingActivity> controller = openEditor();
		attachMusic(controller, true);
		VideoEditingActivity editor = controller.get();
		editor.findViewById(R.id.imgPlayAudio).performClick();
		editor.onBackPressed();
		// Back during the music preview keeps the editor open, and the video still gets the audio
		// track.
		assertFalse(editor.isFinishing());
		assertEquals("video\naudio", probe(makeVideo(editor)));
	}

	@Test
	public void musicThatCannotLoadIsLeftOutOfTheVideo() throws Exception {
		ActivityController<VideoEditingActivity> controller = openEditor();
		attachMusic(controller, false);
		// A song file the player cannot load gives a video with no audio stream.
		assertEquals("video", probe(makeVideo(controller.get())));
	}

	/** Picks Music/song.mp3 in the song list and comes back to the editor; an unplayable file when not playable. */
	private void attachMusic(ActivityController<VideoEditingActivity> controller, boolean playable) throws Exception {
		File song = new File(SDCARD, "Music/song.mp3");
		if (playable) {
			// A playable song is a real MP3 with an 8000 ms duration registered; an unplayable one
			// is plain text under the same name.
			ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=8", "-c:a", "libmp3lame", song.getPath());
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())),
					new ShadowMediaPlayer.MediaInfo(8000, 0));
		} else {
			song.getParentFile().mkdirs();
			Files.write(song.toPath(), "not music".getBytes());
		}
		VideoEditingActivity editor = controller.get();
		editor.findViewById(R.id.imgMusic).performClick();
		editor.findViewById(R.id.btnAddAudio).performClick();
		Intent pick = shadowOf(editor).peekNextStartedActivityForResult().intent;
		// The first row of the song list is expected to be Music/song.mp3.
		AdapterView<?> list = (AdapterView<?>) startNext(editor, SongEditActivity.class).findViewById(R.id.lvSongs);
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, null);
		// The pause and resume cycle comes after the result, as in the filter test, before the
		// editor is used again.
		controller.pause().resume();
		idle();
	}

	/** Taps Done and waits for the success dialog; returns the new video. */
	private File makeVideo(VideoEditingActivity editor) throws Exception {
		editor.findViewById(R.id.done).performClick();
		// The latest dialog at this point is the progress dialog; a newer one appearing means work
		// has finished.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != progress));
		Dialog success = ShadowDialog.getLatestDialog();
		StringBuilder texts = new StringBuilder();
		collectTexts(success.getWindow().getDecorView(), texts);
		assertTrue(success.isShowing() && texts.toString().startsWith("Successfully created.!"));
		// Exactly one file may exist in the videos folder, named movie_maker….mp4.
		File[] videos = new File(MediaUtils.storageRoot + "/" + MediaUtils.appName + "/" + MediaUtils.videosFolder).listFiles();
		assertEquals(1, videos.length);
		assertTrue(videos[0].getName().startsWith("movie_maker") && videos[0].getName().endsWith(".mp4"));
		return videos[0];
	}

	private static int centreColour(String path) {
		return centreColour(BitmapFactory.decodeFile(path), 0);
	}

	private static int centreColour(ImageView view) {
		// Reads the bitmap behind the preview's drawable, which is taken to be a BitmapDrawable.
		return centreColour(((BitmapDrawable) view.getDrawable()).getBitmap(), 0);
	}

	/** The pixel in the middle of the bitmap, or at the given row from its top when row > 0. */
	private static int centreColour(Bitmap bitmap, int row) {
		// A row of 0 selects the centre: a 200×100 bitmap gives (100, 50) for row 0 and (100, 5)
		// for row 5.
		return bitmap.getPixel(bitmap.getWidth() / 2, row > 0 ? row : bitmap.getHeight() / 2);
	}

	/**
	 * Adds "ffmpeg -y -loglevel error" before the given arguments, so ("-i", v, "-vframes", "1",
	 * f) runs "ffmpeg -y -loglevel error -i v -vframes 1 f".
	 */
	private static void ffmpeg(String... args) throws Exception {
		String[] command = new String[args.length + 4];
		command[0] = "ffmpeg";
		command[1] = "-y";
		command[2] = "-loglevel";
		command[3] = "error";
		System.arraycopy(args, 0, command, 4, args.length);
		// The last argument is the output file, and its folder is created first.
		new File(args[args.length - 1]).getParentFile().mkdirs();
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	/** The kinds of the file's streams, one a line. */
	private static String probe(File video) throws Exception {
		// Asks ffprobe for each stream's codec_type as bare CSV values, one stream per line in
		// file order.
		Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
				"-of", "csv=p=0", video.getPath()).start();
		StringBuilder kinds = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(ffprobe.getInputStream()));
		for (String line; (line = reader.readLine()) != null;) {
			// Trimmed lines are joined with newlines, so a file with both streams gives
			// "video\naudio".
			kinds.append(kinds.length() > 0 ? "\n" : "").append(line.trim());
		}
		ffprobe.waitFor();
		return kinds.toString();
	}
}
