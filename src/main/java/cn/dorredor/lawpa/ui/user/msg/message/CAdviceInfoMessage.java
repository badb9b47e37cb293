package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Client's card: the consultation's details (extra: serviceitemname, ...).
 */
@MessageTag("CAdviceInfo")
public class CAdviceInfoMessage extends CardMessage {
    public CAdviceInfoMessage(byte[] data) {
        super(data);
    }
}
