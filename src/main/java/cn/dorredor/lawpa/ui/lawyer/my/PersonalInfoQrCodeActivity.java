package cn.dorredor.lawpa.ui.lawyer.my;

import android.widget.ImageView;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.ui.base.BaseActivity;

/**
 * 我的名片: the lawyer's QR code picture, whose URL (mpcode) comes as "result".
 */
public class PersonalInfoQrCodeActivity extends BaseActivity {

    @Override
    protected void initContent() {
        setContentView(R.layout.lb_ac_personal_qrcode);
        setTitleText("我的名片");
        ApiClient.loadImage((ImageView) findViewById(R.id.qrcode_iv_code), getIntent().getStringExtra("result"));
    }
}
