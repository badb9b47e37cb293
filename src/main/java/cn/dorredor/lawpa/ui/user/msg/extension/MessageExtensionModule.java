/*
 * Builds the plugin list for the chat input panel's extension area. It overrides the inherited
 * module's method and returns the same five plugins in a fixed order for every conversation type:
 * image, location, call lawyer, service complete and refund.
 */
package cn.dorredor.lawpa.ui.user.msg.extension;

import cn.dorredor.lawpa.ui.user.msg.plugin.CallLawyerPlugin;
import cn.dorredor.lawpa.ui.user.msg.plugin.CompletePlugin;
import cn.dorredor.lawpa.ui.user.msg.plugin.RefundPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the default extension panel plugins with this fixed set of image, location, call-lawyer,
 * service-complete and refund plugins.
 */
public class MessageExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list is built on each call and the conversationType argument is never read, so
        // private and group chats get identical entries in this order.
        List<IPluginModule> pluginModules = new ArrayList<IPluginModule>();
        pluginModules.add(new ImagePlugin());
        pluginModules.add(new DefaultLocationPlugin());
        // 加入自定义插件
        pluginModules.add(new CallLawyerPlugin());  //呼叫律师插件
        pluginModules.add(new CompletePlugin());  //服务完成插件
        pluginModules.add(new RefundPlugin());  //退款申请插件
        return pluginModules;
    }
}
