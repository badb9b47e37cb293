// Stand-in for the course library's image loader under the name lib.image.loader.app.ImageLoader: the same
// Glide loader as d.h.b.d.ImageLoader (getInstance(), displayImage, loadFile, loadUrl ...).
package lib.image.loader.app;

public class ImageLoader extends d.h.b.d.ImageLoader {
}
