// Stands in for razerdp BasePopupWindow 1.7.1, the popup base of the app's popups: a
// PopupWindow over the whole activity (or below an anchor view) that shows the subclass's content view
// onCreatePopupView(). A tap on the subclass's dismiss view getClickToDismissView() closes it; the enter/exit
// animations (initShowAnimation()/initExitAnimation(), else initShowAnimator()/initExitAnimator()) run on its
// animation view initAnimaView().
// showPopupWindow() shows it (showPopupWindow(View) below an anchor), dismiss() closes it, isShowing() tells
// whether it shows. I(), a slide-in from below, keeps its obfuscated name (its real 1.7.1 name is not known).
package razerdp.basepopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    /** Told when the popup has closed. */
    public interface OnDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final PopupWindow window;
    private final View popupView;
    private final View animaView;
    private boolean fadeIn = true;
    private boolean dismissOnOutsideTouch = true;
    private boolean dismissing;
    private OnDismissListener dismissListener;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
        popupView = onCreatePopupView();
        animaView = initAnimaView();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dismissOnOutsideTouch) {
                        dismiss();
                    }
                }
            });
            // Taps on the content itself must not reach the dismiss view behind it.
            if (animaView != null && animaView != dismissView) {
                animaView.setClickable(true);
            }
        }
        window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissing = false;
                BasePopupWindow.this.onDismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /** The enter animation of the animation view, or null. */
    protected abstract Animation initShowAnimation();

    /** The view whose tap closes the popup (usually the dimmed area around the content), or null. */
    public abstract View getClickToDismissView();

    /** Creates the popup's content view. */
    public abstract View onCreatePopupView();

    /** The view the enter and exit animations run on, or null. */
    public abstract View initAnimaView();

    /** The exit animation of the animation view, or null. */
    protected Animation initExitAnimation() {
        return null;
    }

    /** The enter animator, used when initShowAnimation() gives no animation. */
    public Animator initShowAnimator() {
        return null;
    }

    /** The exit animator, used when initExitAnimation() gives no animation. */
    public Animator initExitAnimator() {
        return null;
    }

    /** Called when the popup has closed. */
    public void onDismiss() {
    }

    /** Inflates a layout for the content view. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);
    }

    /** Finds a view in the content view. */
    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    /** The activity the popup shows over. */
    public Activity getContext() {
        return activity;
    }

    public View getPopupWindowView() {
        return popupView;
    }

    /** A scale-up enter animation from the centre. */
    protected Animation getDefaultScaleAnimation() {
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        return animation;
    }

    /** A slide-in from below. */
    protected Animation I() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        return animation;
    }

    /** A vertical slide from fromY to toY pixels, taking duration milliseconds. */
    protected Animation getTranslateAnimation(int fromY, int toY, int duration) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(duration);
        return animation;
    }

    /** An enter animator that slides the animation view up while it fades in. */
    protected Animator getDefaultSlideFromBottomAnimationSet() {
        AnimatorSet set = new AnimatorSet();
        View container = initAnimaView();
        if (container != null) {
            set.playTogether(
                    ObjectAnimator.ofFloat(container, "translationY", 250f, 0f).setDuration(400L),
                    ObjectAnimator.ofFloat(container, "alpha", 0.4f, 1f).setDuration(375L));
        }
        return set;
    }

    /** Whether the whole popup fades in when it shows. */
    public void setNeedPopupFade(boolean fade) {
        fadeIn = fade;
    }

    /** Whether a tap on the dismiss view closes the popup. */
    public void setDismissWhenTouchOuside(boolean dismiss) {
        dismissOnOutsideTouch = dismiss;
    }

    /** Sets one click listener on several views. */
    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** Whether the soft keyboard opens when the popup shows (for popups with an input field). */
    public void setAutoShowInputMethod(boolean autoShow) {
        window.setSoftInputMode(autoShow
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    // ---- show ----

    /** Shows the popup over the activity. */
    public void showPopupWindow() {
        showAt(null);
    }

    /** Shows the popup below the anchor view. */
    public void showPopupWindow(View anchor) {
        showAt(anchor);
    }

    private void showAt(final View anchor) {
        final View decor = activity.getWindow().getDecorView();
        if (decor.getWindowToken() == null) {
            // The activity's window isn't attached yet (e.g. called from onCreate): show once it is.
            decor.post(new Runnable() {
                @Override
                public void run() {
                    showAt(anchor);
                }
            });
            return;
        }
        if (window.isShowing() || activity.isFinishing()) {
            return;
        }
        if (anchor != null) {
            window.showAsDropDown(anchor);
        } else {
            window.showAtLocation(decor, Gravity.CENTER, 0, 0);
        }
        if (fadeIn) {
            Animation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            popupView.startAnimation(fade);
        }
        Animation enter = initShowAnimation();
        if (enter != null && animaView != null) {
            animaView.startAnimation(enter);
        } else {
            Animator animator = initShowAnimator();
            if (animator != null) {
                animator.start();
            }
        }
    }

    // ---- dismiss ----

    /** Closes the popup (after its exit animation, if any). */
    public void dismiss() {
        if (!window.isShowing() || dismissing) {
            return;
        }
        Animation exit = initExitAnimation();
        if (exit != null && animaView != null) {
            dismissing = true;
            animaView.startAnimation(exit);
            animaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    window.dismiss();
                }
            }, exit.computeDurationHint());
            return;
        }
        Animator animator = initExitAnimator();
        if (animator != null) {
            dismissing = true;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    window.dismiss();
                }
            });
            animator.start();
            return;
        }
        window.dismiss();
    }

    // ---- state ----

    public boolean isShowing() {
        return window.isShowing();
    }
}
