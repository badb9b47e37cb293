// Stands in for RichText's Callback (obfuscated d.p.c.l.b_2): told when the text's images have finished loading
// (true when all of them loaded).
package d.p.c.l;

public interface b_2 {
    void a(boolean imageLoadDone);
}
