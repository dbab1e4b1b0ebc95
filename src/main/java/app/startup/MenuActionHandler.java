/*
 * Runs one menu action for the server screen, chosen by the action code given with the fragment.
 * The actions are: show the server menu, open the store listing, show the share sheet, compose an
 * email, show the about sheet, open the premium loading dialog, or show the trust dialog. Any
 * other code resets the ad-flow state, may start an ads probe, and pings the servers again. Sheets
 * are inflated by hand, and a missing required view ends in a NullPointerException naming its
 * resource id. Every path that completes returns Unit.
 */
package app.startup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.SheetHeaderBinding;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.capsule.CapChipText;
import com.elrara.ahura.ui.capsule.CapSurface;
import com.elrara.ahura.ui.capsule.CapTextButton;
import com.elrara.ahura.utils.FileManager;


import app.ui.DialogActionListener;
import androidx.activity.ComponentActivity;
import app.dialog.DialogHelper;
import app.ping.ServerSelectionFragment;
import app.ui.BottomSheetDialog;
import app.ui.DismissClickListener;
import app.util.VpnHelper;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import format.UiUtils;
import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import tasks.ContextAction;
import androidx.appcompat.view.ContextThemeWrapper;
import views.ViewUtils;

public final class MenuActionHandler extends Lambda implements Function0 {
	/**
	 * Codes 0 to 6 pick a named branch; any other value falls to the default refresh branch.
	 */
	public final int action;
	public final ServerSelectionFragment fragment;

	public MenuActionHandler(ServerSelectionFragment serverSelectionFragment, int i) {
		super(0);
		this.action = i;
		this.fragment = serverSelectionFragment;
	}

	@Override
	public final Object invoke() {
		// Id reported when a required view of an inflated sheet is missing.
		int missingViewId = R.id.sheet_body;
		switch (this.action) {
			case 0: {
				ServerSelectionFragment serverSelectionFragment = this.fragment;
				// The menu needs a live view, so a detached fragment or one without a view is
				// skipped without notice.
				if (serverSelectionFragment.isAdded() && serverSelectionFragment.getView() != null) {
					VpnHelper.showServerMenu(serverSelectionFragment);
					break;
				}
				break;
			}
			case 1:
				Fragment mainFragment = this.fragment;
				Context appContext = mainFragment.getContext();
				String packageName = null;
				if (appContext != null) {
					packageName = appContext.getPackageName();
				}
				try {
					// The store app's market URI is tried first with NO_HISTORY; only
					// ActivityNotFoundException falls back to the web listing, which starts
					// without that flag.
					StringBuilder stringBuilder = new StringBuilder("market://details?id=");
					stringBuilder.append(packageName);
					Uri marketUri = Uri.parse(stringBuilder.toString());
					Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					mainFragment.startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					StringBuilder stringBuilder2 = new StringBuilder("https://play.google.com/store/apps/details?id=");
					stringBuilder2.append(packageName);
					Uri webUri = Uri.parse(stringBuilder2.toString());
					mainFragment.startActivity(new Intent("android.intent.action.VIEW", webUri));
				}
				// Reached after either intent starts; an exception from the web fallback
				// propagates and skips this event.
				AngApplication.holder.getAnalytics().logEvent("menu_rate_clicked", null);
				break;
			case 2: {
				Fragment fragment2 = this.fragment;
				Intrinsics.checkNotNullParameter(fragment2, "<this>");
				// Four guards run before any inflation: the fragment is added and not removing, it
				// has a context, and its activity is neither finishing nor destroyed. If any guard
				// fails the sheet is skipped, but the share event below is still logged.
				if (fragment2.isAdded() && !fragment2.isRemoving()) {
					Context appCtx = fragment2.getContext();
					if (appCtx != null) {
						ComponentActivity activity2 = fragment2.getActivity();
						if (activity2 != null && !activity2.isFinishing() && !activity2.isDestroyed()) {
							// Created before inflation and attached to the sheet_share_button view
							// below, together with the dialog, through a DialogActionListener.
							ContextAction shareAction = new ContextAction(fragment2, 8, appCtx);
							ContextThemeWrapper contextResult = ViewUtils.themedContext(activity2);
							LayoutInflater layoutInflater = LayoutInflater.from(contextResult);
							View rootView = layoutInflater.inflate(R.layout.sheet_share, null, false);
							// Required views are looked up in the order sheet_share_button,
							// sheet_header, sheet_body. Each miss overwrites missingViewId, except
							// a missing body, which keeps the initial sheet_body value.
							View cancelButtonView = ViewUtils.findChildViewById(rootView, R.id.sheet_share_button);
							if (cancelButtonView != null) {
								CapTextButton cancelBtn = (CapTextButton) cancelButtonView;
								View headerView = ViewUtils.findChildViewById(rootView, R.id.sheet_header);
								if (headerView != null) {
									SheetHeaderBinding headerBinding = SheetHeaderBinding.bind(headerView);
									View descriptionView = ViewUtils.findChildViewById(rootView, R.id.sheet_body);
									if (descriptionView != null) {
										TextView textView = (TextView) descriptionView;
										LinearLayout inflatedLayout = (LinearLayout) rootView;
										String titleText = activity2.getString(R.string.share_sheet_title);
										TextView titleView = headerBinding.title;
										titleView.setText(titleText);
										String template = activity2.getString(R.string.share_sheet_body);
										Intrinsics.checkNotNullExpressionValue(template, "getString(...)");
										String[] args = {activity2.getString(R.string.share_sheet_highlight)};
										Intrinsics.checkNotNullExpressionValue(args[0], "getString(...)");
										textView.setText(UiUtils.formatHighlighted(contextResult, template, args));
										Intrinsics.checkNotNullExpressionValue(inflatedLayout, "getRoot(...)");
										BottomSheetDialog shareDialog = ViewUtils.createBottomSheet(activity2, inflatedLayout, true);
										DismissClickListener dismissClickListener1 = new DismissClickListener(shareDialog, 0);
										CapSurface dismissButton = headerBinding.closeButton;
										dismissButton.setOnClickListener(dismissClickListener1);
										cancelBtn.setOnClickListener(new DialogActionListener(shareDialog, 1, shareAction));
										// The dialog is shown before it is passed to
										// DialogHelper.track. This path returns early, so the
										// share event is logged once here and the later log line
										// is skipped.
										shareDialog.show();
										DialogHelper.track(shareDialog);
										AngApplication.holder.getAnalytics().logEvent("menu_share_clicked", null);
										return Unit.INSTANCE;
									}
								} else {
									missingViewId = R.id.sheet_header;
								}
							} else {
								missingViewId = R.id.sheet_share_button;
							}
							// Reached only when a required view is missing, e.g. no cancel button
							// gives the name of R.id.sheet_share_button.
							String resourceName = rootView.getResources().getResourceName(missingViewId);
							throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
						}
					}
				}
				// Logged when a guard failed and no sheet was shown.
				AngApplication.holder.getAnalytics().logEvent("menu_share_clicked", null);
				break;
			}
			case 3: {
				String email = FileManager.getString("email", "contact@support.example");
				Intrinsics.checkNotNullExpressionValue(email, "getString(...)");
				ServerSelectionFragment serverSelectionFragment2 = this.fragment;
				// Serves only as a null check: a null fragment throws NullPointerException here,
				// before any intent is built.
				serverSelectionFragment2.getClass();
				try {
					Intent emailIntent = new Intent("android.intent.action.SENDTO");
					String mailto = "mailto:".concat(email);
					emailIntent.setData(Uri.parse(mailto));
					// A chooser wraps the SENDTO mailto intent. Any exception is logged under the
					// fragment's logTag, and the email event is logged regardless.
					serverSelectionFragment2.startActivity(Intent.createChooser(emailIntent, "Send Email"));
				} catch (Exception e) {
					Log.e(serverSelectionFragment2.logTag, "Error sending email", e);
				}
				AngApplication.holder.getAnalytics().logEvent("menu_email_clicked", null);
				break;
			}
			case 4: {
				Fragment fragment = this.fragment;
				Intrinsics.checkNotNullParameter(fragment, "<this>");
				// Same guards as the share sheet, but a failed guard here logs nothing.
				if (!fragment.isAdded() || fragment.isRemoving()) {
					break;
				}
				ComponentActivity container = fragment.getActivity();
				if (container != null && !container.isFinishing() && !container.isDestroyed()) {
					ContextThemeWrapper themedContext = ViewUtils.themedContext(container);
					LayoutInflater inflater = LayoutInflater.from(themedContext);
					View rootView = inflater.inflate(R.layout.sheet_about, null, false);
					View headerView = ViewUtils.findChildViewById(rootView, R.id.sheet_header);
					if (headerView != null) {
						SheetHeaderBinding headerBinding = SheetHeaderBinding.bind(headerView);
						// The cast runs before the null test; casting null is allowed, so a
						// missing about_version view still reaches the else branch.
						TextView versionChip = (CapChipText) ViewUtils.findChildViewById(rootView, R.id.about_version);
						if (versionChip != null) {
							// about_divider is only checked for presence and not used afterwards.
							if (ViewUtils.findChildViewById(rootView, R.id.about_divider) != null) {
								View bodyView = ViewUtils.findChildViewById(rootView, R.id.sheet_body);
								if (bodyView != null) {
									TextView bodyText = (TextView) bodyView;
									LinearLayout rootLayout = (LinearLayout) rootView;
									Context context = rootLayout.getContext();
									String titleText = context.getString(R.string.about_title);
									TextView titleView = headerBinding.title;
									titleView.setText(titleText);
									// The version chip gets the about_version string formatted
									// with the fixed value "1.0".
									String chipText = context.getString(R.string.about_version, "1.0");
									versionChip.setText(chipText);
									String template = container.getString(R.string.about_body);
									Intrinsics.checkNotNullExpressionValue(template, "getString(...)");
									// The template gets two highlighted arguments, the first and
									// second body strings, in that order.
									String[] paragraphs = {container.getString(R.string.about_body_first), container.getString(R.string.about_body_second)};
									Intrinsics.checkNotNullExpressionValue(paragraphs[0], "getString(...)");
									Intrinsics.checkNotNullExpressionValue(paragraphs[1], "getString(...)");
									bodyText.setText(UiUtils.formatHighlighted(themedContext, template, paragraphs));
									BottomSheetDialog privacyDialog = ViewUtils.createBottomSheet(container, rootLayout, true);
									DismissClickListener privacyDismiss = new DismissClickListener(privacyDialog, 1);
									CapSurface privacyDismissButton = headerBinding.closeButton;
									privacyDismissButton.setOnClickListener(privacyDismiss);
									// Unlike the share sheet, showing this sheet logs no analytics
									// event.
									privacyDialog.show();
									DialogHelper.track(privacyDialog);
									break;
								}
							} else {
								missingViewId = R.id.about_divider;
							}
						} else {
							missingViewId = R.id.about_version;
						}
					} else {
						missingViewId = R.id.sheet_header;
					}
					// Reached only when sheet_header, about_version, about_divider or sheet_body
					// is missing; the lookups run in that order.
					String resourceName = rootView.getResources().getResourceName(missingViewId);
					throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
				}
				break;
			}
			case 5: {
				// Logged before the activity check, so the event is recorded even when no
				// MainActivity is available.
				AngApplication.holder.getAnalytics().logEvent("premium_clicked", null);
				MainActivity mainActivity = this.fragment.getMainActivity();
				if (mainActivity != null) {
					VpnHelper.showLoadingDialog(mainActivity);
				}
				break;
			}
			case 6: {
				UiUtils.showTrustDialog(this.fragment);
				break;
			}
			default: {
				ServerSelectionFragment serverFragment = this.fragment;
				// The whole refresh runs only for an added fragment that has a MainActivity;
				// otherwise nothing changes.
				if (serverFragment.isAdded()) {
					MainActivity mainActivity = serverFragment.getMainActivity();
					if (mainActivity != null) {
						mainActivity.wasAdReady = true;
						mainActivity.isDownloadTracked = true;
						// Stores 0 under the acAbortedAt key before any ad-flow state is touched.
						FileManager.putLong(0L, "acAbortedAt");
						AcState acState = AdFlowController.state;
						// A flow that is already running is left alone. Otherwise a new attempt
						// starts: attempt goes up by one (for example 2 to 3), stage becomes
						// SWEEPING, and completed, aborted and result are cleared.
						if (!acState.isRunning()) {
							acState.attempt++;
							acState.stage = AcStage.SWEEPING;
							acState.completed = false;
							acState.aborted = false;
							acState.result = null;
							AdFlowController.clearAdsLease();
							Context context = AdFlowController.application;
							// Test-and-clear of the initialized flag: it ends false either way,
							// and the probe can start only if it was already false.
							boolean wasInitialized = AdFlowController.initialized;
							AdFlowController.initialized = false;
							if (!wasInitialized && context != null && AdFlowController.adGateStatus() == AdGate.OK) {
								// The stored maxPing value is passed to the probe starter as its
								// threshold.
								int threshold = FileManager.getInt("maxPing");
								Context context2 = context.getApplicationContext();
								Object lock = AdsProbe.lock;
								int jobGen;
								synchronized (lock) {
									// The reset, the activation and the generation read happen
									// under one lock, so jobGen matches the state this call set
									// up.
									AdsProbe.reset();
									AdsProbe.active = true;
									jobGen = AdsProbe.generation;
								}
								AdsProbeStarter starter = new AdsProbeStarter(context2, jobGen, threshold, null);
								// Launched outside the lock. For example, with jobGen 5 the job is
								// kept only if generation is still 5 when the lock is taken again,
								// and it is cancelled if generation became 6.
								Job probeJob = BuildersKt.launch(AdsProbe.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) starter);
								synchronized (lock) {
									// Keep the job only if no newer probe started meanwhile.
									if (AdsProbe.generation == jobGen) {
										AdsProbe.job = probeJob;
									} else {
										probeJob.cancel(null);
									}
								}
							} else {
								// Reached when initialized was already true, when no application
								// context exists, or when the gate is not OK; the probe is then
								// only reset.
								Object controlLock = AdsProbe.lock;
								synchronized (controlLock) {
									AdsProbe.reset();
								}
							}
						}
						// Runs whether or not a new ad attempt started. The update time uses the
						// elapsed-realtime clock, so wall-clock changes do not move it.
						serverFragment.selectedIndex = -1;
						serverFragment.lastUpdateTime = SystemClock.elapsedRealtime();
						MainActivity activity3 = serverFragment.getMainActivity();
						if (activity3 != null) {
							activity3.getAppViewModel().reset();
						}
						VpnHelper.handleState(serverFragment, "connecting");
						VpnHelper.pingServers(serverFragment);
					}
				}
				break;
			}
		}
		return Unit.INSTANCE;
	}
}
