package iscon.dev.photoslideshowmaker.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * The 19 colour filters of the effect list, in list order (positions 0 to 18). Each is a 4x5
 * colour matrix, given in two forms: one sets it as the colour filter of an ImageView (for the
 * previews) and returns the view; the other draws a bitmap through it into a new ARGB_8888
 * bitmap of the same size (for the exported frames) and leaves the source untouched.
 */
public class ImageFilters {

    // Luminance weights for red, green and blue.
    private static final float LR = 0.299f, LG = 0.587f, LB = 0.114f;

    private static final float[] IDENTITY = gains(1f, 1f, 1f, 0f, 0f, 0f);
    private static final float[] GRAYSCALE = grey(1f, 0f, 0f, 0f);
    // Grey mixed 20% with a slate blue.
    private static final float[] GRAY_TINT = tint(0.2f, 100, 110, 140);
    private static final float[] HIGH_CONTRAST = contrast(1.5f);
    private static final float[] LOW_CONTRAST = contrast(0.6f);
    // Brighter and washed out: a lower gain with a large lift.
    private static final float[] BRIGHT_FADE = gains(0.8f, 0.8f, 0.8f, 60f, 60f, 60f);
    // More contrast around 128, then lifted by 40.
    private static final float[] BRIGHT_CONTRAST = gains(1.3f, 1.3f, 1.3f, 1.6f, 1.6f, 1.6f);
    // Grey mixed 40% with a dark navy, which also darkens it.
    private static final float[] DARK_TINT = tint(0.4f, 20, 30, 60);
    private static final float[] DARK_GRAYSCALE = grey(0.7f, 0f, 0f, 0f);
    private static final float[] LIGHT_GRAYSCALE = grey(0.8f, 50f, 50f, 50f);
    private static final float[] WARM_GAIN = gains(1.2f, 1.05f, 0.85f, 0f, 0f, 0f);
    private static final float[] LIGHT_WARM_GAIN = gains(1.1f, 1.05f, 0.9f, 25f, 25f, 25f);
    private static final float[] COOL_GAIN = gains(0.85f, 1f, 1.2f, 0f, 0f, 0f);
    private static final float[] RED_BOOST = gains(1.4f, 1f, 1f, 0f, 0f, 0f);
    private static final float[] GREEN_BOOST = gains(1f, 1.4f, 1f, 0f, 0f, 0f);
    private static final float[] COOL_BOOST = gains(0.8f, 1f, 1.3f, 0f, 0f, 20f);
    // Warm gains with a gentle lift, which also softens the contrast.
    private static final float[] SOFT_WARM = gains(0.95f, 0.85f, 0.75f, 25f, 20f, 15f);
    // Grey mixed 30% with red.
    private static final float[] RED_TINT = tint(0.3f, 200, 40, 40);
    // The same red tint, lifted by 40.
    private static final float[] RED_TINT_BRIGHT = grey(0.7f, 100f, 52f, 52f);

    public static ImageView applyIdentityFilter(ImageView v) { return apply(v, IDENTITY); }
    public static Bitmap applyIdentityFilter(Bitmap src) { return apply(src, IDENTITY); }

    public static ImageView applyGrayscale(ImageView v) { return apply(v, GRAYSCALE); }
    public static Bitmap applyGrayscale(Bitmap src) { return apply(src, GRAYSCALE); }

    public static ImageView applyGrayTint(ImageView v) { return apply(v, GRAY_TINT); }
    public static Bitmap applyGrayTint(Bitmap src) { return apply(src, GRAY_TINT); }

    public static ImageView applyHighContrast(ImageView v) { return apply(v, HIGH_CONTRAST); }
    public static Bitmap applyHighContrast(Bitmap src) { return apply(src, HIGH_CONTRAST); }

    public static ImageView applyLowContrast(ImageView v) { return apply(v, LOW_CONTRAST); }
    public static Bitmap applyLowContrast(Bitmap src) { return apply(src, LOW_CONTRAST); }

    public static ImageView applyBrightFade(ImageView v) { return apply(v, BRIGHT_FADE); }
    public static Bitmap applyBrightFade(Bitmap src) { return apply(src, BRIGHT_FADE); }

    public static ImageView applyBrightContrast(ImageView v) { return apply(v, BRIGHT_CONTRAST); }
    public static Bitmap applyBrightContrast(Bitmap src) { return apply(src, BRIGHT_CONTRAST); }

    public static ImageView applyDarkTint(ImageView v) { return apply(v, DARK_TINT); }
    public static Bitmap applyDarkTint(Bitmap src) { return apply(src, DARK_TINT); }

    public static ImageView applyDarkGrayscale(ImageView v) { return apply(v, DARK_GRAYSCALE); }
    public static Bitmap applyDarkGrayscale(Bitmap src) { return apply(src, DARK_GRAYSCALE); }

    public static ImageView applyLightGrayscale(ImageView v) { return apply(v, LIGHT_GRAYSCALE); }
    public static Bitmap applyLightGrayscale(Bitmap src) { return apply(src, LIGHT_GRAYSCALE); }

    public static ImageView applyWarmGain(ImageView v) { return apply(v, WARM_GAIN); }
    public static Bitmap applyWarmGain(Bitmap src) { return apply(src, WARM_GAIN); }

    public static ImageView applyLightWarmGain(ImageView v) { return apply(v, LIGHT_WARM_GAIN); }
    public static Bitmap applyLightWarmGain(Bitmap src) { return apply(src, LIGHT_WARM_GAIN); }

    public static ImageView applyCoolGain(ImageView v) { return apply(v, COOL_GAIN); }
    public static Bitmap applyCoolGain(Bitmap src) { return apply(src, COOL_GAIN); }

    public static ImageView applyRedBoost(ImageView v) { return apply(v, RED_BOOST); }
    public static Bitmap applyRedBoost(Bitmap src) { return apply(src, RED_BOOST); }

    public static ImageView applyGreenBoost(ImageView v) { return apply(v, GREEN_BOOST); }
    public static Bitmap applyGreenBoost(Bitmap src) { return apply(src, GREEN_BOOST); }

    public static ImageView applyCoolBoost(ImageView v) { return apply(v, COOL_BOOST); }
    public static Bitmap applyCoolBoost(Bitmap src) { return apply(src, COOL_BOOST); }

    public static ImageView applySoftWarm(ImageView v) { return apply(v, SOFT_WARM); }
    public static Bitmap applySoftWarm(Bitmap src) { return apply(src, SOFT_WARM); }

    public static ImageView applyRedTint(ImageView v) { return apply(v, RED_TINT); }
    public static Bitmap applyRedTint(Bitmap src) { return apply(src, RED_TINT); }

    public static ImageView applyRedTintBright(ImageView v) { return apply(v, RED_TINT_BRIGHT); }
    public static Bitmap applyRedTintBright(Bitmap src) { return apply(src, RED_TINT_BRIGHT); }

    /**
     * Sets the matrix as the view's colour filter, replacing any earlier one.
     */
    private static ImageView apply(ImageView v, float[] matrix) {
        v.setColorFilter(new ColorMatrixColorFilter(matrix));
        return v;
    }

    /**
     * Draws src through the matrix into a new ARGB_8888 bitmap of the same size.
     */
    private static Bitmap apply(Bitmap src, float[] matrix) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    /**
     * Each channel multiplied by its gain, then its offset (0..255 scale) added; alpha kept.
     */
    private static float[] gains(float r, float g, float b, float offR, float offG, float offB) {
        return new float[] {
                r, 0, 0, 0, offR,
                0, g, 0, 0, offG,
                0, 0, b, 0, offB,
                0, 0, 0, 1, 0 };
    }

    /**
     * Contrast scaled by c around the mid level 128.
     */
    private static float[] contrast(float c) {
        float offset = 128f * (1f - c);
        return gains(c, c, c, offset, offset, offset);
    }

    /**
     * Every channel set to the luminance times gain, plus that channel's offset; alpha kept.
     */
    private static float[] grey(float gain, float offR, float offG, float offB) {
        float r = LR * gain, g = LG * gain, b = LB * gain;
        return new float[] {
                r, g, b, 0, offR,
                r, g, b, 0, offG,
                r, g, b, 0, offB,
                0, 0, 0, 1, 0 };
    }

    /**
     * Grey mixed with a colour: (1 - amount) of the luminance plus amount of the colour.
     */
    private static float[] tint(float amount, int red, int green, int blue) {
        return grey(1f - amount, amount * red, amount * green, amount * blue);
    }
}
