// Stand-in for Umeng share's com.umeng.socialize.media.UMWeb: a link to share with its title,
// description and thumbnail. The obfuscated forms are a(UMImage) = setThumb,
// a(String) = setDescription, b(String) = setTitle.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void a(UMImage thumb) {
        setThumb(thumb);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void a(String description) {
        setDescription(description);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void b(String title) {
        setTitle(title);
    }
}
