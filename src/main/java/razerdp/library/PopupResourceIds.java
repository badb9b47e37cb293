/*
 * Groups fixed integer resource ids in nested classes: a fade animation style, the app name
 * string, and fade-in and fade-out animations, so code can refer to them by name.
 */
package razerdp.library;

public final class PopupResourceIds {
  public static final class AnimaStyleRes {
    public static final int PopupAnimaFade = 2131427549;
  }

  public static final class AppNameRes {
    public static final int app_name = 2131296613;
  }

  public static final class FadeAnimRes {
    public static final int basepopup_fade_in = 2131034122;

    public static final int basepopup_fade_out = 2131034123;
  }
}
