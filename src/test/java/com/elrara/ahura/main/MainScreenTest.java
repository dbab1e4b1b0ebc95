/*
 * Drives MainActivity under Robolectric and checks the main page: server card, settings sheet,
 * server picker, loading overlay, alert and update dialogs, startup prompts and the connect
 * capsule. setUp prepares the host, points the update URL property at port 1 on the local host and
 * stores two vless configs; tearDown clears the property and stops any HTTP server a test opened.
 * Tests start the activity through start, which advances the main looper by 3 s. They then reach
 * views through the ServerSelectionFragment's binding and the latest shown dialog. Values written
 * through FileManager and MMKV before start steer what each test sees.
 */
package com.elrara.ahura.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.binding.ServerSelectionBinding;
import app.dialog.DialogHelper;
import app.ping.ServerSelectionFragment;
import app.startup.TaskKind;
import com.elrara.ahura.Host;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: server card, settings sheet, server picker, overlays and dialogs, from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The text after # becomes each server's remark, which the tests compare later, e.g.
     * Germany_de and $-Japan_jp.
     */
    private static final String CONFIGS =
            "vless://11111111-2222-3333-4444-555555555555@127.0.0.1:443?security=none&type=tcp#Germany_de\n"
            + "vless://11111111-2222-3333-4444-555555555556@127.0.0.1:444?security=none&type=tcp#$-Japan_jp";

    /**
     * Set only by the update-dialog test; tearDown stops it when it is non-null.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());
        // Applies to every test; the update-dialog test overrides it with its own server's URL.
        System.setProperty("ahura.update.url", "http://127.0.0.1:1/none");
        FileManager.putString("configs", CONFIGS);
    }

    @After
    public void tearDown() {
        System.clearProperty("ahura.update.url");
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Advances the main looper's clock by the given time and runs the posted and delayed tasks
     * that fall due in that span; it does not wait in real time.
     */
    private static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 3 s of looper time lets delayed startup work run before a test inspects the page.
        idle(3000);
        return activity;
    }

    /**
     * Returns the binding of the first ServerSelectionFragment found and fails the test if the
     * activity holds none.
     */
    private static ServerSelectionBinding page(MainActivity activity) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServerSelectionFragment) {
                return ((ServerSelectionFragment) f).binding;
            }
        }
        throw new AssertionError("no main page");
    }

    /**
     * Same search as page, but returns the fragment itself for its connectionState and for binding
     * calls.
     */
    private static ServerSelectionFragment fragment(MainActivity activity) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServerSelectionFragment) {
                return (ServerSelectionFragment) f;
            }
        }
        throw new AssertionError("no main page");
    }

    /**
     * Gathers the text of every TextView in a view tree, depth first in child order, so tests can
     * check the shown strings without knowing view ids.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Fails unless a dialog has been shown and the most recent one is still showing.
     */
    private static Dialog latestShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void mainPageShowsTheSelectedServerStateAndTimerInThePalette() {
        FileManager.putBoolean("is_dark", true);
        FileManager.putString("activeConfig", "Germany_de");
        MainActivity activity = start(null);
        ServerSelectionBinding page = page(activity);
        assertEquals("Germany_de", page.flagView.getBoundTo());
        assertNotEquals("No server selected", page.nameView.getText().toString());
        assertEquals("Not connected", page.statusText.getText().toString());
        assertEquals("00:00:00", page.timerText.getText().toString());
        com.elrara.ahura.dto.ServersCache germany = (com.elrara.ahura.dto.ServersCache) activity.getAppViewModel().servers.get(0);
        // Stores a 120 ms delay for the first cached server, so rebinding Germany_de shows the
        // ping pill with 120 in its text.
        storeDelay(germany.getGuid(), 120);
        app.util.AppUtils.bindServerItem(fragment(activity), "Germany_de");
        assertEquals(View.VISIBLE, page.pingPill.getVisibility());
        assertTrue(page.pingText.getText().toString(), page.pingText.getText().toString().contains("120"));
        // The pill's background is a GradientDrawable; while is_dark is true its fill must be the
        // dark palette's softFill.
        int pill = ((android.graphics.drawable.GradientDrawable) page.pingPill.getBackground()).getColor().getDefaultColor();
        assertEquals(app.gauge.Palette.DARK.softFill, pill);
        int darkName = page.nameView.getCurrentTextColor();
        assertEquals(app.gauge.Palette.DARK.ink, darkName);
        page.settingsButton.performClick();
        idle(500);
        // Clicks a sheet view by its raw id; the assertions below expect this to move the page
        // from the dark palette to the light one.
        latestShowing().getWindow().getDecorView().findViewById(2131296728).performClick();
        idle(1000);
        assertNotEquals(darkName, page.nameView.getCurrentTextColor());
        assertEquals(app.gauge.Palette.LIGHT.ink, page.nameView.getCurrentTextColor());
        assertEquals(app.gauge.Palette.LIGHT.ink2, page.subtitleView.getCurrentTextColor());
    }

    @Test
    public void settingsSheetShowsRowsVersionAndKeepsTheTheme() {
        MainActivity activity = start(null);
        page(activity).settingsButton.performClick();
        idle(500);
        List<String> shown = texts(latestShowing().getWindow().getDecorView());
        // Each expected string is looked up by raw resource id; the first is formatted with
        // version 1.0.
        assertTrue(shown.toString(), shown.contains(activity.getString(2131886211, "1.0")));
        assertTrue(shown.toString(), shown.contains(activity.getString(2131886203)));
        assertTrue(shown.toString(), shown.contains(activity.getString(2131886187)));
        assertTrue(shown.toString(), shown.contains(activity.getString(2131886180)));
        // The flag is read before the click, so the test holds whichever theme was stored; the
        // click must flip it.
        boolean dark = FileManager.getBoolean("is_dark", Boolean.FALSE);
        latestShowing().getWindow().getDecorView().findViewById(2131296728).performClick();
        idle(1000);
        assertEquals(!dark, FileManager.getBoolean("is_dark", Boolean.FALSE));
    }

    @Test
    public void serverPickerListsTestedServersAndPickedOneBecomesSelected() {
        MainActivity activity = start(null);
        // Two delay entries are put in place before the picker opens.
        activity.pingList.clear();
        activity.pingList.addAll(Arrays.asList(120, 80));
        page(activity).nameView.performClick();
        idle(500);
        RecyclerView list = latestShowing().getWindow().getDecorView().findViewById(2131296718);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The "$-" server stays hidden without the rewarded premium.
        assertEquals(1, adapter.getItemCount());
        // Row 0 is created and bound directly through the adapter, so its item view can be
        // clicked.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // receiverState is set true before the click. The pick is then expected to be stored as
        // activeConfig, shown on the flag view and sent as a key-51 broadcast.
        activity.getAppViewModel().receiverState.setValue(Boolean.TRUE);
        holder.itemView.performClick();
        idle(500);
        assertEquals("Germany_de", FileManager.getString("activeConfig", ""));
        assertEquals("Germany_de", page(activity).flagView.getBoundTo());
        boolean sentToService = false;
        // Scans every broadcast sent so far; one with the service action and key 51 is enough.
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sentToService |= "com.elrara.ahura.action.service".equals(sent.getAction()) && sent.getIntExtra("key", 0) == 51;
        }
        assertTrue(sentToService);
    }

    /**
     * Lists the remark of each cached server, in the view model's order.
     */
    private static List<String> remarks(MainActivity activity) {
        List<String> out = new ArrayList<>();
        for (Object cache : activity.getAppViewModel().servers) {
            out.add(((com.elrara.ahura.dto.ServersCache) cache).getConfig().getRemarks());
        }
        return out;
    }

    @Test
    public void storedListsShowEachServerOnceOnEveryStart() {
        // A JSON list with one full config (Core_nl) and one template whose variable value ends in
        // $, with start 1 and end 2. The assertions expect the template to yield Tmpl 1 and Tmpl
        // 2, so with the two CONFIGS servers that makes 5.
        String list = "[{\"remarks\":\"Core_nl\",\"outbounds\":[{\"tag\":\"proxy\",\"protocol\":\"vless\",\"settings\":"
                + "{\"vnext\":[{\"address\":\"127.0.0.1\",\"port\":447,\"users\":[{\"id\":\"u\"}]}]}}]},"
                + "{\"uri_config\":\"vless://UUIDX@127.0.0.1:448?security=none&type=tcp#x\",\"start\":1,\"end\":2,"
                + "\"variables\":[{\"name\":\"UUIDX\",\"value\":\"11111111-2222-3333-4444-55555555555$\"}],\"remarks\":\"Tmpl $\"}]";
        FileManager.putString("customConfigs", android.util.Base64.encodeToString(list.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT));
        List<String> first = remarks(start(null));
        assertEquals(5, first.size());
        assertTrue(first.toString(), first.containsAll(Arrays.asList("Germany_de", "$-Japan_jp", "Core_nl", "Tmpl 1", "Tmpl 2")));
        // A second start must give the same list in the same order, so stored custom configs are
        // never added twice.
        assertEquals(first, remarks(start(null)));
    }

    @Test
    public void malformedStoredCustomConfigsAreSkippedAndTheOtherServersLoad() {
        // Text that is not valid Base64.
        FileManager.putString("customConfigs", "not base64!");
        MainActivity activity = start(null);
        // The config load counts as having worked when timerJob is not cancelled; only the two
        // CONFIGS servers remain.
        assertFalse("the config load failed", activity.getAppViewModel().timerJob.isCancelled());
        assertEquals(Arrays.asList("Germany_de", "$-Japan_jp"), remarks(activity));
    }

    @Test
    public void sweepUnderAKeywordFilterKeepsTheWholeStoredServerList() {
        // Writes the keyword filter straight into the SETTING MMKV store, so only the Japan server
        // is listed.
        com.tencent.mmkv.MMKV.mmkvWithID("SETTING", 2).encode("cache_keyword_filter", "Japan");
        MainActivity activity = start(null);
        assertEquals(Arrays.asList("$-Japan_jp"), remarks(activity));
        activity.getAppViewModel().startSweep();
        idle(100);
        // The stored list must still hold both servers after a sweep that started with only one
        // shown.
        assertEquals(2, app.config.ServerConfigStore.getServerList().size());
    }

    @Test
    public void loadingOverlayShowsWhileATaskRunsAndClosesAfter() {
        MainActivity activity = start(null);
        AtomicBoolean ran = new AtomicBoolean();
        // Adding a pending task shows the overlay. The callback queued in pendingCallbacks must
        // have run by the time the task finishes and the overlay closes.
        activity.addPendingTask(TaskKind.BC_AD);
        activity.pendingCallbacks.add((kotlin.jvm.functions.Function0<Unit>) () -> {
            ran.set(true);
            return Unit.INSTANCE;
        });
        // statusOverlay.secondary is expected to hold the overlay as a Dialog.
        Dialog overlay = (Dialog) activity.statusOverlay.secondary;
        assertNotNull(overlay);
        assertTrue(overlay.isShowing());
        activity.onTaskFinished(TaskKind.BC_AD);
        idle(1000);
        assertFalse(overlay.isShowing());
        assertTrue(ran.get());
    }

    @Test
    public void alertSheetShowsTextsAndRunsThePositiveAction() {
        MainActivity activity = start(null);
        AtomicBoolean positive = new AtomicBoolean();
        // Arguments in order: title, body, positive and negative labels, the positive and negative
        // handlers, the activity, then two true flags.
        Dialog dialog = DialogHelper.showDialog("Title here", "Body text", "Yes", "No",
                (a, b) -> {
                    positive.set(true);
                    return Unit.INSTANCE;
                },
                (a, b) -> Unit.INSTANCE, activity, true, true);
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("Title here", "Body text", "Yes", "No")));
        root.findViewById(com.elrara.ahura.R.id.alert_ok).performClick();
        idle(1000);
        assertTrue(positive.get());
    }

    /** Robolectric cannot build a Typeface from an asset; this one checks the asset is there and gives the default face. */
    @Implements(Typeface.class)
    public static class AssetTypefaceShadow extends ShadowLegacyTypeface {
        /**
         * Opening and closing the asset proves that it exists. A missing font fails the test with
         * its path instead of quietly falling back to the default face.
         */
        @Implementation
        protected static Typeface createFromAsset(AssetManager assets, String path) {
            try {
                assets.open(path).close();
            } catch (java.io.IOException e) {
                throw new RuntimeException("Font asset not found " + path, e);
            }
            return Typeface.DEFAULT;
        }
    }

    @Test
    @Config(shadows = AssetTypefaceShadow.class)
    public void updateDialogShowsWhatTheServerSends() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the update URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "{\"title\":\"New version 9\",\"description\":\"Faster\",\"download\":\"https://example.invalid/app\",\"buttonno\":\"Later\"}"
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/update.json", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set after the server starts, so the URL carries the real port, and before the activity
        // is built.
        System.setProperty("ahura.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        // The update is fetched over real HTTP, so each try sleeps 50 ms in real time and then
        // runs 100 ms of looper. There are up to 100 tries, ending once the title shows.
        for (int i = 0; i < 100 && !shown.contains("New version 9"); i++) {
            Thread.sleep(50);
            idle(100);
            shown.clear();
            Dialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing()) {
                shown.addAll(texts(d.getWindow().getDecorView()));
            }
        }
        assertTrue(shown.toString(), shown.contains("New version 9"));
        assertTrue(shown.toString(), shown.contains("Faster"));
    }

    @Test
    public void openPremiumExtraOpensThePremiumSheetAfterItsDelay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("openPremium", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Once setup is done, the openPremium extra must already be gone from the intent.
        assertFalse(activity.getIntent().hasExtra("openPremium"));
        int before = ShadowDialog.getShownDialogs().size();
        // The premium sheet appears only after a delay, so the count of shown dialogs is compared
        // across 800 ms of looper time.
        idle(800);
        assertTrue(ShadowDialog.getShownDialogs().size() > before);
        assertTrue(latestShowing() instanceof app.ui.BottomSheetDialog);
    }

    /**
     * Sleeps in real time and restores the interrupt flag instead of throwing, for waits on work
     * done off the main looper.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes a delay for one server GUID straight into the config store's MMKV, as JSON of
     * ServerAffiliationInfo, so later code sees a delay without a real test.
     */
    private static void storeDelay(String guid, long ms) {
        com.tencent.mmkv.MMKV store = (com.tencent.mmkv.MMKV) app.config.ServerConfigStore.storage.getValue();
        store.encode(guid, app.config.ServerConfigStore.serializer.toJson(new com.elrara.ahura.dto.ServerAffiliationInfo(ms)));
    }

    /**
     * Sends a key-coded broadcast on the activity action, limited to this app's package, then runs
     * 100 ms of looper so receivers handle it.
     */
    private static void broadcast(int key) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.elrara.ahura.action.activity")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("key", key));
        idle(100);
    }

    @Test
    public void capsuleTapSweepsPicksTheFastestNormalServerStartsTheVpnAndReportsTheDeadOne() {
        // Five servers: the two from CONFIGS plus France_fr, V-Italy_it and Spain_es.
        FileManager.putString("configs", CONFIGS + "\n"
                + "vless://11111111-2222-3333-4444-555555555557@127.0.0.1:445?security=none&type=tcp#France_fr\n"
                + "vless://11111111-2222-3333-4444-555555555558@127.0.0.1:446?security=none&type=tcp#V-Italy_it\n"
                + "vless://11111111-2222-3333-4444-555555555559@127.0.0.1:449?security=none&type=tcp#Spain_es");
        // With these two settings, the assertions below expect the lowest-delay normal server to
        // be chosen and a failed server to be reported.
        FileManager.putString("connectType", "lowest");
        FileManager.putBoolean("isCheckConfigs", true);
        MainActivity activity = start(null);
        ServerSelectionBinding page = page(activity);
        page.capsule.performClick();
        idle(1000);
        assertEquals(app.gauge.CapsuleState.CONNECTING, fragment(activity).connectionState);
        assertEquals(activity.getString(2131886170), page.statusText.getText().toString());
        List servers = activity.getAppViewModel().servers;
        assertEquals(5, servers.size());
        for (int i = 0; i < servers.size(); i++) {
            com.elrara.ahura.dto.ServersCache cache = (com.elrara.ahura.dto.ServersCache) servers.get(i);
            String remarks = cache.getConfig().getRemarks();
            // Delays are Germany 300, $-Japan 10, France 80, Spain -1 and V-Italy 20. France at 80
            // is the expected pick, so neither the $- server at 10 nor the V- server at 20 counts
            // as normal, and Spain at -1 is the one expected in the report.
            storeDelay(cache.getGuid(), remarks.startsWith("Germany") ? 300 : remarks.startsWith("$-") ? 10 : remarks.startsWith("France") ? 80 : remarks.startsWith("Spain") ? -1 : 20);
        }
        idle(3000);
        assertEquals("France_fr", FileManager.getString("activeConfig", ""));
        Intent service;
        List<String> started = new ArrayList<>();
        // Each round drains the started-service intents, then sleeps and idles 100 ms; there are
        // up to 50 rounds, ending once the VPN service class shows up.
        for (int i = 0; i < 50 && !started.toString().contains("V2RayVpnService"); i++) {
            while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                started.add(String.valueOf(service.getComponent()));
            }
            sleep(100);
            idle(100);
        }
        assertTrue(started.toString(), started.toString().contains("V2RayVpnService"));
        List<String> reported = new ArrayList<>();
        // Reports are matched by their Server header, which is remark and address; exactly one,
        // for Spain, is expected.
        for (int i = 0; i < 100 && !reported.contains("Spain_es - 127.0.0.1"); i++) {
            sleep(50);
            idle(50);
            reported.clear();
            for (apiserver.LocalApiServer.Seen seen : apiserver.LocalApiServer.current().invalidConfigReports()) {
                reported.add(seen.header("Server"));
            }
        }
        assertEquals(Arrays.asList("Spain_es - 127.0.0.1"), reported);
    }

    @Test
    public void capsuleFollowsTheServiceBroadcastsAndTapAgainDisconnects() {
        MainActivity activity = start(null);
        ServerSelectionBinding page = page(activity);
        page.capsule.performClick();
        idle(500);
        assertEquals(app.gauge.CapsuleState.CONNECTING, fragment(activity).connectionState);
        // Key 11 is the broadcast after which the capsule is expected to read CONNECTED.
        broadcast(11);
        idle(2500);
        assertEquals(app.gauge.CapsuleState.CONNECTED, fragment(activity).connectionState);
        assertEquals(activity.getString(2131886168), page.statusText.getText().toString());
        // While connected, exactly one of the timer badge and the progress badge is shown.
        assertEquals(1, (page.timerBadge.isShown() ? 1 : 0) + (page.progressBadge.isShown() ? 1 : 0));
        System.out.println("CONNECTED timer=" + page.timerText.getText() + " ping=" + page.pingText.getText() + " texts=" + texts(page.root));
        assertNotEquals("00:00:00", page.timerText.getText().toString());
        // A second tap asks for confirmation, and pressing the alert's OK button disconnects.
        page.capsule.performClick();
        idle(500);
        latestShowing().getWindow().getDecorView().findViewById(com.elrara.ahura.R.id.alert_ok).performClick();
        idle(1000);
        assertEquals(app.gauge.CapsuleState.OFF, fragment(activity).connectionState);
        assertEquals("Not connected", page.statusText.getText().toString());
        // Broadcasts still drive the capsule after a manual disconnect: key 11 brings it back to
        // CONNECTED, then key 41 takes it to OFF.
        broadcast(11);
        idle(1000);
        assertEquals(app.gauge.CapsuleState.CONNECTED, fragment(activity).connectionState);
        broadcast(41);
        idle(1000);
        assertEquals(app.gauge.CapsuleState.OFF, fragment(activity).connectionState);
    }

    @Test
    public void startupPromptsShowReviewNotificationBatteryAndStoredMessage() {
        // putInt takes the value first and the key second. With the stored message and dialog URL,
        // these counts lead startup to show the four prompts; open_count must go from 4 to 5.
        FileManager.putInt(4, "open_count");
        FileManager.putInt(1, "appOpenCount");
        FileManager.putString("message", "Stored notice text");
        FileManager.putString("dialogUrl", "https://example.invalid/more");
        MainActivity activity = start(null);
        // Another 3 s on top of start's, so delayed prompts get shown.
        idle(3000);
        List<String> shown = new ArrayList<>();
        // Texts come from every dialog shown, not just the latest, because several prompts pile
        // up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown.addAll(texts(d.getWindow().getDecorView()));
        }
        System.out.println("PROMPTS " + shown);
        assertTrue(shown.toString(), shown.contains(activity.getString(2131886228)));
        assertTrue(shown.toString(), shown.contains(activity.getString(2131886389)));
        assertTrue(shown.toString(), shown.contains(activity.getString(2131886117)));
        assertTrue(shown.toString(), shown.contains(activity.getString(2131886148)));
        assertEquals(5, FileManager.getInt("open_count"));
    }

    @Test
    public void speedRowsShowTheirDirectionIconAndLabel() {
        ServerSelectionBinding page = page(start(null));
        // Each row's icon is a CapIconView whose kind gives the direction, and the row's label is
        // a plain TextView.
        assertEquals("down", ((com.elrara.ahura.ui.capsule.CapIconView) page.downloadRow.icon).getKind());
        assertEquals("Download", ((TextView) page.downloadRow.label).getText().toString());
        assertEquals("up", ((com.elrara.ahura.ui.capsule.CapIconView) page.uploadRow.icon).getKind());
        assertEquals("Upload", ((TextView) page.uploadRow.label).getText().toString());
    }

    @Test
    public void storedMessageWhileConnectedShowsTheBannerCarouselAndATapOpensTheBanner() {
        FileManager.putString("message", "Stored notice text");
        // Two comma-separated banner URLs; binding position 1 must show an image, and a tap must
        // open the second URL with ACTION_VIEW.
        FileManager.putString("banners", "https://example.invalid/a.png, https://example.invalid/b.png");
        MainActivity activity = start(null);
        // Key 11 is sent first, so the prompts run while the page is connected.
        broadcast(11);
        // Runs the startup prompts task directly, with 0 as its second argument.
        new app.startup.StartupPromptsTask(activity, 0).invoke();
        idle(500);
        View sheet = latestShowing().getWindow().getDecorView();
        assertEquals(View.VISIBLE, sheet.findViewById(com.elrara.ahura.R.id.button_secondary).getVisibility());
        RecyclerView.Adapter adapter = ((androidx.viewpager2.widget.ViewPager2) sheet.findViewById(com.elrara.ahura.R.id.carousel)).getAdapter();
        // The carousel reports Integer.MAX_VALUE items for two banners, not the banner count.
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) sheet, 0);
        adapter.bindViewHolder(holder, 1);
        assertNotNull(((android.widget.ImageView) holder.itemView).getDrawable());
        holder.itemView.performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.invalid/b.png", opened.getDataString());
    }

    @Test
    public void serverPickerCloseTakesTheDarkSheetsInk() {
        // With is_dark set, the picker's close text must use the dark palette's ink.
        FileManager.putBoolean("is_dark", true);
        MainActivity activity = start(null);
        activity.pingList.clear();
        activity.pingList.addAll(Arrays.asList(120, 80));
        page(activity).nameView.performClick();
        idle(500);
        TextView close = latestShowing().getWindow().getDecorView().findViewById(com.elrara.ahura.R.id.picker_close);
        assertEquals(app.gauge.Palette.DARK.ink, close.getCurrentTextColor());
    }
}
