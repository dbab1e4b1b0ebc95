/*
 * Inflates the page, wires its buttons and then, for the life of the view, observes three live
 * data values of the view model. receiverState drives the connect switch, the session timer and
 * the speed feed. connectionStatus goes to MainActionHandler kind 0, and reloadTrigger may start
 * the sweep poll. Timer ticks and ScreenTask steps are posted on mainHandler. onDestroyView clears
 * those posts and stops the speed feed before dropping the binding.
 */
package app.ping;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.binding.ServerSelectionBinding;
import app.dialog.DialogHelper;
import app.gauge.CapsuleState;
import app.gauge.Palette;
import app.gauge.PaletteUtils;
import app.startup.ClickHandler;
import app.ui.CapsuleUpdater;
import app.util.AppUtils;
import app.util.VpnHelper;
import app.vpn.MainViewModel;
import app.vpn.manager.V2RayServiceManager;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The main page: the selected server card, the connect capsule with its status, timer and speed
 * rows, and the settings, premium and change-server buttons. The work behind each control is in
 * MainActionHandler, DialogActionHandler, ScreenTask and VpnHelper.
 */
public final class ServerSelectionFragment extends Fragment {

    public final String logTag = "ServerSelection";

    /**
     * Set in onCreateView and nulled in onDestroyView; work that runs later must check hasBinding
     * or isViewAlive first.
     */
    public ServerSelectionBinding binding;

    /** The shared "MAIN" store, opened on first use. */
    public final Lazy mmkvStore = LazyKt.lazy(MainStorageInitializer.instance);

    /**
     * Starts OFF to match the capsule set in onViewCreated; onCapsuleClicked branches on it, and
     * onSweepStarted needs CONNECTING.
     */
    public CapsuleState connectionState = CapsuleState.OFF;

    /** Set while a server switch waits for its ad flow; cleared on every connect and stop. */
    public boolean pendingSwitch;

    public boolean serverSwitched;

    /**
     * testedCount and lastTestedCount are reset to 0 together, and lastProgressAt to the current
     * time, each time onSweepStarted begins a poll.
     */
    public int testedCount;

    public int lastTestedCount;

    public long lastProgressAt;

    public int selectedIndex = -1;

    public long lastUpdateTime;

    public Handler handler;

    /**
     * In onViewCreated, handler is set to this same main-looper Handler, so clearing mainHandler
     * also clears anything posted through handler.
     */
    public Handler mainHandler;

    /** Feeds the download and upload rows while connected. */
    public ReconnectHelper speedFeed;

    /** elapsedRealtime when the capsule last turned CONNECTED, 0 while not connected. */
    public long connectedAt;

    /**
     * Reposts itself every second and stops once the binding is gone or connectedAt is back to 0.
     * The seconds come from elapsedRealtime, for example connectedAt 10000 and now 75500 give
     * (65500 / 1000) = 65 seconds for MainActionHandler kind 1.
     */
    public final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            if (!hasBinding() || connectedAt == 0L) {
                return;
            }
            int seconds = (int) ((SystemClock.elapsedRealtime() - connectedAt) / 1000L);
            new MainActionHandler(ServerSelectionFragment.this, 1).invoke(seconds);
            mainHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * Null when the page is detached or hosted by another activity type, so every caller handles
     * null.
     */
    public final MainActivity getMainActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    public final MainActivity mainActivity() {
        return getMainActivity();
    }

    public final boolean hasBinding() {
        return binding != null;
    }

    /** True while the page's views exist and the page is attached and not being removed. */
    public final boolean isViewAlive() {
        return binding != null && isAdded() && !isRemoving() && getView() != null;
    }

    public final boolean isBusy() {
        return pendingSwitch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ServerSelectionBinding.inflate(inflater, container, false);
        return binding.root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
        handler = mainHandler;
        ServerSelectionBinding binding = this.binding;
        setupClickListeners(binding);
        ((PageFrame) binding.root).onPal = new Function1<Palette, Unit>() {
            @Override
            public Unit invoke(Palette pal) {
                onPaletteChanged(pal);
                return Unit.INSTANCE;
            }
        };
        // onPal is set just above, so the palette handed down here from the stored is_dark flag
        // (default false) also reaches onPaletteChanged.
        PaletteUtils.applyPalette(binding.root, V2RayServiceManager.paletteFor(FileManager.getBoolean("is_dark", false)));
        CapsuleUpdater.setConnectionState(binding, CapsuleState.OFF, false);
        // Called once with true and once with false to set up both speed rows.
        CapsuleUpdater.setSpeedDirection(binding, true);
        CapsuleUpdater.setSpeedDirection(binding, false);
        AppUtils.bindServerItem(this, FileManager.getString("activeConfig", ""));
        // Posted, so ScreenTask kind 0 runs on a later main-thread pass, after this method and the
        // observers below are set up.
        binding.root.post(new ScreenTask(this, 0));

        // Without a MainActivity host no observers are registered, and the page keeps its initial
        // OFF state.
        MainActivity activity = getMainActivity();
        if (activity != null) {
            MainViewModel viewModel = activity.getAppViewModel();
            // receiverState carries the core's running state (keys 11/12, 31, 32, 41); isConnected
            // is only the "session ended" signal that the change-server screen listens to.
            viewModel.receiverState.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean connected) {
                    onConnectedChanged(Boolean.TRUE.equals(connected));
                }
            });
            viewModel.connectionStatus.observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String message) {
                    new MainActionHandler(ServerSelectionFragment.this, 0).invoke(message);
                }
            });
            viewModel.reloadTrigger.observe(getViewLifecycleOwner(), new Observer<Object>() {
                @Override
                public void onChanged(Object value) {
                    onSweepStarted(value);
                }
            });
        }
    }

    /** The page's texts follow the palette; the ping pill is redrawn from the stored theme. */
    public final void onPaletteChanged(Palette pal) {
        if (binding == null) {
            return;
        }
        binding.applyPalette(pal);
        // The ping pill is redrawn after the new palette is applied, so it is not left in the old
        // colours.
        CapsuleUpdater.updateLatency(binding);
    }

    public final void setupClickListeners(ServerSelectionBinding binding) {
        binding.settingsButton.setOnClickListener(new ClickHandler(new MainActionHandler(this, 3)));
        binding.premiumButton.setOnClickListener(new ClickHandler(new MainActionHandler(this, 2)));
        // The ping pill, name and flag share action 4, so a tap anywhere on the server card does
        // the same thing.
        binding.pingPill.setOnClickListener(new ClickHandler(new MainActionHandler(this, 4)));
        binding.nameView.setOnClickListener(new ClickHandler(new MainActionHandler(this, 4)));
        binding.flagView.setOnClickListener(new ClickHandler(new MainActionHandler(this, 4)));
        // Unlike its neighbours, this button's handler goes through the fragment itself, and the
        // button starts disabled.
        binding.changeServerButton.setOnClickListener(new ClickHandler(this, 3));
        binding.changeServerButton.setEnabled(false);
        binding.capsule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCapsuleClicked();
            }
        });
    }

    /** Off: ask for the VPN permission and connect. Connecting or connected: confirm a disconnect. */
    public final void onCapsuleClicked() {
        if (connectionState == CapsuleState.OFF) {
            VpnHelper.requestConnect(this);
            return;
        }
        Context context = getContext();
        FragmentActivity host = getActivity();
        // No confirmation is shown on a missing, finishing or destroyed host.
        if (context == null || host == null || host.isFinishing() || host.isDestroyed()) {
            return;
        }
        // Confirm runs DialogActionHandler kind 2; cancel only closes the sheet through the shared
        // DISMISS_ALT.
        DialogHelper.showDialog(getString(R.string.dialog_disconnect_title), "", getString(R.string.dialog_disconnect_confirm),
                getString(R.string.dialog_disconnect_cancel), new DialogActionHandler(this, 2),
                DismissDialogLambda.DISMISS_ALT, context, true, false);
    }

    /** A sweep started while connecting (-1) begins the once-a-second poll of its progress. */
    public final void onSweepStarted(Object value) {
        MainActivity activity = getMainActivity();
        // Only an Integer -1 passes. isTesting is set before the first post, so a second trigger
        // during a running poll is ignored.
        if (activity == null || activity.isTesting || connectionState != CapsuleState.CONNECTING || !Integer.valueOf(-1).equals(value)) {
            return;
        }
        activity.isTesting = true;
        lastTestedCount = testedCount = 0;
        lastProgressAt = SystemClock.elapsedRealtime();
        // The first progress check runs one second later as ScreenTask kind 2.
        mainHandler.postDelayed(new ScreenTask(this, 2), 1000L);
    }

    /** The service's connected flag drives the connect switch; the session timer runs while on. */
    public final void onConnectedChanged(boolean connected) {
        new MainActionHandler(this, 5).invoke(connected);
        // The timer is removed before any repost, so repeated true values never leave two timers
        // running.
        mainHandler.removeCallbacks(timerTick);
        if (connected) {
            // Kept on a repeated true value, so the shown time continues instead of restarting
            // from zero.
            if (connectedAt == 0L) {
                connectedAt = SystemClock.elapsedRealtime();
            }
            mainHandler.post(timerTick);
            // One feed is created on first need and reused; its start returns early while it is
            // already running.
            if (speedFeed == null) {
                speedFeed = new ReconnectHelper(requireContext(), new DialogActionHandler(this, 0));
            }
            speedFeed.start();
        } else {
            // Resetting to 0 ends the timer loop, and the next connection counts from zero.
            connectedAt = 0L;
            if (speedFeed != null) {
                speedFeed.stop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mainHandler != null) {
            // A null token removes every pending callback and message, including timer ticks,
            // sweep polls and ScreenTask posts.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (speedFeed != null) {
            speedFeed.stop();
        }
        binding = null;
        super.onDestroyView();
    }
}
