// Stand-in for the course library's image loader under the name lib.media.image.loader.ImageLoader: the same
// Glide loader as d.h.b.d.ImageLoader (getInstance(), displayImage, loadFile, loadUrl ...).
package lib.media.image.loader;

public class ImageLoader extends d.h.b.d.ImageLoader {
}
