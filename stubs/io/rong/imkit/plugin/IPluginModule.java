// Stand-in for RongCloud IMKit 2.x io.rong.imkit.plugin.IPluginModule: one button of the conversation
// screen's extension panel. onClick gets the conversation fragment (its arguments hold "targetId" and
// "result") and the input bar.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    /** Results of activities the plugin started from the conversation fragment. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
