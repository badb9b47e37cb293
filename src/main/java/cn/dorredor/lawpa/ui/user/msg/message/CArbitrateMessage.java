package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Card: arbitration can be applied for (content: the card text).
 */
@MessageTag("CArbitrate")
public class CArbitrateMessage extends CardMessage {
    public CArbitrateMessage(byte[] data) {
        super(data);
    }
}
