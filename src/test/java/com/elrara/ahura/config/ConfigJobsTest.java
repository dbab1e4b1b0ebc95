package com.elrara.ahura.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;
import apiserver.LocalApiServer;
import app.config.ApiTierResolver;
import app.config.FailoverManager;
import app.config.NetworkUtils;
import app.config.PremiumUtils;
import app.config.Result;
import app.config.ServerConfigStore;
import app.config.ServerEntry;
import app.config.ServerMaxPing;
import app.config.V2RayHelper;
import app.config.V2rayConfigUtil;
import app.config.VpnController;
import app.autoswitch.CoreManager;
import app.util.VpnHelper;
import com.elrara.ahura.Host;
import com.elrara.ahura.dto.EConfigType;
import com.elrara.ahura.service.V2RayVpnService;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.utils.FileManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Servers and configs: import, templates, core config, failover, ping limits, premium. */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobsTest {

    static final String VLESS = "vless://11111111-2222-3333-4444-555555555555@10.9.8.7:443?security=tls&type=tcp&sni=a.example#Germany%201";
    static final String TROJAN = "trojan://secret@10.9.8.6:443?security=tls#Germany%202";
    static final String JSON_CONFIG = "{\"remarks\":\"JSON one\",\"x-maxping\":\"250 ms\",\"outbounds\":[{\"tag\":\"proxy\",\"protocol\":\"vless\","
            + "\"settings\":{\"vnext\":[{\"address\":\"10.9.8.5\",\"port\":443,\"users\":[{\"id\":\"u\"}]}]}},"
            + "{\"tag\":\"direct\",\"protocol\":\"freedom\"}],\"routing\":{\"rules\":[]}}";

    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ServerConfigStore.initialize(context);
    }

    @After
    public void tearDown() {
        LocalApiServer api = LocalApiServer.current();
        if (api != null) {
            api.stop();
        }
    }

    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    List<ServerConfig> stored(String subId) {
        List<ServerConfig> out = new ArrayList<>();
        for (String guid : ServerConfigStore.getServerGuids()) {
            ServerConfig config = ServerConfigStore.getServerConfig(guid);
            if (config != null && subId.equals(config.getSubscriptionId())) {
                out.add(config);
            }
        }
        return out;
    }

    String guidOf(String remarks) {
        for (String guid : ServerConfigStore.getServerGuids()) {
            ServerConfig config = ServerConfigStore.getServerConfig(guid);
            if (config != null && remarks.equals(config.getRemarks())) {
                return guid;
            }
        }
        throw new AssertionError("no stored server " + remarks);
    }

    @Test
    public void job1_linkBatchAndJsonArrayImportAsStoredServers() {
        String batch = VLESS + "\nhttps://sub.example/list\nvless://broken\n" + TROJAN + "\nsocks://10.9.8.3:1080#Office@home\n";
        assertEquals(3, VpnController.importConfig(b64(batch), "links"));
        List<ServerConfig> links = stored("links");
        assertEquals(3, links.size());
        assertEquals(Arrays.asList("Germany 1", "Germany 2", "Office@home"),
                Arrays.asList(links.get(0).getRemarks(), links.get(1).getRemarks(), links.get(2).getRemarks()));
        String json = NetworkUtils.decodeBase64Lenient(b64("[" + JSON_CONFIG + "]"));
        assertEquals(1, VpnController.importConfig(json, "custom"));
        ServerConfig custom = stored("custom").get(0);
        assertEquals(EConfigType.CUSTOM, custom.getConfigType());
        assertEquals("JSON one", custom.getRemarks());
    }

    @Test
    public void job2_adsTemplateExpandsWithinItsRangeAndExclusions() {
        String template = "[{\"uri_config\":\"vless://UUIDX@HOSTX:443?security=tls&type=tcp#x\",\"start\":1,\"end\":5,"
                + "\"exclude\":[\"3-4\"],\"variables\":[{\"name\":\"UUIDX\",\"value\":\"11111111-2222-3333-4444-55555555555$\"},"
                + "{\"name\":\"HOSTX\",\"value\":\"10.9.8.1$\"}],\"remarks\":\"DE $\"}]";
        FileManager.putString("adsNormalConfig", "");
        FileManager.putString("adsCustomConfig", b64(template));
        List<?> pool = PremiumUtils.loadAdsServers();
        List<String> remarks = new ArrayList<>();
        for (Object entry : pool) {
            remarks.add(((ServerEntry) entry).config.getRemarks());
        }
        assertEquals(Arrays.asList("DE 1", "DE 2", "DE 5"), remarks);
    }

    @Test
    public void job3_coreConfigFollowsSettingsAndCustomJsonPassesThrough() {
        VpnController.importConfig(VLESS, "core");
        MMKV setting = V2rayConfigUtil.getMmkv();
        setting.encode("pref_socks_port", "10900");
        setting.encode("pref_mux_enabled", true);
        setting.encode("pref_speed_enabled", true);
        Result result = V2rayConfigUtil.buildConfig(context, guidOf("Germany 1"));
        assertTrue(result.success);
        JsonObject core = JsonParser.parseString(result.content).getAsJsonObject();
        JsonObject socks = core.getAsJsonArray("inbounds").get(0).getAsJsonObject();
        assertEquals(10900, socks.get("port").getAsInt());
        assertEquals("127.0.0.1", socks.get("listen").getAsString());
        assertEquals("password", socks.getAsJsonObject("settings").get("auth").getAsString());
        JsonObject proxy = core.getAsJsonArray("outbounds").get(0).getAsJsonObject();
        assertTrue(proxy.toString().contains("10.9.8.7"));
        assertFalse(core.get("stats") == null);
        assertTrue(result.content.contains("backend-one.example"));

        VpnController.importConfig(JSON_CONFIG, "core");
        Result custom = V2rayConfigUtil.buildConfig(context, guidOf("JSON one"));
        assertTrue(custom.success);
        assertTrue(custom.content.contains("10.9.8.5"));
    }

    @Test
    public void job4_pickingAServerWritesItsBackups() {
        FileManager.putBoolean("isFailover", true);
        FileManager.putInt(3000, "maxPing");
        VpnController.importConfig(VLESS + "\n" + TROJAN + "\n" + VLESS.replace("Germany%201", "Germany%203"), "fo");
        MMKV aff = ServerConfigStore.getAffiliationStorage();
        for (String guid : ServerConfigStore.getServerGuids()) {
            aff.encode(guid, "{\"testDelayMillis\":120}");
        }
        MMKV main = ServerConfigStore.getMainStorage();
        String picked = guidOf("Germany 1");
        FailoverManager.onServerPicked(main, picked, (ArrayList<ServersCache>) null);
        String backups = main.decodeString("FAILOVER_SERVERS");
        assertTrue(backups, backups.contains(guidOf("Germany 2")));
        assertTrue(backups, backups.contains(guidOf("Germany 3")));
        assertFalse(backups.contains(picked));
        String core = V2rayConfigUtil.buildConfig(context, picked).content;
        V2RayVpnService service = Robolectric.buildService(V2RayVpnService.class).get();
        JsonObject started = JsonParser.parseString(CoreManager.attachFailoverServers(service, picked, core)).getAsJsonObject();
        String failover = started.getAsJsonObject("x-failover").getAsJsonArray("servers").toString();
        assertTrue(failover, failover.contains("10.9.8.6"));
    }

    @Test
    public void job5_serverMaxPingLimitsWhichPingsCount() {
        VpnController.importConfig(JSON_CONFIG, "mp");
        ServerConfig config = stored("mp").get(0);
        assertEquals(Integer.valueOf(250), ServerMaxPing.getMaxPing(config));
        ArrayList<kotlin.Pair> pinged = new ArrayList<>();
        ServersCache server = new ServersCache("g", config);
        pinged.add(new kotlin.Pair(server, 200));
        pinged.add(new kotlin.Pair(server, 300));
        assertEquals(1, FailoverManager.filterByPing(3000, pinged).size());
        assertEquals(13000L, VpnHelper.computeSweepTimeout(3000, Collections.singletonList(config)));
    }

    @Test
    public void job6_rewardedPremiumNeedsExternalTierFlagTimerAndExpiry() throws Exception {
        Host.prepare(context);
        FileManager.putBoolean("isRewardedAd", true);
        FileManager.putInt(60, "premiumTimerSeconds");
        ApiTierResolver.setApiTier("internal");
        assertFalse(V2RayHelper.hasRewardedPremium(context));
        ApiTierResolver.setApiTier("External ");
        assertTrue(V2RayHelper.hasRewardedPremium(context));
        assertEquals(0L, V2RayHelper.remainingPremiumSeconds(V2RayHelper.CORE));
        FileManager.putLong(PremiumUtils.advancePremiumClock() + 120_000L, "premiumExpiresAt");
        long left = V2RayHelper.remainingPremiumSeconds(V2RayHelper.CORE);
        assertTrue(String.valueOf(left), left > 100 && left <= 120);
    }
}
