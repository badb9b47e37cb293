/*
 * Adds the user's agree and refuse bar to the lawyer's settlement screen. After the parent's
 * initContent builds the screen, the bar's layout is inflated into orderinfo_ll_layout. The bar is
 * made visible when the parent reports status "1" through showSettleStatus, and both buttons send
 * agreeSettle for the advice number kept by ConversationActivity.
 */
package cn.dorredor.lawpa.ui.user.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dorredor.lawpa.R;
import cn.dorredor.lawpa.net.ApiClient;
import cn.dorredor.lawpa.net.callback.JsonListener;
import cn.dorredor.lawpa.ui.lawyer.msg.OrderInfoApplySettleActivity;
import cn.dorredor.lawpa.ui.msg.ConversationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见申请结算信息界面（用户端）: the settlement as the lawyer's screen shows it; while it is requested
 * (status "1") the user agrees to or refuses it.
 */
public class UOrderInfoApplySettleActivity extends OrderInfoApplySettleActivity {

	private RelativeLayout chooseLayout;

	@Override
	protected void initContent() {
		// super runs first so that orderinfo_ll_layout exists before the bar is inflated into it.
		super.initContent();
		getLayoutInflater().inflate(R.layout.user_lb_ac_msg_orderinfo_applysettle,
				(ViewGroup) findViewById(R.id.orderinfo_ll_layout));
		chooseLayout = findViewById(R.id.orderinfo_rl_choose);
	}

	@Override
	protected void showSettleStatus(String iset_status) {
		// Any other status leaves the bar as inflated. If showSettleStatus runs before initContent
		// has set chooseLayout, that field is still null.
		if (iset_status.equals("1")) {
			chooseLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onClickRefuse(View view) {
		agreeSettle(2);
	}

	public void onClickAgree(View view) {
		agreeSettle(1);
	}

	/**
	 * 用户处理结算申请
	 *
	 * @param action 操作标识(1:同意 2:拒绝)
	 */
	private void agreeSettle(int action) {
		Map<String, Object> params = new HashMap<String, Object>();
		// This is the static advice number of the chat opened last, so this screen depends on
		// being reached from that chat.
		params.put("advice_no", ConversationActivity.getAdviceNo());
		params.put("action", action);
		ApiClient.request(this, "agreeSettle", params, new JsonListener() {
			@Override
			public void onText(String text) {
				Toast.makeText(UOrderInfoApplySettleActivity.this, text, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onJson(JSONObject data) {
				// The screen closes only on a JSON success.
				finish();
			}

			@Override
			public void onJsonError(JSONObject data) {
				Toast.makeText(UOrderInfoApplySettleActivity.this, "处理失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
