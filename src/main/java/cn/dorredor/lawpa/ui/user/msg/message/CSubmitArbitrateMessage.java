/*
 * Binds the CSubmitArbitrate tag to the shared card body, which CardMessage decodes and encodes.
 */
package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Card: submit the arbitration request.
 */
@MessageTag("CSubmitArbitrate")
public class CSubmitArbitrateMessage extends CardMessage {
    public CSubmitArbitrateMessage(byte[] data) {
        super(data);
    }
}
