/*
 * Hosts the main screen: a ViewPager2 filled by PagerAdapter with swiping disabled, sharing
 * MainViewModel through viewModelLazy. onCreate applies a forced locale (set in
 * attachBaseContext), restores the asset config when the stored selection changed, and builds the
 * overlays and binding. It then starts the consent request and loadConfigs, and queues startup
 * prompts until pending tasks finish. activeTasks and pendingCallbacks form a gate: the first task
 * shows the status overlay, and the last to finish hides it and runs the queued callbacks. Static
 * fields and StartupUtilsKt flags carry state across instances: an ad offer survives recreation
 * through onDestroy and showPendingAd, and the Play update listener is registered in onResume and
 * removed in onPause.
 */
package com.elrara.ahura.ui;

import androidx.lifecycle.ViewModelLazy;

import com.elrara.ahura.R;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.startup.BackgroundTask;
import app.startup.CallbackWrapper;
import app.startup.LazyActivityWaiter;
import app.startup.LifecycleWatcherJobKt;
import app.startup.LoadMode;
import app.startup.PageCallback;
import app.startup.ServerLookup;
import app.startup.ServerReloadCoroutineKt;
import app.startup.SplashFlowKt;
import app.startup.StartupPromptsTask;
import app.startup.StartupUtilsKt;
import app.startup.TaskKind;
import app.startup.VpnPermissionCallback;
import app.startup.MainSource;

import app.vpn.CleanupCoroutine;
import app.vpn.ConfigLoadCoroutine;
import app.vpn.MainViewModel;

import app.pager.PagerAdapter;
import app.binding.MainBinding;
import app.dispatch.TaskDispatcher;

import app.config.NetworkUtils;
import app.config.PremiumUtils;
import app.config.ServerConfigStore;
import app.config.V2RayHelper;

import app.loading.AppController;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import app.callbacks.ErrorCallback;
import app.actions.DeferredAction;
import app.tasks.OpenPremiumTask;

import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.viewpager2.widget.ViewPager2;

import com.my.dialog.UpdateDialogHelper;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.utils.FileManager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import smalihelper.heIran;

public class MainActivity
    extends AppCompatActivity {
 /**
  * Set in onCreate once the content view is in place. onDestroy clears it only if it still points
  * to this activity, so an old instance being destroyed never clears a newer one.
  */
 public static MainActivity instance = null;


 /**
  * When an activity is recreated rather than finished, onDestroy parks its offer here. The next
  * instance's showPendingAd takes it, or cancels it if that instance is a fresh launch.
  */
 public static LazyActivityWaiter pendingAdOffer;

 /** Notes a finished background download of an update, for the restart offer. */
 public static final InstallStateUpdatedListener installListener = state -> {
   // Only the DOWNLOADED status sets the flag. A single static instance lets onPause unregister
   // the same object that onResume registered.
   if (state.installStatus() == InstallStatus.DOWNLOADED) {
     StartupUtilsKt.downloadedUpdate = true;
   }
 };
 public PagerAdapter mainAdapter;
 /**
  * Starts true in the constructor; set true in onResume and false in onPause.
  */
 public boolean isResumed;

 public boolean isUpdatePending;

 public ConsentInformation consentInformation;

 public boolean wasAdReady;
 public boolean isDownloadTracked;
 /**
  * Holds the TaskKind values still running. Because it is a set, adding the same kind twice counts
  * once, and one onTaskFinished call clears it.
  */
 public final LinkedHashSet activeTasks = new LinkedHashSet();

 /**
  * Function0 actions waiting for activeTasks to become empty; onTaskFinished runs them.
  */
 public final ArrayList pendingCallbacks = new ArrayList();
 public LazyActivityWaiter currentAdOffer;

    // Launcher for the VPN permission request
 public final ActivityResultLauncher vpnPermissionLauncher =
  registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new VpnPermissionCallback(this));

 /**
  * MainSource kind 1 supplies the ViewModelStore and kind 0 the factory, so the view model and its
  * timerJob outlive activity recreation.
  */
 public final ViewModelLazy viewModelLazy;

 /**
  * Starts as an empty string.
  */
 public final MutableLiveData connectionStatus;

 /** The selected server's remarks; the same live data as connectionStatus. */
 public final MutableLiveData serverTitle;

 /** Last measured ping per server, in the view model's server order. */
 public final ArrayList pingList = new ArrayList();

 public boolean isTesting;

 public boolean isConnecting;

 /**
  * Each lazy computes its value from ServerLookup on first access only.
  */
 public final Lazy lazyStateA;
 public final Lazy lazyStateB;


  public MainActivity() {
    super();
    this.viewModelLazy = new ViewModelLazy(
      Reflection.getOrCreateKotlinClass(MainViewModel.class),
      new MainSource(this, 1),
      new MainSource(this, 0));

   this.connectionStatus = new MutableLiveData("");
   // serverTitle and connectionStatus are one object, so a value posted through either field
   // reaches observers of both.
   this.serverTitle = this.connectionStatus;
   this.lazyStateA = LazyKt.lazy(ServerLookup.PRIMARY);
   this.lazyStateB = LazyKt.lazy(ServerLookup.SECONDARY);

  this.isResumed = true;
   // The field is declared below but must be assigned here because it is final.
   this.deferredActions = new ArrayList();
  }


  public final ArrayList deferredActions;

  public final MainViewModel getAppViewModel() {
        return (MainViewModel) this.viewModelLazy.getValue();
    }

  /**
   * The overlay is shown only when the set goes from empty to non-empty. For example, adding
   * SERVERS and then BC_AD shows it once. Before onCreate creates statusOverlay, the task is still
   * recorded but nothing is shown.
   */
  public final void addPendingTask(TaskKind task) {
    Set tasks = this.activeTasks;
    boolean wasEmpty = tasks.isEmpty();
        tasks.add(task);

        if (wasEmpty) {
            AppController dialog = this.statusOverlay;
            if (dialog != null) {
                String string = this.getString(R.string.loading_wait);
                AppController.showLoadingDialog(dialog, string);
            }
        }

    }

  /**
   * Acts only when the task was actually present and the set is now empty. Callbacks are copied
   * and the list cleared before any callback runs, so callbacks queued during this pass wait for
   * the next time the set empties.
   */
  public final void onTaskFinished(TaskKind task) {
    Set tasks = this.activeTasks;
    if (tasks.remove(task) && tasks.isEmpty()) {
            AppController dialog = this.statusOverlay;
            if (dialog != null) {
                dialog.dismissLoadingDialog();
            }

            ArrayList callbacks = this.pendingCallbacks;
            final List currentCallbacks = CollectionsKt.toList(callbacks);
            callbacks.clear();
            for (Function0 callback : (List<Function0>) currentCallbacks) {
                callback.invoke();
            }

        }

    }

  /**
   * Always starts CleanupCoroutine on the IO dispatcher first. It then picks a load mode: WAIT
   * while the view model's timerJob is active, otherwise IMPORT for a fresh creation and RELOAD
   * for the rest.
   */
  public final void loadConfigs(boolean activityJustCreated) {
    MainViewModel mainViewModel = this.getAppViewModel();
    AngApplication app = (AngApplication) mainViewModel.getApplication();
    CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(mainViewModel);
    BuildersKt.launch(viewModelScope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
            new CleanupCoroutine(app, null));

    // timerJob lives in the view model, so a job started before a configuration change is still
    // seen here.
    Job existingJobHandle = this.getAppViewModel().timerJob;
      // Only an active job counts as an existing job.
      if (existingJobHandle == null || !existingJobHandle.isActive()) {
          existingJobHandle = null;
      }

      // A final copy so the coroutine lambda can capture it.
      final Job runningJob = existingJobHandle;
      LoadMode loadMode = existingJobHandle != null
              ? LoadMode.WAIT
              : activityJustCreated ? LoadMode.IMPORT : LoadMode.RELOAD;

      // Branch on the ordinal of the load mode
      int ordinal = loadMode.ordinal();
      // Ordinal 0 loads configs and then waits on them, ordinal 1 waits on the already running
      // job, and ordinal 2 only calls loadServers.
      if (ordinal != 0) {
          if (ordinal != 1) {
              if (ordinal == 2) {
                  // No task is registered on this path, so the loading overlay is not shown.
                  this.getAppViewModel().loadServers();
              }
          } else if (existingJobHandle != null) {
              // The SERVERS task keeps the overlay up and holds queued callbacks back while
              // ServerReloadCoroutine waits on the running job.
              addPendingTask(TaskKind.SERVERS);
              BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                      Dispatchers.getMain(), CoroutineStart.DEFAULT,
                      (scope, continuation) -> ServerReloadCoroutineKt.ServerReloadCoroutine(runningJob, this, continuation));
          }
      } else {
              // Load the configs, then the servers
              MainViewModel mainViewModel5 = this.getAppViewModel();
              // Both default to an empty string; onDestroy empties them when the activity
              // finishes.
              String str = FileManager.getString("configs", "");
              String string3 = FileManager.getString("customConfigs", "");
              Job existingJobHandle2 = mainViewModel5.timerJob;

              // A job that is still active is reused. Otherwise the cache is cleared and
              // ConfigLoadCoroutine is started and stored as timerJob, so a later call while it
              // runs takes the wait path.
              label54: {
                  if (existingJobHandle2 != null) {
                      if (!existingJobHandle2.isActive()) {
                          existingJobHandle2 = null;
                      }
                      if (existingJobHandle2 != null) {
                          break label54;
                      }
                  }

                  mainViewModel5.clearCache();
                  existingJobHandle2 = BuildersKt.launch(ViewModelKt.getViewModelScope(mainViewModel5),
                          Dispatchers.getMain(), CoroutineStart.DEFAULT,
                          new ConfigLoadCoroutine(mainViewModel5, null, str, string3));
                  mainViewModel5.timerJob = existingJobHandle2;
              }

              // Registered whether the job is new or reused, so the overlay stays up until the
              // reload coroutine handles the job.
              this.addPendingTask(TaskKind.SERVERS);
              final Job configJob = existingJobHandle2;
              BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                      Dispatchers.getMain(), CoroutineStart.DEFAULT,
                      (scope, continuation) -> ServerReloadCoroutineKt.ServerReloadCoroutine(configJob, this, continuation));
      }


          // Counted only on fresh creation. onCreate reads the count before calling this method,
          // so the prompts see the value from before this launch: 0 on the first launch, with 1
          // stored.
          if (activityJustCreated) {
            FileManager.putInt(FileManager.getInt("appOpenCount") + 1, "appOpenCount");
          }
  }

  /**
   * Calls super.onCreate, so onCreate must call this method before any other setup.
   */
  public final void setupWindowAndActionBar(Bundle savedInstanceState) {
      // Call super.onCreate first
      super.onCreate(savedInstanceState);

      // Ensure layout direction is applied immediately
      V2RayHelper.applyLayoutDirection(this);
      
      // Setup action bar
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
          actionBar.setDisplayHomeAsUpEnabled(true);

      }
      
      // Only in light mode
        if ((this.getResources().getConfiguration().uiMode & 0x30) == 16) {
          // 0x30 is the night-mode mask and 16 is UI_MODE_NIGHT_NO, so dark status-bar icons are
          // requested only in light mode.
          Window window = this.getWindow();
          View decorView = this.getWindow().getDecorView();
          WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);

          insetsController.setAppearanceLightStatusBars(true);
    }
  }

@Override
public final void attachBaseContext(Context base) {
  ContextWrapper wrapper;
  if (base != null) {
    Locale locale = NetworkUtils.getEnglishLocale();
    Configuration configuration = new Configuration(base.getResources().getConfiguration());
    configuration.setLocale(locale);

    LocaleList locales = new LocaleList(locale);
    // LocaleList.setDefault changes the process-wide default, not just this activity.
    LocaleList.setDefault(locales);
    configuration.setLocales(locales);
    configuration.setLayoutDirection(locale);
    wrapper = new ContextWrapper(base.createConfigurationContext(configuration));
  } else {
    wrapper = null;
  }
  super.attachBaseContext(wrapper);
}
    public final MainBinding getBinding() {
      return this.binding;
    }

  public AppController spareOverlay;


  public MainBinding binding;

  // Loading overlays
  public AppController startupOverlay;
  /**
   * The overlay that addPendingTask shows and onTaskFinished dismisses.
   */
  public AppController statusOverlay;

  /** The overlays VpnHelper closes: the connecting one (the spare overlay) and the test one. */
  public AppController connectLoader;
  /**
   * connectLoader and testLoader alias spareOverlay and startupOverlay, so closing either alias
   * closes the same overlay.
   */
  public AppController testLoader;

  // Pending VPN permission callbacks
  public Lambda pendingGrant;
  /**
   * Hold the callbacks while the system VPN permission screen is open; set only by
   * requestVpnPermission.
   */
  public Function0 refusedCallback;

  /**
   * Any exception during setup is logged and the activity finishes instead of showing a half-built
   * screen.
   */
  @Override
  public final void onCreate(Bundle bundle) {
    try {
      // Setup window and action bar
      this.setupWindowAndActionBar(bundle);
      ServerConfigStore.init(this);

      // A null bundle means a fresh launch rather than a restore after recreation.
      boolean isFirstLaunch = bundle == null;

             // On restore the "openPremium" extra is dropped, so onResume does not reopen the
             // premium screen from the old intent.
             if (!isFirstLaunch) {
         Intent intent = this.getIntent();
         if (intent != null) {
           intent.removeExtra("openPremium");
            }
        }

       // For example, with "config" = "b" and "activeConfiguration" = "a", the active value
       // becomes "b" and "b" is restored from assets. Errors are logged and onCreate continues.
       if (isFirstLaunch && !PremiumUtils.isExternalSession(this)) {
          try {
            String string = FileManager.getString("config", "default");
            if (!Intrinsics.areEqual(string, FileManager.getString("activeConfiguration", "default"))) {
              FileManager.putString("activeConfiguration", string);
              Intrinsics.checkNotNull(string);
              SplashFlowKt.restoreConfigFromAssets(this, string);
                        }
                    } catch (Exception e) {
               Log.e("MainActivity", "Error in appConfigSelector", e);
                    }
        }

       // Run the background task after a short delay
       Handler handler = new Handler(Looper.getMainLooper());
       // Posted to the main looper with a 100 ms delay, so it runs after onCreate returns.
       handler.postDelayed(new BackgroundTask(this, isFirstLaunch), 100L);


            // Loading overlays
        this.startupOverlay = new AppController(this);
        this.statusOverlay = new AppController(this);
        this.spareOverlay = new AppController(this);
        this.connectLoader = this.spareOverlay;
        this.testLoader = this.startupOverlay;
      View inflate = this.getLayoutInflater().inflate(R.layout.activity_main, null, false);
      int i = R.id.view_pager;
             ViewPager2 viewPager2 = (ViewPager2) inflate.findViewById(R.id.view_pager);
             // A missing view_pager throws with the resource name, which the outer catch turns
             // into finish().
             if (viewPager2 == null) {
         String resourceName = inflate.getResources().getResourceName(i);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
       }
      this.binding = new MainBinding((ConstraintLayout) inflate, viewPager2);
      this.setContentView(this.getBinding().root);
       instance = this;
      // Read before loadConfigs increments it.
      int appOpenCount = FileManager.getInt("appOpenCount");



      // Set up the pager and the consent form
        this.setupPagerAndConsent();


            this.loadConfigs(isFirstLaunch);


      if (isFirstLaunch) {
                StartupPromptsTask promptsTask = new StartupPromptsTask(this, appOpenCount);
                DeferredAction deferredAction = new DeferredAction(this, 1, promptsTask);
                // The prompts run at once only if no task is pending; otherwise they wait in
                // pendingCallbacks until onTaskFinished empties activeTasks.
                if (this.activeTasks.isEmpty()) {
          deferredAction.invoke();
                } else {
                    this.pendingCallbacks.add(deferredAction);
                }

            }

        this.showPendingAd(isFirstLaunch);

      // Runs in lifecycleScope, so the job is cancelled when the activity is destroyed.
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                    (scope, continuation) -> LifecycleWatcherJobKt.lifecycleWatcherJob(this, continuation));

      AngApplication.holder.getFirebaseAnalytics().logEvent("activity_main", null);
    } catch (Exception e) {
      Log.e("MainActivity", "Error during onCreate", e);
      this.finish();
    }
  }

  /**
   * An offscreen limit of 2 keeps up to two pages on each side alive. With swiping disabled, pages
   * change only through code.
   */
  public final void setupPagerAndConsent() {
    this.mainAdapter = new PagerAdapter(this);
      this.getBinding().viewPager.setAdapter(this.mainAdapter);
      this.getBinding().viewPager.setOffscreenPageLimit(2);
      this.getBinding().viewPager.setUserInputEnabled(false);
      ViewPager2 pager = this.getBinding().viewPager;
      pager.registerOnPageChangeCallback(new PageCallback());
         try {

        ConsentRequestParameters consentRequest = new ConsentRequestParameters.Builder().build();
        ConsentInformation consentInformation0 = UserMessagingPlatform.getConsentInformation(this);
         this.consentInformation = consentInformation0;

           VpnPermissionCallback vpnPermissionCallback =
           new VpnPermissionCallback(this);
         ErrorCallback errorCallback = new ErrorCallback(19);

           // On a successful consent update, TaskDispatcher kind 2 runs with a
           // VpnPermissionCallback; failures go to ErrorCallback 19. A thrown exception is only
           // logged and leaves the pager set up.
           consentInformation0.requestConsentInfoUpdate(this, consentRequest,
                   () -> new TaskDispatcher(vpnPermissionCallback, 2).run(), errorCallback);
       } catch (Exception e) {
         Log.e("MainActivity", "Error showing consent form", e);
       }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the intent lets onResume's getIntent see the new extras.
    this.setIntent(intent);
    this.handleOpenPremiumIntent(intent);
    }


  /**
   * The extra is removed before the task is posted, so onNewIntent and the following onResume
   * schedule OpenPremiumTask only once; it runs 700 ms later.
   */
  public final void handleOpenPremiumIntent(Intent intent) {
    if (intent != null && intent.getBooleanExtra("openPremium", false)) {


      intent.removeExtra("openPremium");

      Handler handler = new Handler(Looper.getMainLooper());

      handler.postDelayed(new OpenPremiumTask(this, 3), 700L);
    }

  }

  /**
   * Takes the parked offer and clears the static slot. A fresh launch cancels it; a recreated
   * activity adopts it if it is unfinished, has a waiting action or is pending. An active offer
   * registers BC_AD. The waiting action is cleared before it runs, and it runs only if the offer's
   * continuation returns true for this activity.
   */
  public final void showPendingAd(boolean activityJustCreated) {
    LazyActivityWaiter offer = MainActivity.pendingAdOffer;
    if (offer != null) {
      MainActivity.pendingAdOffer = null;
      if (activityJustCreated) {
        offer.cancel();
      } else {
        this.currentAdOffer = offer;

        if (!offer.completed || offer.waiting != null || offer.pending) {
          offer.activity = this;
          if (offer.active) {
           this.addPendingTask(TaskKind.BC_AD);
          }

          Lambda action = offer.waiting;
          if (action != null) {
            offer.waiting = null;
            if ((Boolean) ((Function1) offer.continuation).invoke(this)) {
              ((Function1) action).invoke(this);
            }
          }
        }
      }
    }
  }



    /**
     * Runs on every resume: servers are reloaded and, unless the session is external,
     * VpnService.prepare is called with its result ignored. The update check below runs only while
     * no restart offer has been shown.
     */
    @Override
    public final void onResume() {
        heIran.get(this);
        UpdateDialogHelper.fetchUpdateInfoAndShowDialog(this);
         super.onResume();

           this.getAppViewModel().loadServers();
           this.isResumed = true;
           if (!PremiumUtils.isExternalSession(this)) {
           VpnService.prepare(this);
         }

          // Handle the premium intent
           this.handleOpenPremiumIntent(this.getIntent());


            if (!StartupUtilsKt.restartOfferShown) {
            // The update manager is created once per process. A creation failure is stored as null
            // and never retried.
            if (!StartupUtilsKt.updateChecked) {
                    StartupUtilsKt.updateChecked = true;
                    AppUpdateManager adManager;
                    try {
                            adManager = AppUpdateManagerFactory.create(
                                            this.getApplicationContext());
                        } catch (Throwable t) {

                          Log.w("DownloadedUpdateOffer",
                                    "Play update client unavailable", t);
                          adManager = null;
                        }
                    StartupUtilsKt.adManager = adManager;
                }

                AppUpdateManager adManager = StartupUtilsKt.adManager;
                if (adManager != null) {

                    // Records which activity registered, so only that activity's onPause
                    // unregisters.
                    StartupUtilsKt.activityRef = new WeakReference<>(this);
                      // adShown prevents registering the listener twice across resumes.
                      if (!StartupUtilsKt.adShown) {
                            try {
                                    adManager.registerListener(installListener);

                                    StartupUtilsKt.adShown = true;
                                } catch (Exception e) {

                                  Log.w("DownloadedUpdateOffer",
                                            "Could not register the install listener", e);
                                }
                        }

                    WeakReference weakActivity =
                            new WeakReference<>(this);
                    // Update info is requested on each resume. The success handler holds only a
                    // weak reference and both handlers run on the main thread, so a late result
                    // does not keep a destroyed activity alive.
                    Task info = adManager.getAppUpdateInfo();
                    CallbackWrapper callback =
                            new CallbackWrapper(weakActivity, 0);
                    OnSuccessListener success = callback::invoke;
                    java.util.concurrent.Executor executor = TaskExecutors.MAIN_THREAD;

                    info.addOnSuccessListener(executor, success);

                  info.addOnFailureListener(executor, new ErrorCallback(17));
                }
            }
        }


        @Override
        public final void onPause() {
            super.onPause();
            this.isResumed = false;


            Reference activityRef = StartupUtilsKt.activityRef;
            // Only the activity recorded in activityRef unregisters the listener and clears
            // adShown.
            if ((activityRef != null ? (MainActivity) activityRef.get() : null) == this) {
                  StartupUtilsKt.activityRef = null;
                  if (StartupUtilsKt.adShown) {
                      try {
                          AppUpdateManager adManager = StartupUtilsKt.adManager;
                          if (adManager != null) {
                              adManager.unregisterListener(installListener);
                          }
                      } catch (Exception e) {

                        Log.w("DownloadedUpdateOffer",
                                "Could not unregister the install listener", e);
                      }
                      StartupUtilsKt.adShown = false;
                  }
              }

        }


        /**
         * A finishing activity cancels its offer. On recreation the offer is detached and parked,
         * replacing and cancelling any other parked offer.
         */
        @Override
        public final void onDestroy() {
        final LazyActivityWaiter offer = this.currentAdOffer;
        if (offer != null) {
          if (this.isFinishing()) {
            offer.cancel();
          } else {
            offer.activity = null;
            final LazyActivityWaiter currentPending = MainActivity.pendingAdOffer;
            if (currentPending != null) {
              // For example, if the parked offer is this same offer it is kept, while a different
              // one is cancelled before being replaced.
              LazyActivityWaiter toCancel = (currentPending == offer) ? null : currentPending;
              if (toCancel != null) {
                toCancel.cancel();
              }
            }
            MainActivity.pendingAdOffer = offer;
          }
        }
        this.currentAdOffer = null;
        if (instance == this) {
          instance = null;
        }

        super.onDestroy();

        // When finishing, the stored configs are emptied, so the next launch's config load reads
        // empty strings.
        if (this.isFinishing()) {
          FileManager.putBoolean("isSecondAdLoaded", false);
          FileManager.putString("configs", "");
          FileManager.putString("customConfigs", "");
        }
      }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    // The toolbar's up button is routed to the back dispatcher.
    if (item.getItemId() == android.R.id.home) {

      getOnBackPressedDispatcher().onBackPressed();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  /**
   * VpnService.prepare returns null when permission is already held; a thrown exception is also
   * treated as null, so onGranted runs at once. Otherwise both callbacks are stored and the system
   * screen is launched. onGranted must be a kotlin Lambda because of the cast.
   */
  public final void requestVpnPermission(Function0 onRefused, Function0 onGranted) {
    Intent intent;
    try {
      intent = VpnService.prepare(this);
    } catch (Exception e) {
      Log.e("MainActivity", "Could not ask for the VPN permission", e);
      intent = null;
    }
    if (intent == null) {
      onGranted.invoke();
      } else {

            this.pendingGrant = (Lambda) onGranted;
            this.refusedCallback = onRefused;
            this.vpnPermissionLauncher.launch(intent);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
     super.onWindowFocusChanged(z);
     // The restart is offered each time the window gains focus while the downloaded flag is set.
     if (z && StartupUtilsKt.downloadedUpdate) {
      StartupUtilsKt.offerUpdateRestart(this);
         }

     }

}
