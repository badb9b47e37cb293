package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Lawyer's card: a request to end the service (extra: desc, endtime, duration).
 */
@MessageTag("LApplyEnd")
public class LApplyEndMessage extends CardMessage {
    public LApplyEndMessage(byte[] data) {
        super(data);
    }
}
