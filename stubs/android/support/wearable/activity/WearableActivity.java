// Stand-in for android.support.wearable.activity.WearableActivity (Wear support library): the base
// activity of watch apps. The project uses none of its ambient support, so it is a plain Activity.
package android.support.wearable.activity;

import android.app.Activity;

public abstract class WearableActivity extends Activity {
}
