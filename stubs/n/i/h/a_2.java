// Stand-in for the course library's image-load callbacks under the obfuscated name n.i.h.a_2:
// e_2 is an ImageCallbacks.ImageLoadCallback (b = onError, e = onStart, d = onFinish) and d_2 its
// ImageLoadInfo.
package n.i.h;

import lib.image.common.ImageCallbacks;

public class a_2 {
    public static class d_2 extends ImageCallbacks.ImageLoadInfo {
    }

    public abstract static class e_2<T> implements ImageCallbacks.ImageLoadCallback<T> {
        public abstract void b(Throwable error, boolean isOnCallback);

        public abstract void e(d_2 info);

        public abstract void d();

        @Override
        public void onStart(ImageCallbacks.ImageLoadInfo info) {
            e(info instanceof d_2 ? (d_2) info : new d_2());
        }

        @Override
        public void onError(Throwable error, boolean isOnCallback) {
            b(error, isOnCallback);
        }

        @Override
        public void onFinish() {
            d();
        }
    }
}
