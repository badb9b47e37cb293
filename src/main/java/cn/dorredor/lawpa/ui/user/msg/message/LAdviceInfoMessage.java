package cn.dorredor.lawpa.ui.user.msg.message;

import io.rong.imlib.MessageTag;

/**
 * Lawyer's card: the consultation's details (extra: title, desc, serviceitemname, casetypename, reply).
 */
@MessageTag("LAdviceInfo")
public class LAdviceInfoMessage extends CardMessage {
    public LAdviceInfoMessage(byte[] data) {
        super(data);
    }
}
