/*
 * A MovableBitmapView whose bitmap is decoded from a drawable resource. The listener interface
 * fixes the callback type to StickerView.
 */
package iscon.dev.photoslideshowmaker.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A drawable-resource sticker; dragging, frame and delete corner come from MovableBitmapView.
 */
public class StickerView extends MovableBitmapView {

    public interface OperationListener extends MovableBitmapView.Listener<StickerView> {
    }

    public StickerView(Context context) {
        super(context);
    }

    /**
     * Each call decodes again and re-centres, because setContentBitmap clears placement; an
     * undecodable resource gives a null bitmap that ignores touches.
     */
    public void setImageResource(int drawableId) {
        setContentBitmap(BitmapFactory.decodeResource(getResources(), drawableId));
    }

    public void setOperationListener(OperationListener operationListener) {
        setListener(operationListener);
    }
}
