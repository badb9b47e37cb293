// Stand-in for TakePhoto 4.x's com.jph.takephoto.model.TResult: what a pick hands back (the image, or
// null when the pick failed).
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
