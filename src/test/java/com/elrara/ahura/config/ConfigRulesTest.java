/*
 * Exercises the rules beneath config building: routing and DNS preferences turned into routing
 * rules and DNS servers, the fragment outbound that TLS dialing goes through, template expansion
 * with exclusions and caps, and picking the API tier from the network country. Most tests encode
 * preferences into the shared MMKV store and then call build(), which imports one VLESS link and
 * parses the JSON config built for it. setUp wipes that store first so no preference carries over
 * between tests.
 */
package com.elrara.ahura.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;
import app.config.ApiTierResolver;
import app.config.ConfigGenerator;
import app.model.GenerationResult;
import app.config.NetworkUtils;
import app.config.Result;
import app.config.ServerConfigStore;
import app.config.V2rayConfigUtil;
import app.config.VpnController;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.utils.FileManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The rules under the config jobs: routing and DNS settings, fragment, template caps, tier by country. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    /**
     * A VLESS link over TLS and TCP whose fragment "Rules%201" URL-decodes to the remark "Rules 1"
     * that build() searches for.
     */
    static final String VLESS = "vless://11111111-2222-3333-4444-555555555555@10.9.8.7:443?security=tls&type=tcp&sni=a.example#Rules%201";

    Context context;
    MMKV setting;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ServerConfigStore.initialize(context);
        setting = V2rayConfigUtil.getMmkv();
        // Clears every preference so each test starts from defaults plus only what it encodes.
        setting.clearAll();
    }

    /**
     * Imports the link under the name "rules" and returns the built config of the server remarked
     * "Rules 1". It asserts that the build succeeded, so a failure stops here rather than in JSON
     * parsing.
     */
    JsonObject build() {
        VpnController.importConfig(VLESS, "rules");
        for (String guid : ServerConfigStore.getServerGuids()) {
            ServerConfig config = ServerConfigStore.getServerConfig(guid);
            if ("Rules 1".equals(config.getRemarks())) {
                Result result = V2rayConfigUtil.buildConfig(context, guid);
                assertTrue(result.success);
                return JsonParser.parseString(result.content).getAsJsonObject();
            }
        }
        // Reached only when no stored server carries the expected remark.
        throw new AssertionError("not imported");
    }

    @Test
    public void routingModeDirectListAndSplitDnsTellIpsFromDomains() {
        setting.encode("pref_routing_mode", "1");
        setting.encode("pref_v2ray_routing_direct", "geoip:ir,10.1.2.3,domain:d.example");
        // The second entry is not an address and must not reach the DNS servers.
        setting.encode("pref_remote_dns", "1.1.1.1,not a server");
        setting.encode("pref_domestic_dns", "9.9.9.9");
        setting.encode("pref_vpn_dns", "8.8.8.8,dns.example");
        assertEquals(Arrays.asList("8.8.8.8"), NetworkUtils.getVpnDns());
        JsonObject core = build();
        JsonArray rules = core.getAsJsonObject("routing").getAsJsonArray("rules");
        String text = rules.toString();
        assertFalse(text, text.contains("geoip:ir"));
        assertTrue(text, text.contains("10.0.0.0/8"));
        // The flags are OR-ed across all rules, so this check does not depend on where the IP and
        // domain rules sit.
        boolean ipRule = false;
        boolean domainRule = false;
        for (JsonElement rule : rules) {
            JsonObject r = rule.getAsJsonObject();
            ipRule |= r.has("ip") && r.getAsJsonArray("ip").toString().contains("10.1.2.3");
            domainRule |= r.has("domain") && r.getAsJsonArray("domain").toString().contains("d.example");
        }
        assertTrue(text, ipRule && domainRule);
        assertTrue(text, rules.get(0).toString().contains("backend-one.example"));
        JsonObject remote = rules.get(1).getAsJsonObject();
        assertEquals("1.1.1.1 proxy 53", remote.getAsJsonArray("ip").get(0).getAsString() + " "
                + remote.get("outboundTag").getAsString() + " " + remote.get("port").getAsString());
        JsonObject domestic = rules.get(2).getAsJsonObject();
        assertEquals("9.9.9.9 direct", domestic.getAsJsonArray("ip").get(0).getAsString() + " " + domestic.get("outboundTag").getAsString());
        String dns = core.getAsJsonObject("dns").getAsJsonArray("servers").toString();
        assertTrue(dns, dns.contains("\"1.1.1.1\"") && !dns.contains("not a server"));
    }

    @Test
    public void fragmentOnTlsDialsThroughTheFragmentOutbound() {
        setting.encode("pref_fragment_enabled", true);
        JsonArray outbounds = build().getAsJsonArray("outbounds");
        JsonObject fragment = null;
        for (JsonElement outbound : outbounds) {
            if ("fragment".equals(outbound.getAsJsonObject().get("tag").getAsString())) {
                fragment = outbound.getAsJsonObject();
            }
        }
        assertEquals("tlshello", fragment.getAsJsonObject("settings").getAsJsonObject("fragment").get("packets").getAsString());
        // The first outbound must dial through the fragment outbound via sockopt.dialerProxy.
        assertEquals("fragment", outbounds.get(0).getAsJsonObject().getAsJsonObject("streamSettings")
                .getAsJsonObject("sockopt").get("dialerProxy").getAsString());
    }

    @Test
    public void templateExclusionsMergeAndCapsStopGeneration() {
        // The first template spans 1 to 7 and excludes "5-6", 2 and "3-4", mixing range strings
        // with a number. That leaves 1 and 7, which gives two configs.
        JsonArray array = JsonParser.parseString("[{\"uri_config\":\"trojan://p@10.0.0.1:443#x\",\"start\":1,\"end\":7,"
                + "\"exclude\":[\"5-6\",2,\"3-4\"],\"remarks\":\"N$\"},"
                + "{\"uri_config\":\"trojan://p@10.0.0.2:443#x\",\"start\":1,\"end\":900,\"remarks\":\"M$\"}]").getAsJsonArray();
        GenerationResult wide = ConfigGenerator.generate(array, 1000);
        // Two from the first template, plus the second's 900 cut to the cap of 500, comes to 502,
        // under the limit of 1000.
        assertEquals(2 + 500, wide.configs.size());
        assertTrue(wide.warnings.toString(), wide.warnings.toString().contains("cap of 500"));
        GenerationResult narrow = ConfigGenerator.generate(array, 100);
        // A limit of 100 stops generation at exactly 100 configs across both templates.
        assertEquals(100, narrow.configs.size());
    }

    @Test
    public void tierFollowsTheNetworkCountryUnlessStoredOrOverridden() {
        // Empty stored and override tiers let the network country decide.
        FileManager.putString("api_tier", "");
        FileManager.putString("api_tier_override", "");
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        Shadows.shadowOf(telephony).setNetworkCountryIso("IR");
        // Upper-case "IR" gives internal and "de" gives external, so the first call did not pin
        // the tier.
        assertEquals("internal", ApiTierResolver.resolveApiTier(context));
        Shadows.shadowOf(telephony).setNetworkCountryIso("de");
        assertEquals("external", ApiTierResolver.resolveApiTier(context));
        // An override wins even though the country still reads "de".
        FileManager.putString("api_tier_override", "internal");
        assertEquals("internal", ApiTierResolver.resolveApiTier(context));
    }
}
