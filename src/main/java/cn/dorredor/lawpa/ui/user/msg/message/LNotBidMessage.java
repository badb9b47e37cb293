package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Lawyer's card: a direct (not bid) consultation notice.
 */
@MessageTag("LNotBid")
public class LNotBidMessage extends CardMessage {
    public LNotBidMessage(byte[] data) {
        super(data);
    }
}
