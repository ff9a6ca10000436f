/*
 * Lists the paths that MediaUtils.listMediaFiles finds under external storage, showing only the
 * file names. A tap replaces MediaUtils.selectedSong with a new EditorState holding the full path
 * of that row and closes with RESULT_OK.
 */
package iscon.dev.photoslideshowmaker.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.filters.EditorState;
import iscon.dev.photoslideshowmaker.media.MediaUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the .mp3 files on external storage; a tap returns that song as
 * MediaUtils.selectedSong.path.
 */
public class SongEditActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_list);

		final ArrayList<String> songs = MediaUtils.listMediaFiles(Environment.getExternalStorageDirectory(), "music");
		// names is built in the same order as songs, so a row's position indexes its full path in
		// songs.
		ArrayList<String> names = new ArrayList<String>();
		for (String song : songs) {
			names.add(new File(song).getName());
		}
		// With nothing found, the empty-list notice is shown; the list stays empty.
		if (songs.size() == 0) {
			findViewById(R.id.tvNoSongs).setVisibility(View.VISIBLE);
		}

		ListView songList = (ListView) findViewById(R.id.lvSongs);
		songList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new EditorState is made on every pick, so any earlier selection object is
				// dropped, not modified.
				MediaUtils.selectedSong = new EditorState();
				MediaUtils.selectedSong.path = songs.get(position);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
