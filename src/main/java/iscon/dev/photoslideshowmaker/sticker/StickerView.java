package iscon.dev.photoslideshowmaker.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A drawable-resource sticker; dragging, frame and delete corner come from MovableBitmapView.
 */
public class StickerView extends MovableBitmapView {

    public interface OperationListener {
        void onRemove();

        void onSelect(StickerView v);

        void onBringToFront(StickerView v);
    }

    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int drawableId) {
        setContentBitmap(BitmapFactory.decodeResource(getResources(), drawableId));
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
