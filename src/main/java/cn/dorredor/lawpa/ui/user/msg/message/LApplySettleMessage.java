package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Lawyer's card: a settlement request (extra: the settlement record).
 */
@MessageTag("LApplySettle")
public class LApplySettleMessage extends CardMessage {
    public LApplySettleMessage(byte[] data) {
        super(data);
    }
}
