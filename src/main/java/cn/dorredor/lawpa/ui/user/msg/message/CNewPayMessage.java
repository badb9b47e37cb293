package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Client's card: a new paid service item.
 */
@MessageTag("CNewPay")
public class CNewPayMessage extends CardMessage {
    public CNewPayMessage(byte[] data) {
        super(data);
    }
}
