/*
 * Counts a button down in one-second ticks, showing the whole seconds left and keeping it disabled
 * with the invalid background, then re-enables it with the get-code-again text and the valid
 * background once time runs out.
 */
package cn.dorredor.lawpa.countdown;

import android.os.CountDownTimer;
import android.widget.Button;

import cn.dorredor.lawpa.R;

/**
 * code countdown timer.
 */
public class CodeCountdownTimer extends CountDownTimer {

    private Button button;

    public CodeCountdownTimer(Button button, long millisInFuture) {
        super(millisInFuture, 1000);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);  //将按钮置为不可点击
        // Integer division drops the fraction, so 59,600 ms left shows "59 S".
        String time = (millisUntilFinished / 1000) + " S";
        button.setText(time);
        button.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);  //将按钮置为可点击
        button.setText(R.string.login_get_code_again);
        button.setBackgroundResource(R.drawable.lb_btn_fillet_valid);
    }

}
