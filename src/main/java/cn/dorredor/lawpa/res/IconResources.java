package cn.dorredor.lawpa.res;

import cn.dorredor.lawpa.R;

/**
 * Icons a service item can carry, indexed by its "icon_code" (5 is document drafting, as in the
 * sample upgrade service of MyQuoteActivity).
 */
public class IconResources {

    public static final int[] ICONS = {
            R.mipmap.lb_msg_ic_chat,
            R.mipmap.lb_msg_ic_call_new,
            R.mipmap.lb_msg_ic_agent,
            R.mipmap.lb_msg_ic_review,
            R.mipmap.lb_msg_ic_letter,
            R.mipmap.lb_msg_ic_write,
            R.mipmap.lb_msg_ic_appointment,
            R.mipmap.lb_msg_ic_monthly,
            R.mipmap.lb_msg_ic_week,
            R.mipmap.lb_msg_ic_vedio,
            R.mipmap.lb_msg_ic_adviser,
    };
}
