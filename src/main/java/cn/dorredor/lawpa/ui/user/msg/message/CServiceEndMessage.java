package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Card: the service has ended (evaluate, red packet, ask again, share).
 */
@MessageTag("CServiceEnd")
public class CServiceEndMessage extends CardMessage {
    public CServiceEndMessage(byte[] data) {
        super(data);
    }
}
