package cn.dorredor.lawpa.ui.user.msg;

import cn.dorredor.lawpa.ui.lawyer.msg.OrderInfoApplyRefundActivity;

/**
 * 工单详情-申请退款（用户端）: the user's own refund as the lawyer's screen shows it (amount, reason,
 * status), without the lawyer's agree and refuse.
 */
public class UOrderInfoApplyRefundActivity extends OrderInfoApplyRefundActivity {

	@Override
	protected boolean decides() {
		return false;
	}
}
