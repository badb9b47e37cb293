package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Lawyer's card: an information notice.
 */
@MessageTag("LInfoNtf")
public class LInfoNtfMessage extends CardMessage {
    public LInfoNtfMessage(byte[] data) {
        super(data);
    }
}
