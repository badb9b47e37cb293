// Stands in for razerdp BasePopupWindow 1.7.1 under its readable member names (popup.base.BasePopup): the same popup
// as razerdp.basepopup.BasePopupWindow, which does the work; subclasses give createView / getDismissView / getAnimaContainer /
// createEnterAnimation instead of onCreatePopupView() / getClickToDismissView() / initAnimaView() / initShowAnimation().
package popup.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import razerdp.basepopup.BasePopupWindow;

public abstract class BasePopup extends BasePopupWindow {
    private View popupView;

    public BasePopup(Activity activity) {
        super(activity);
    }

    /** The enter animation of the animation container, or null (then initShowAnimator is used). */
    protected abstract Animation createEnterAnimation();

    /** The view whose tap closes the popup, or null. */
    public abstract View getDismissView();

    /** Creates the popup's content view. */
    public abstract View createView();

    /** The view the enter and exit animations run on, or null. */
    public abstract View getAnimaContainer();

    @Override
    protected Animation initShowAnimation() {
        return createEnterAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return getDismissView();
    }

    @Override
    public View onCreatePopupView() {
        popupView = createView();
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return getAnimaContainer();
    }

    public View getPopupView() {
        return popupView;
    }

    public View findView(int id) {
        return findViewById(id);
    }

    /** A scale-up enter animation from the centre. */
    protected Animation getDefaultAnimation() {
        return getDefaultScaleAnimation();
    }

    /** An enter animator that slides the animation container up while it fades in. */
    protected Animator getDefaultAnimator() {
        AnimatorSet set = new AnimatorSet();
        View container = getAnimaContainer();
        if (container != null) {
            set.playTogether(
                    ObjectAnimator.ofFloat(container, "translationY", 250f, 0f).setDuration(400L),
                    ObjectAnimator.ofFloat(container, "alpha", 0.4f, 1f).setDuration(375L));
        }
        return set;
    }
}
