/*
 * Acts as a one-argument callback whose behaviour depends on kind. With kind 0 the argument is the
 * MainActivity and link is a fragment tag. A ServerSelectionFragment found under that tag gets its
 * server menu shown at once if its view exists, through a MenuActionHandler if the activity is
 * resumed, or through a ResumeObserver otherwise. Any other kind treats the argument as links text
 * and returns VpnController.importConfig for it and link.
 */
package app.startup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.elrara.ahura.ui.MainActivity;

import app.config.VpnController;
import app.ping.ServerSelectionFragment;
import app.util.VpnHelper;
import kotlin.Unit;
import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeepLinkHandler extends Lambda implements Function1 {
	public final int kind;
	public final String link;

	public DeepLinkHandler(String str, int i) {
		super(1);
		this.kind = i;
		link = str;
	}

	@Override
	public final Object invoke(Object obj) {
		String link = this.link;
		switch (this.kind) {
			case 0:
				MainActivity mainActivity = (MainActivity) obj;
				Intrinsics.checkNotNullParameter(mainActivity, "owner");
				Fragment mainFragment = mainActivity.getSupportFragmentManager().findFragmentByTag(link);
				ServerSelectionFragment serverFragment2 = null;
				ServerSelectionFragment serverFragment = serverFragment2;
				if (mainFragment instanceof ServerSelectionFragment) {
					serverFragment = (ServerSelectionFragment) mainFragment;
				}
				// A missing tag, a fragment of another type or one not yet added ends here with
				// Unit and nothing shown.
				if (serverFragment == null || !serverFragment.isAdded()) {
					break;
				}
				if (serverFragment.getView() != null) {
					VpnHelper.showServerMenu(serverFragment);
					break;
				}
				MenuActionHandler menuActionHandler = new MenuActionHandler(serverFragment, 0);
				Lifecycle registry = mainActivity.getLifecycle();
				// Only RESUMED ranks at or above RESUMED, so the handler runs now only when the
				// activity is already resumed.
				if (registry.getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
					menuActionHandler.invoke();
					break;
				}
				registry.addObserver(new ResumeObserver(mainActivity, menuActionHandler));
				break;
			case 1: {
				String links = (String) obj;
				Intrinsics.checkNotNullParameter(links, "links");
				return VpnController.importConfig(links, link);
			}
			default: {
				String links = (String) obj;
				Intrinsics.checkNotNullParameter(links, "links");
				return VpnController.importConfig(links, link);
			}
		}
		return Unit.INSTANCE;
	}
}
