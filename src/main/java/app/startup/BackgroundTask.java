/*
 * Runs one of three deferred jobs, chosen by kind, against the stored target, and the boolean flag
 * steers each job. Kind 0 treats the target as the main screen: it may ask for the VPN to stop,
 * then copies a Base64-encoded JSON settings blob from file storage into MMKV keys. Kind 1 treats
 * the target as the splash screen and either shows maintenance or continues launching. Any other
 * kind reports the outcome of a custom config import to an error reporter.
 */
package app.startup;

import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import app.config.NetworkUtils;
import app.config.PremiumUtils;
import app.config.V2rayConfigUtil;
import app.callbacks.ErrorReporter;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run and fixes the type the target is cast to there, so kind and target
     * must be passed as a matching pair or run fails with a ClassCastException.
     */
    public final int kind;
    public final boolean flag;
    public final Object target;

    /**
     * Constructor for the main-screen job: kind is fixed at 0, and z decides whether a VPN stop
     * may be requested.
     */
    public BackgroundTask(MainActivity mainActivity, boolean z) {
        this.kind = 0;
        this.target = mainActivity;
        this.flag = z;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;
        boolean flag = this.flag;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                try {
                    boolean adLoaded = FileManager.getBoolean("isSecondAdLoaded", Boolean.FALSE);
                    // The stop is requested only when all three hold: the flag is set, the stored
                    // isSecondAdLoaded value is false, and the session is not external.
                    if (flag && !adLoaded && !PremiumUtils.isExternalSession(mainActivity)) {
                        NetworkUtils.requestVpnStop(mainActivity);
                    }
                    // Apply the stored global settings to MMKV
                    byte[] bytes = Base64.decode(FileManager.getString("globalSettings", ""), 0);
                    // Flag 0 is Base64.DEFAULT, and the decoded bytes are read as UTF-8 before any
                    // parsing.
                    String str = new String(bytes, Charsets.UTF_8);
                    // A blank payload skips the whole import and leaves MMKV untouched.
                    if (!StringsKt.isBlank(str)) {
                        JSONObject jSONObject = new JSONObject(StringsKt.trim((CharSequence) str).toString());
                        // getString throws when pref_delay_test_url is missing, and the catch
                        // below then logs and skips every later write; this write also happens
                        // before the MMKV null check.
                        FileManager.putString("delayTestUrl", jSONObject.getString("pref_delay_test_url"));
                        MMKV mmkv = V2rayConfigUtil.getMmkv();
                        if (mmkv != null) {
                            // Each pair maps an MMKV key (first) to a JSON key (second); a key
                            // absent from the JSON is still written as an empty string, so it
                            // overwrites any value stored earlier.
                            Iterator it = CollectionsKt.listOf(new Pair[]{new Pair("pref_mode", "pref_mode"), new Pair("pref_vpn_dns", "pref_vpn_dns"), new Pair("pref_remote_dns", "pref_remote_dns"), new Pair("pref_domestic_dns", "pref_domestic_dns"), new Pair("pref_delay_test_url", "pref_delay_test_url"), new Pair("pref_http_port", "pref_http_port"), new Pair("pref_socks_port", "pref_socks_port"), new Pair("pref_local_dns_port", "pref_local_dns_port"), new Pair("pref_routing_domain_strategy", "pref_routing_domain_strategy"), new Pair("pref_routing_mode", "pref_routing_mode"), new Pair("pref_routing_rules", "pref_routing_rules"), new Pair("pref_routing_rules_strategy", "pref_routing_rules_strategy"), new Pair("pref_fragment_packets", "pref_fragment_packets"), new Pair("pref_fragment_length", "pref_fragment_length"), new Pair("pref_fragment_interval", "pref_fragment_interval"), new Pair("pref_mux_xudp_quic", "pref_mux_xudp_quic"), new Pair("pref_finalmask_packets", "pref_finalmask_packets"), new Pair("pref_finalmask_lengths", "pref_finalmask_lengths"), new Pair("pref_finalmask_delays", "pref_finalmask_delays"), new Pair("pref_finalmask_maxsplit", "pref_finalmask_maxsplit"), new Pair("pref_finalmask_network", "pref_finalmask_network")}).iterator();
                            while (it.hasNext()) {
                                Pair entry = (Pair) it.next();
                                mmkv.encode((String) entry.getFirst(), jSONObject.optString((String) entry.getSecond(), ""));
                            }
                            // Boolean settings default to false when absent;
                            // pref_proxy_sharing_enabled is the one target here whose JSON key
                            // differs, and it is read from pref_proxy_sharing.
                            Iterator it2 = CollectionsKt.listOf(new Pair[]{new Pair("pref_local_dns_enabled", "pref_local_dns_enabled"), new Pair("pref_fake_dns_enabled", "pref_fake_dns_enabled"), new Pair("pref_allow_insecure", "pref_allow_insecure"), new Pair("pref_prefer_ipv6", "pref_prefer_ipv6"), new Pair("pref_speed_enabled", "pref_speed_enabled"), new Pair("pref_sniffing_enabled", "pref_sniffing_enabled"), new Pair("pref_fragment_enabled", "pref_fragment_enabled"), new Pair("pref_finalmask_enabled", "pref_finalmask_enabled"), new Pair("pref_mux_enabled", "pref_mux_enabled"), new Pair("pref_route_only_enabled", "pref_route_only_enabled"), new Pair("pref_proxy_sharing_enabled", "pref_proxy_sharing")}).iterator();
                            while (it2.hasNext()) {
                                Pair entry2 = (Pair) it2.next();
                                mmkv.encode((String) entry2.getFirst(), jSONObject.optBoolean((String) entry2.getSecond(), false));
                            }
                            // Integer settings default to 0, and their JSON keys are spelled
                            // concurency, as shown, so they differ from the MMKV keys.
                            Iterator it3 = CollectionsKt.listOf(new Pair[]{new Pair("pref_mux_concurrency", "pref_mux_concurency"), new Pair("pref_mux_xudp_concurrency", "pref_mux_xudp_concurency")}).iterator();
                            while (it3.hasNext()) {
                                Pair entry3 = (Pair) it3.next();
                                mmkv.encode((String) entry3.getFirst(), jSONObject.optInt((String) entry3.getSecond(), 0));
                            }
                            // Routing lists are written only when a routing object is present;
                            // without one, the three routing keys keep their previous values.
                            JSONObject routing = jSONObject.optJSONObject("routing");
                            if (routing != null) {
                                mmkv.encode("pref_v2ray_routing_blocked", routing.optString("block", ""));
                                mmkv.encode("pref_v2ray_routing_direct", routing.optString("direct", ""));
                                mmkv.encode("pref_v2ray_routing_agent", routing.optString("agent", ""));
                            }
                        }
                    }
                    return;
                } catch (Exception ex) {
                    // Any parse or storage failure ends the job here with a log entry, and
                    // settings already written before the failure stay written.
                    Log.e("MainActivity", "Settings initialization failed", ex);
                    return;
                }
            case 1:
                SplashActivity splashActivity = (SplashActivity) obj;
                // A set flag records a geo_dead analytics event and sends the splash screen to
                // maintenance; otherwise launch continues and the status text switches to the
                // launching message.
                if (flag) {
                    AngApplication.Companion.getAnalytics().logEvent("geo_dead", null);
                    SplashFlowKt.showMaintenance(splashActivity);
                    return;
                } else {
                    splashActivity.proceed();
                    splashActivity.getBinding().statusText.setText(splashActivity.getString(com.elrara.ahura.R.string.pub_splash_status_launching));
                    return;
                }
            default:
                ErrorReporter errorReporter = (ErrorReporter) obj;
                // For the default kind the flag is the import result: true calls onSuccess, and
                // false calls onFailure with a fixed message.
                if (flag) {
                    errorReporter.onSuccess();
                    return;
                }
                errorReporter.onFailure("Failed to import some custom configs");
                return;
        }
    }

    public BackgroundTask(int kind, Object obj, boolean z) {
        this.kind = kind;
        this.flag = z;
        this.target = obj;
    }
}
