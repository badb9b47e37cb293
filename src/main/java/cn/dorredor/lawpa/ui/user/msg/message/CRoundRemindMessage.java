package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Card: the chat rounds are running out (extra: passed on to the pay screen).
 */
@MessageTag("CRoundRemind")
public class CRoundRemindMessage extends CardMessage {
    public CRoundRemindMessage(byte[] data) {
        super(data);
    }
}
