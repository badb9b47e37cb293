package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Lawyer's card: a new paid service item in the chat (extra: name, desc, amount, order_no).
 */
@MessageTag("LNewPay")
public class LNewPayMessage extends CardMessage {
    public LNewPayMessage(byte[] data) {
        super(data);
    }
}
