/*
 * Binds the CApplyrefund tag to the shared card body, which CardMessage decodes and encodes.
 */
package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Client's card: a refund request.
 */
@MessageTag("CApplyrefund")
public class CApplyrefundMessage extends CardMessage {
    public CApplyrefundMessage(byte[] data) {
        super(data);
    }
}
