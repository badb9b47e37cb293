package cn.dorredor.lawpa.ui.user.msg.extension;

import io.rong.imkit.DefaultExtensionModule;

/**
 * Plain chat panel (ui.user.MsgFragment's "BasicRCEX"): only the default image and location
 * plugins, none of the service plugins of MessageExtensionModule. Being a DefaultExtensionModule,
 * it is found and swapped like the kit's own module.
 */
public class BasicExtensionModule extends DefaultExtensionModule {
}
