package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Client's card: a direct (not bid) consultation notice.
 */
@MessageTag("CNotBid")
public class CNotBidMessage extends CardMessage {
    public CNotBidMessage(byte[] data) {
        super(data);
    }
}
