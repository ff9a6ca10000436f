package iscon.dev.photoslideshowmaker.ringtoneCutter;

public class RingtoneState {

	/**
	 * The song path that RingEditActivity hands on to the video editor.
	 */
	public static String pendingPath = "";
}
