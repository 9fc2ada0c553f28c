/* The host's part (Robolectric is the app's host here), not the app's own code: see README. */
package host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of a TabActivity's tabs: on a device the system's activity thread runs each tab's
 * activity inside the TabActivity; Robolectric does not, so this stand-in (a shadow of
 * LocalActivityManager, set in robolectric.properties) creates and resumes the tab's activity and
 * hands its window to the TabHost, pausing the tab it leaves. The nested shadows let the TabActivity and
 * its TabHost run their own code as on a device, in place of Robolectric's own shadows, which show
 * no tab content.
 */
@Implements(LocalActivityManager.class)
public class TabActivityHost {

	private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<String, ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> current;
	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		if (current != null && !id.equals(currentId)) {
			current.pause();
		}
		ActivityController<? extends Activity> tab = tabs.get(id);
		if (tab == null) {
			tab = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume();
			tabs.put(id, tab);
		} else if (tab != current) {
			tab.resume();
		}
		current = tab;
		currentId = id;
		return tab.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> tab = tabs.get(id);
		return tab == null ? null : tab.get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** No replaced members: the activity group's own code runs. */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/** No replaced members: the TabActivity's own code runs, with the TabHost of its layout. */
	@Implements(TabActivity.class)
	public static class Tab extends Group {
	}

	/** No replaced members: the TabHost's own code runs. */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	/** No replaced members: the tab's own indicator and content code runs. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
