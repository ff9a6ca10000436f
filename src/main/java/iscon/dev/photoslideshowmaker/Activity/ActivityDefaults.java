/*
 * Holds one mutable static setting, startSlide, whose initial value is 1.
 */
package iscon.dev.photoslideshowmaker.Activity;

public class ActivityDefaults {

    public static int startSlide=1;
}
