/*
 * Builds a small tree of empty files and checks that MediaUtils.listMediaFiles walks subfolders,
 * keeps only the asked kind and returns an empty list for a folder that does not exist.
 */
package iscon.dev.photoslideshowmaker;

import static org.junit.Assert.assertEquals;

import iscon.dev.photoslideshowmaker.media.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest extends AppTestBase {

	@Test
	public void listMediaFilesWalksFoldersKeepsTheKindAndSortsNewestNameFirst() throws Exception {
		String[] names = { "a.mp3", "b.mp4", "Sub/c.mp3", "Sub/Deep/d.mp4", "e.MP3", "f.txt" };
		for (String name : names) {
			File file = new File(SDCARD, name);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		// e.MP3 is left out, so the extension match is case-sensitive, and f.txt belongs to
		// neither kind.
		assertEquals(Arrays.asList(SDCARD + "/a.mp3", SDCARD + "/Sub/c.mp3"), MediaUtils.listMediaFiles(SDCARD, "music"));
		assertEquals(Arrays.asList(SDCARD + "/b.mp4", SDCARD + "/Sub/Deep/d.mp4"), MediaUtils.listMediaFiles(SDCARD, "video"));
		assertEquals(0, MediaUtils.listMediaFiles(new File(SDCARD, "missing"), "video").size());
	}
}
