package iscon.dev.photoslideshowmaker.utils;

/**
 * The shared state of MediaUtils under another name: the statics read through it are the same
 * fields.
 */
public class CommonDefaults extends MediaUtils {
}
