package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Client's card: an information notice.
 */
@MessageTag("CInfoNtf")
public class CInfoNtfMessage extends CardMessage {
    public CInfoNtfMessage(byte[] data) {
        super(data);
    }
}
