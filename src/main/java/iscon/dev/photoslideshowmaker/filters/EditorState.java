package iscon.dev.photoslideshowmaker.filters;

/**
 * Editor settings shared through MediaUtils.selectedSong.
 */
public class EditorState {
    /**
     * File path of the chosen song.
     */
    public String path;
}
