package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Client's card: a call card (extra: name, portrait, mobile to dial).
 */
@MessageTag("CCall")
public class CCallMessage extends CardMessage {
    public CCallMessage(byte[] data) {
        super(data);
    }
}
