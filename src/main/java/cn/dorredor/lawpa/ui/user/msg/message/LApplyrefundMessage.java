package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Lawyer's card: a refund request (extra: desc, amount, ...).
 */
@MessageTag("LApplyrefund")
public class LApplyrefundMessage extends CardMessage {
    public LApplyrefundMessage(byte[] data) {
        super(data);
    }
}
