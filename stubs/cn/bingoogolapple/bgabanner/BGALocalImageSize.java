/*
 * A small working replacement for BGABanner's BGALocalImageSize (cn.bingoogolapple.bgabanner),
 * written for this app from its callers: the size bounds within which BGABanner decodes local
 * drawables.
 */
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {
    private final int maxWidth;
    private final int maxHeight;
    private final float minWidth;
    private final float minHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    /**
     * The largest power-of-two subsampling that keeps an image of the given size within the
     * maximum bounds without taking it below the minimum ones.
     */
    int sampleSize(int width, int height) {
        int sample = 1;
        while ((width / sample > maxWidth || height / sample > maxHeight)
                && width / (sample * 2) >= minWidth && height / (sample * 2) >= minHeight) {
            sample *= 2;
        }
        return sample;
    }
}
