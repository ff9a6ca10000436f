/*
 * A plain Activity with nothing added; subclasses get stock behaviour.
 */
package iscon.dev.photoslideshowmaker.utils;

import android.app.Activity;

public class BaseActivity extends Activity {
}
