package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Lawyer's card: a call card (extra: name, portrait, mobile to dial).
 */
@MessageTag("LCall")
public class LCallMessage extends CardMessage {
    public LCallMessage(byte[] data) {
        super(data);
    }
}
