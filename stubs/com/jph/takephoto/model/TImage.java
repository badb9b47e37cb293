// Stand-in for TakePhoto 4.x's com.jph.takephoto.model.TImage: the picked picture's file. Nothing is
// compressed here, so the compress path is the picked file's path.
package com.jph.takephoto.model;

public class TImage {
    private final String path;

    public TImage(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return path;
    }
}
