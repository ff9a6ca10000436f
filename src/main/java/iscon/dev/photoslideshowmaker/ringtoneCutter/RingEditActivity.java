package iscon.dev.photoslideshowmaker.ringtoneCutter;

import android.app.Activity;
import android.os.Bundle;

import iscon.dev.photoslideshowmaker.Activity.VideoEditingActivity;
import iscon.dev.photoslideshowmaker.filters.EditorState;
import iscon.dev.photoslideshowmaker.media.MediaUtils;

/**
 * Opened by the video editor when a song arrives by a content Uri: hands the chosen file on as
 * the song and closes.
 */
public class RingEditActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RingtoneState.pendingPath = VideoEditingActivity.audioPath;
		MediaUtils.selectedSong = new EditorState();
		MediaUtils.selectedSong.path = VideoEditingActivity.audioPath;
		finish();
	}
}
