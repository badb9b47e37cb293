package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * System card: an information notice (content: the notice text).
 */
@MessageTag("SInfoNtf")
public class SInfoNtfMessage extends CardMessage {
    public SInfoNtfMessage(byte[] data) {
        super(data);
    }
}
