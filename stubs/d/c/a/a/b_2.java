// Stands in for the settings-page helper (obfuscated d.c.a.a.b_2): opens the system settings page of this app (its
// permissions and other settings). The checked exceptions are those of the original's signature, which its
// callers catch.
package d.c.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class b_2 {

    private b_2() {
    }

    /** Opens the app's page in the system settings. */
    public static void e(Activity activity) throws NoSuchFieldException, IllegalAccessException {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
