package com.elrara.ahura.ui;

import C5.u_2;

import D2.A_2;
import D2.O_2;
import D2.X_2;
import D2.a0_2;
import D2.r_2;

import app.startup.BackgroundTask;
import app.startup.CallbackWrapper;
import app.startup.LazyActivityWaiter;
import app.startup.LifecycleWatcherJob;
import app.startup.LoadMode;
import app.startup.PageCallback;
import app.startup.ServerLookup;
import app.startup.ServerReloadCoroutine;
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

import app.config.NetworkUtils;
import app.config.PremiumUtils;
import app.config.ServerConfigStore;
import app.config.V2RayHelper;

import app.loading.AppController;

import app.listeners.SuccessListener;
import app.callbacks.ErrorCallback;
import app.actions.DeferredAction;
import app.tasks.OpenPremiumTask;

import O.A0_2;
import O.B0_2;
import O.z0_2;

import T4.f_2;

import w5.n_2;

import h.H_2;
import h.h_2;

import m.Y0_2;

import r5.p0_2;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.I_2;
import androidx.lifecycle.c0_2;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.ads.Zg;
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
    extends h_2 {
 public static MainActivity instance = null;


 public static LazyActivityWaiter pendingAdOffer;
 public PagerAdapter mainAdapter;
 public boolean isResumed;

 public boolean isUpdatePending;

 public X_2 consentInformation;

 public boolean wasAdReady;
 public boolean isDownloadTracked;
 /**
  * While this set is non-empty the loading dialog is shown. pendingCallbacks run once it becomes
  * empty again.
  */
 public final LinkedHashSet activeTasks = new LinkedHashSet();

 public final ArrayList pendingCallbacks = new ArrayList();
 public LazyActivityWaiter currentAdOffer;

    // Launcher for the VPN permission request
 public final e.h_2 vpnPermissionLauncher =
  (e.h_2) j(new f.a_2(2), new VpnPermissionCallback(this));

 public final u_2 viewModelLazy;

 public final I_2 connectionStatus;

 public final f_2 lazyStateA;
 public final f_2 lazyStateB;


  public MainActivity() {
    super();
    this.viewModelLazy = new u_2(
      i5.q_2.a(MainViewModel.class),
      new MainSource(this, 1),
      new MainSource(this, 0),
      new MainSource(this, 2));

   this.connectionStatus = new I_2("");
   this.lazyStateA = W0.f_2.y(ServerLookup.PRIMARY);
   this.lazyStateB = W0.f_2.y(ServerLookup.SECONDARY);

  this.isResumed = true;
   this.deferredActions = new ArrayList();
  }


  public final ArrayList deferredActions;

  public final MainViewModel getAppViewModel() {
        return (MainViewModel) this.viewModelLazy.g();
    }

  /**
   * The dialog is shown only when the set goes from empty to non-empty. Adding a kind that is
   * already present changes nothing, so a single onTaskFinished for that kind clears it.
   */
  public final void addPendingTask(TaskKind task) {
    Set tasks = this.activeTasks;
    boolean wasEmpty = tasks.isEmpty();
        tasks.add(task);

        if (wasEmpty) {
            AppController dialog = this.statusOverlay;
            if (dialog != null) {
                String string = this.getString(2131886242);
                AppController.showLoadingDialog(dialog, string);
            }
        }

    }

  public final void onTaskFinished(TaskKind task) {
    Set tasks = this.activeTasks;
    // This acts only if the task was really present and it was the last one. Finishing an unknown
    // kind, or finishing one while others remain, runs no callbacks.
    if (tasks.remove(task) && tasks.isEmpty()) {
            AppController dialog = this.statusOverlay;
            if (dialog != null) {
                dialog.dismissLoadingDialog();
            }

            ArrayList callbacks = this.pendingCallbacks;
            final List currentCallbacks = U4.i.f0(callbacks);
            callbacks.clear();
            for (h5.a_2 callback : (List<h5.a_2>) currentCallbacks) {
                callback.a();
            }

        }

    }

  public final void loadConfigs(boolean activityJustCreated) {
    MainViewModel mainViewModel = this.getAppViewModel();
    AngApplication app = (AngApplication) mainViewModel.e();
    n0.a_2 viewModelScope = c0_2.g(mainViewModel);
    r5.B_2.s(viewModelScope, y5.d_2.s,
            new CleanupCoroutine(app, null), 2);

    p0_2 existingJobHandle = this.getAppViewModel().timerJob;
      // Only a handle whose a() returns true counts as an existing job.
      if (existingJobHandle == null || !existingJobHandle.a()) {
          existingJobHandle = null;
      }

      LoadMode loadMode = existingJobHandle != null
              ? LoadMode.WAIT
              : activityJustCreated ? LoadMode.IMPORT : LoadMode.RELOAD;

      // Branch on the ordinal of the load mode
      int ordinal = loadMode.ordinal();
      // These branches depend on the declaration order of LoadMode. Reordering its constants
      // changes which branch runs for each mode.
      if (ordinal != 0) {
          if (ordinal != 1) {
              if (ordinal == 2) {
                  this.getAppViewModel().loadServers();
              }
          } else if (existingJobHandle != null) {
              addPendingTask(TaskKind.SERVERS);
              r5.B_2.s(c0_2.e(this),
                      n_2.a,
                      new ServerReloadCoroutine(existingJobHandle, this, null), 2);
          }
      } else {
              // Load the configs, then the servers
              MainViewModel mainViewModel5 = this.getAppViewModel();
              String str = FileManager.getString("configs", "");
              String string3 = FileManager.getString("customConfigs", "");
              p0_2 existingJobHandle2 = mainViewModel5.timerJob;

              // A running job is reused rather than starting a second config load. A new job is
              // stored in timerJob so later calls find it.
              label54: {
                  if (existingJobHandle2 != null) {
                      if (!existingJobHandle2.a()) {
                          existingJobHandle2 = null;
                      }
                      if (existingJobHandle2 != null) {
                          break label54;
                      }
                  }

                  existingJobHandle2 = r5.B_2.s(c0_2.g(mainViewModel5),
                          n_2.a,
                          new ConfigLoadCoroutine(mainViewModel5, null, str, string3), 2);
                  mainViewModel5.timerJob = existingJobHandle2;
              }

              // The task is registered before the reload is launched, so the loading dialog is up
              // and deferred startup prompts queue behind it.
              this.addPendingTask(TaskKind.SERVERS);
              r5.B_2.s(c0_2.e(this),
                      n_2.a,
                      new ServerReloadCoroutine(existingJobHandle2, this, null), 2);
      }


          if (activityJustCreated) {
            // onCreate reads appOpenCount before this runs, so the prompts see the old value. On a
            // first ever launch they get 0, and 1 is stored.
            FileManager.putInt(FileManager.getInt("appOpenCount") + 1, "appOpenCount");
          }
  }

  /**
   * This calls super.onCreate, so it must run exactly once per onCreate and before setContentView.
   */
  public final void setupWindowAndActionBar(Bundle savedInstanceState) {
      // Call super.onCreate first
      super.onCreate(savedInstanceState);

      // Ensure layout direction is applied immediately
      V2RayHelper.applyLayoutDirection(this);
      
      // Setup action bar
      H_2 actionBar = this.l();
      if (actionBar != null) {
          Y0_2 toolbar = (Y0_2) actionBar.h;
          int currentToolbarOptions = toolbar.b;
          actionBar.k = true;
          // Clearing and then setting the same bit always leaves bit 4 set and keeps the other
          // bits. For example, 0 becomes 4 and 11 becomes 15.
          int newToolbarOptions = (currentToolbarOptions & -5) | 4;
          toolbar.a(newToolbarOptions);

      }
      
      // Only in light mode
        if ((this.getResources().getConfiguration().uiMode & 0x30) == 16) {
          Window window = this.getWindow();
          View decorView = this.getWindow().getDecorView();
          I2.A_2 decorViewWrapper = new I2.A_2(decorView);

          int sdkVersion = Build.VERSION.SDK_INT;
          com.bumptech.glide.d_2 insetsController;
            // The insets controller implementation is chosen by API level: 30 and up, 26 to 29,
            // and below 26.
            if (sdkVersion >= 30) {
              B0_2 controller = new B0_2(window.getInsetsController(), decorViewWrapper);
              insetsController = controller;
              controller.b = window;
          } else if (sdkVersion >= 26) {
            insetsController = new A0_2(window, decorViewWrapper);
          } else {
            insetsController = new z0_2(window, decorViewWrapper);
          }

          insetsController.g0(true);
    }
  }

@Override
public final void attachBaseContext(Context base) {
  ContextWrapper wrapper;
  if (base != null) {
    // The English locale is forced for this activity and also set as the process-wide default
    // LocaleList. A null base is passed to super unchanged.
    Locale locale = NetworkUtils.getEnglishLocale();
    Configuration configuration = new Configuration(base.getResources().getConfiguration());
    configuration.setLocale(locale);

    LocaleList locales = new LocaleList(locale);
    LocaleList.setDefault(locales);
    configuration.setLocales(locales);
    configuration.setLayoutDirection(locale);
    wrapper = new ContextWrapper(base.createConfigurationContext(configuration));
  } else {
    wrapper = null;
  }
  super.attachBaseContext(wrapper);
}
    public final Zg getBinding() {
      return this.binding;
    }

  public AppController spareOverlay;


  public Zg binding;

  // Loading overlays
  public AppController startupOverlay;
  public AppController statusOverlay;

  // Pending VPN permission callbacks
  public i5.i pendingGrant;
  public h5.a_2 refusedCallback;

  @Override
  public final void onCreate(Bundle bundle) {
    try {
      ServerConfigStore.init(this);

      // A null bundle means a fresh start, not a recreation after a configuration change.
      boolean isFirstLaunch = bundle == null;

             if (!isFirstLaunch) {
         Intent intent = this.getIntent();
         if (intent != null) {
           // On recreation the extra is removed so the restored intent does not open the premium
           // screen again in onResume.
           intent.removeExtra("openPremium");
            }
        }

       if (isFirstLaunch && !PremiumUtils.isExternalSession(this)) {
          try {
            String string = FileManager.getString("config", "default");
            // The config is restored only when the selected config differs from
            // "activeConfiguration". The new value is stored before the restore runs.
            if (!i5.h_2.a(string, FileManager.getString("activeConfiguration", "default"))) {
              FileManager.putString("activeConfiguration", string);
              i5.h_2.b(string);
              SplashFlowKt.restoreConfigFromAssets(this, string);
                        }
                    } catch (Exception e) {
               Log.e("MainActivity", "Error in appConfigSelector", e);
                    }
        }

       // Run the background task after a short delay
       Handler handler = new Handler(Looper.getMainLooper());
       // BackgroundTask runs after onCreate has returned, not inside it.
       handler.postDelayed(new BackgroundTask(this, isFirstLaunch), 100L);

      // Setup window and action bar
      this.setupWindowAndActionBar(bundle);


            // Loading overlays
        this.startupOverlay = new AppController(this);
        this.statusOverlay = new AppController(this);
        this.spareOverlay = new AppController(this);
      View inflate = this.getLayoutInflater().inflate(2131492892, null, false);
      int i = 2131296877;
             // A missing pager throws here. The outer catch then logs it and finishes the
             // activity.
             ViewPager2 viewPager2 = (ViewPager2) x2.e_2.f(inflate, 2131296877);
             if (viewPager2 == null) {
         String resourceName = inflate.getResources().getResourceName(i);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
       }
      this.binding = new Zg((ConstraintLayout) inflate, 1, viewPager2);
      this.setContentView((ConstraintLayout) this.getBinding().r);
       instance = this;
      int appOpenCount = FileManager.getInt("appOpenCount");



      // Set up the pager and the consent form
        this.setupPagerAndConsent();


            this.loadConfigs(isFirstLaunch);


      if (isFirstLaunch) {
                StartupPromptsTask promptsTask = new StartupPromptsTask(this, appOpenCount);
                DeferredAction deferredAction = new DeferredAction(this, 1, promptsTask);
                // The prompts run at once only if loadConfigs registered no task. Otherwise they
                // wait until the last task finishes.
                if (this.activeTasks.isEmpty()) {
          deferredAction.a();
                } else {
                    this.pendingCallbacks.add(deferredAction);
                }

            }

        this.showPendingAd(isFirstLaunch);

      r5.B_2.s(c0_2.e(this), null,
                    new LifecycleWatcherJob(this, null),
                    3);

      AngApplication.holder.getEventLogger().a("activity_main", null);
    } catch (Exception e) {
      Log.e("MainActivity", "Error during onCreate", e);
      this.finish();
    }
  }

  public final void setupPagerAndConsent() {
    this.mainAdapter = new PagerAdapter(this);
      ((ViewPager2) this.getBinding().s).setAdapter(this.mainAdapter);
      ((ViewPager2) this.getBinding().s).setOffscreenPageLimit(2);
      ((ViewPager2) this.getBinding().s).setUserInputEnabled(false);
      ViewPager2 pager = (ViewPager2) this.getBinding().s;
      ((ArrayList) pager.s.b).add(new PageCallback());
         try {

        i4.a_2 consentRequest = new i4.a_2(12);
        O_2 consentProvider = (O_2) D2.c_2.c(this).w;
        X_2 consentInformation0 = (X_2) consentProvider.d();
         this.consentInformation = consentInformation0;

           VpnPermissionCallback vpnPermissionCallback =
           new VpnPermissionCallback(this);
         ErrorCallback errorCallback = new ErrorCallback(19);

           // The flag is written under the lock object d.
           synchronized (consentInformation0.d) {
                   consentInformation0.e = true;
               }

               D2.c_2 consentManager1 = consentInformation0.b;

              ((A_2) consentManager1.s).execute(
              new a0_2(consentManager1, this, consentRequest, vpnPermissionCallback,
                      errorCallback, 0));
       } catch (Exception e) {
         Log.e("MainActivity", "Error showing consent form", e);
       }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    this.setIntent(intent);
    this.handleOpenPremiumIntent(intent);
    }


  /**
   * The extra is removed before posting, so a repeated onResume or onNewIntent schedules the
   * premium screen only once. The screen opens after 700 ms.
   */
  public final void handleOpenPremiumIntent(Intent intent) {
    if (intent != null && intent.getBooleanExtra("openPremium", false)) {


      intent.removeExtra("openPremium");

      Handler handler = new Handler(Looper.getMainLooper());

      handler.postDelayed(new OpenPremiumTask(this, 3), 700L);
    }

  }

  /**
   * A static offer survives recreation. A fresh start cancels it, while a recreated activity
   * adopts it. The static is cleared first, so only one instance takes it.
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

          i5.i action = offer.waiting;
          if (action != null) {
            offer.waiting = null;
            // The waiting action is cleared either way, but runs only when the continuation
            // returns true for this activity.
            if ((Boolean) ((h5.l_2) offer.continuation).i(this)) {
              ((h5.l_2) action).i(this);
            }
          }
        }
      }
    }
  }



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


            // The update client is created at most once per process. If creation fails it stays
            // null, and later resumes skip the update check.
            if (!StartupUtilsKt.restartOfferShown) {
            if (!StartupUtilsKt.updateChecked) {
                    StartupUtilsKt.updateChecked = true;
                    o3.e_2 adManager;
                    try {
                            adManager = K5.d_2.h(
                                            this.getApplicationContext());
                        } catch (Throwable t) {

                          Log.w("DownloadedUpdateOffer",
                                    "Play update client unavailable", t);
                          adManager = null;
                        }
                    StartupUtilsKt.adManager = adManager;
                }

                o3.e_2 adManager = StartupUtilsKt.adManager;
                if (adManager != null) {

                    StartupUtilsKt.activityRef = new WeakReference<>(this);
                      // Registration happens at most once and is paired with the unregister in
                      // onPause.
                      if (!StartupUtilsKt.adShown) {
                            try {
                                    adManager.c();

                                    StartupUtilsKt.adShown = true;
                                } catch (Exception e) {

                                  Log.w("DownloadedUpdateOffer",
                                            "Could not register the install listener", e);
                                }
                        }

                    // The async result holds only a weak reference, so a pending callback does not
                    // keep a destroyed activity alive.
                    WeakReference weakActivity =
                            new WeakReference<>(this);
                    M2.o_2 info = adManager.b();
                    CallbackWrapper callback =
                            new CallbackWrapper(weakActivity, 0);
                    SuccessListener success = new SuccessListener(callback, 4);
                    r_2 executor = M2.j.a;

                    info.d(executor, success);

                  info.c(executor, new ErrorCallback(17));
                }
            }
        }


        @Override
        public final void onPause() {
            super.onPause();
            this.isResumed = false;


            Reference activityRef = StartupUtilsKt.activityRef;
            // Unregister only when this instance is the one that registered. Another
            // MainActivity's registration is left alone.
            if ((activityRef != null ? (MainActivity) activityRef.get() : null) == this) {
                  StartupUtilsKt.activityRef = null;
                  if (StartupUtilsKt.adShown) {
                      try {
                          o3.e_2 adManager = StartupUtilsKt.adManager;
                          if (adManager != null) {
                              adManager.d();
                          }
                      } catch (Exception e) {

                        Log.w("DownloadedUpdateOffer",
                                "Could not unregister the install listener", e);
                      }
                      StartupUtilsKt.adShown = false;
                  }
              }

        }


        @Override
        public final void onDestroy() {
        // A finishing activity cancels its offer. On recreation the offer is parked in the static
        // for the next instance, and any different parked offer is cancelled so only one remains.
        final LazyActivityWaiter offer = this.currentAdOffer;
        if (offer != null) {
          if (this.isFinishing()) {
            offer.cancel();
          } else {
            offer.activity = null;
            final LazyActivityWaiter currentPending = MainActivity.pendingAdOffer;
            if (currentPending != null) {
              LazyActivityWaiter toCancel = (currentPending == offer) ? null : currentPending;
              if (toCancel != null) {
                toCancel.cancel();
              }
            }
            MainActivity.pendingAdOffer = offer;
          }
        }
        this.currentAdOffer = null;

        super.onDestroy();

        // Stored configs are wiped only on a real finish, never on a configuration change.
        if (this.isFinishing()) {
          FileManager.putBoolean("isSecondAdLoaded", false);
          FileManager.putString("configs", "");
          FileManager.putString("customConfigs", "");
        }
      }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    if (item.getItemId() == android.R.id.home) {

      i().c();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  public final void requestVpnPermission(h5.a_2 onRefused, h5.a_2 onGranted) {
    Intent intent;
    try {
      // If prepare throws, the intent stays null and onGranted runs as if permission were granted.
      intent = VpnService.prepare(this);
    } catch (Exception e) {
      Log.e("MainActivity", "Could not ask for the VPN permission", e);
      intent = null;
    }
    // A null intent means permission is already held, so onGranted runs at once without the
    // launcher.
    if (intent == null) {
      onGranted.a();
      } else {

            // The callbacks are kept for the launcher result. onGranted must be an i5.i, or the
            // cast throws.
            this.pendingGrant = (i5.i) onGranted;
            this.refusedCallback = onRefused;
            this.vpnPermissionLauncher.a(intent);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
     super.onWindowFocusChanged(z);
     // The restart offer for a downloaded update is shown only when the window gains focus.
     if (z && StartupUtilsKt.downloadedUpdate) {
      StartupUtilsKt.offerUpdateRestart(this);
         }

     }

}
