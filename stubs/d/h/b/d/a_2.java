// Stand-in for the course library's image loader under its obfuscated name d.h.b.d.a_2: the same
// loader as d.h.b.d.ImageLoader (o() = getInstance).
package d.h.b.d;

public class a_2 extends ImageLoader {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 o() {
        return INSTANCE;
    }
}
