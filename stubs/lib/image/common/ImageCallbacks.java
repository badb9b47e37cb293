// Stand-in for the course library's image-load callback types (lib.image.common.ImageCallbacks): what an
// image load reports to its caller.
package lib.image.common;

public final class ImageCallbacks {
    private ImageCallbacks() {
    }

    /** Handed to onStart for the load that begins. */
    public static class ImageLoadInfo {
    }

    public interface ImageLoadCallback<T> {
        void onStart(ImageLoadInfo info);

        void onSuccess(T result);

        void onError(Throwable error, boolean isOnCallback);

        void onFinish();
    }
}
