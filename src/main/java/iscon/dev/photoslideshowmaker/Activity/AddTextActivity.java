/*
 * Draws the text typed into the field in yellow, 64 px, with a black shadow, onto a transparent
 * bitmap sized to fit it. It stores the bitmap in the static textBitmap and closes with RESULT_OK,
 * so the bitmap is not carried by the result.
 */
package iscon.dev.photoslideshowmaker.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import iscon.dev.photoslideshowmaker.R;

/**
 * Takes a text from the user and leaves it drawn on a transparent bitmap in textBitmap.
 */
public class AddTextActivity extends Activity {

	public static Bitmap textBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_text);
		final EditText textField = (EditText) findViewById(R.id.edtText);

		findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = textField.getText().toString();
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.YELLOW);
				paint.setTextSize(64);
				paint.setShadowLayer(4, 2, 2, Color.BLACK);
				Paint.FontMetrics metrics = paint.getFontMetrics();
				// The width is the text advance plus 8 px on each side, and the height is the
				// font's descent minus its (negative) ascent plus 8 px top and bottom. That
				// padding holds the shadow's 2 px offset and blur. Empty text still gives a valid
				// 16 px wide bitmap.
				textBitmap = Bitmap.createBitmap((int) paint.measureText(text) + 16,
						(int) (metrics.descent - metrics.ascent) + 16, Bitmap.Config.ARGB_8888);
				// Since ascent is negative, a baseline at 8 - ascent puts the top of the tallest
				// glyphs 8 px below the top edge.
				new Canvas(textBitmap).drawText(text, 8, 8 - metrics.ascent, paint);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
