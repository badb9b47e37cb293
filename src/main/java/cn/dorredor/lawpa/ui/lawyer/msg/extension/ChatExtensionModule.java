/*
 * Supplies the chat input extension bar with its plugin list, built without calling the base
 * class's list, so only these seven plugins appear. The conversation type argument is not read, so
 * every conversation gets the same image, location, call, round-extension, common-phrase, fee-item
 * and finish-service entries.
 */
package cn.dorredor.lawpa.ui.lawyer.msg.extension;

import cn.dorredor.lawpa.ui.lawyer.msg.plugin.CallPlugin;
import cn.dorredor.lawpa.ui.lawyer.msg.plugin.CommonPhrasePlugin;
import cn.dorredor.lawpa.ui.lawyer.msg.plugin.DelayReplyPlugin;
import cn.dorredor.lawpa.ui.lawyer.msg.plugin.FinishServicePlugin;
import cn.dorredor.lawpa.ui.lawyer.msg.plugin.PaymentPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展插件
 */
public class ChatExtensionModule extends DefaultExtensionModule {
    public ChatExtensionModule() {
        super();
    }

    /**
     * 返回会话扩展栏中显示的插件模块。
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list with new plugin instances is built on every call, so no plugin object is
        // shared between conversations; the order of the adds is the order of the returned list.
        List<IPluginModule> moduleList = new ArrayList<IPluginModule>();
        moduleList.add(new ImagePlugin());
        moduleList.add(new DefaultLocationPlugin());

        moduleList.add(new CallPlugin());//呼叫用户
        moduleList.add(new DelayReplyPlugin());//延长服务回合
        moduleList.add(new CommonPhrasePlugin());//常用语
        moduleList.add(new PaymentPlugin());//收费项目
        moduleList.add(new FinishServicePlugin());//结束服务

        return moduleList;
    }
}
