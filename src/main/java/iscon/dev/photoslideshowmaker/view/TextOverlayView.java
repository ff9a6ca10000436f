package iscon.dev.photoslideshowmaker.view;

import android.content.Context;
import android.graphics.Bitmap;

import iscon.dev.photoslideshowmaker.sticker.MovableBitmapView;

/**
 * A rendered text bitmap placed over the photo; dragging, frame and delete corner come from
 * MovableBitmapView.
 */
public class TextOverlayView extends MovableBitmapView {

    public interface OperationListener extends MovableBitmapView.Listener<TextOverlayView> {
    }

    public TextOverlayView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        setContentBitmap(bitmap);
    }

    public void setOperationListener(OperationListener operationListener) {
        setListener(operationListener);
    }
}
