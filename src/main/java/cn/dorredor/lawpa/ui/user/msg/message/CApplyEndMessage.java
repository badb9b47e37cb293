package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Client's card: a request to end the service.
 */
@MessageTag("CApplyEnd")
public class CApplyEndMessage extends CardMessage {
    public CApplyEndMessage(byte[] data) {
        super(data);
    }
}
