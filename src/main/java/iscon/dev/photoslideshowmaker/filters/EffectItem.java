package iscon.dev.photoslideshowmaker.filters;

/**
 * One entry of the effect list: only the drawable shown as its thumbnail. Which filter an entry
 * applies is decided by its position in the list, not by this object.
 */
public class EffectItem {
    private int drawableId;

    public EffectItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
