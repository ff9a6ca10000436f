package iscon.dev.photoslideshowmaker.view;

import android.content.Context;
import android.graphics.Bitmap;

import iscon.dev.photoslideshowmaker.sticker.MovableBitmapView;

/**
 * A rendered text bitmap placed over the photo; dragging, frame and delete corner come from
 * MovableBitmapView.
 */
public class TextOverlayView extends MovableBitmapView {

    public interface OperationListener {
        void onRemove();

        void onSelect(TextOverlayView v);

        void onBringToFront(TextOverlayView v);
    }

    private OperationListener operationListener;

    public TextOverlayView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        setContentBitmap(bitmap);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onRemoveRequested() {
        if (operationListener != null) {
            operationListener.onRemove();
        }
    }

    @Override
    protected void onSelectRequested() {
        if (operationListener != null) {
            operationListener.onSelect(this);
        }
    }

    @Override
    protected void onBringToFrontRequested() {
        if (operationListener != null) {
            operationListener.onBringToFront(this);
        }
    }
}
