/*
 * Binds the CApplySettle tag to the shared card body, which CardMessage decodes and encodes.
 */
package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Client's card: a settlement request.
 */
@MessageTag("CApplySettle")
public class CApplySettleMessage extends CardMessage {
    public CApplySettleMessage(byte[] data) {
        super(data);
    }
}
