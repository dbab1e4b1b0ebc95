/*
 * Runs server tests in the background in response to intents sent to this service. onCreate
 * prepares the native core once. Each onStartCommand reads the delay limit and a sweep tag, then
 * uses the integer "key" extra to launch ServerPingTestAction or ServerTestResultAction
 * coroutines, or to cancel them. All tests share one lazily built scope backed by a fixed thread
 * pool, which onDestroy cancels and closes.
 */
package com.elrara.ahura.service

import app.autoswitch.ServerPingTestAction
import app.autoswitch.ServerTestResultAction
import config.AppInitializer
import app.config.NetworkUtils
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.elrara.ahura.utils.FileManager
import go.Seq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import libv2ray.Libv2ray
import java.util.ArrayList
import java.util.concurrent.Executors
import kotlin.coroutines.ContinuationInterceptor

class V2RayTestService :
    Service() {
    /**
     * Defaults to 10 when the store or key is missing, then is clamped, so a saved 0 becomes 1 and
     * 100 becomes 64.
     */
    private val testThreadCount =
        (FileManager.openMmkv("testThreads")?.decodeInt("testThreads", 10) ?: 10)
            .coerceIn(1, 64)

    /**
     * The pool is built on first access, and its size bounds how many threads run test code at
     * once.
     */
    private val testScope: Lazy<CoroutineScope> =
        lazy { CoroutineScope(Executors.newFixedThreadPool(testThreadCount).asCoroutineDispatcher()) }

    override fun onCreate() {
        super.onCreate()
        Seq.setContext(this)
        AppInitializer.initialize(this)

        Libv2ray.initCoreEnv(
            NetworkUtils.getAssetsPath(this),
            NetworkUtils.getDeviceId(this),
        )
        // The native core may be missing these entry points; failures are ignored.
        try {
            Libv2ray.setObfuscationEnabled(true)
        } catch (e: Exception) {
        } catch (e: UnsatisfiedLinkError) {
        }
        try {
            Libv2ray.setCoreBinaryDir(applicationInfo.nativeLibraryDir.orEmpty())
        } catch (e: Exception) {
        } catch (e: UnsatisfiedLinkError) {
        }

        try {
            Libv2ray.setCoreConfigDir(filesDir.absolutePath.orEmpty())
        } catch (e: Exception) {
        } catch (e: UnsatisfiedLinkError) {
        }
    }

    override fun onDestroy() {
        val testScope = testScope
        try {
            // Cancelling first stops every test coroutine; closing the dispatcher then shuts down
            // the pool threads so they do not outlive the service.
            testScope.value.cancel()
            (testScope.value.coroutineContext[ContinuationInterceptor] as? ExecutorCoroutineDispatcher)?.close()
        } catch (e: Exception) {
            Log.e("com.elrara.ahura", "Failed to shut down the test pool", e)
        }

        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // Read on every command, so a changed setting applies to the next sweep.
        val maxDelay = FileManager.openMmkv("maxPing")?.decodeInt("maxPing", 3000)?.toLong() ?: 3000L
        val tag = intent?.getLongExtra("sweep", 0L) ?: 0L
        // A null intent gives a null action, which falls to the empty else branch.
        val action = intent?.getIntExtra("key", 0)
        val testScope = testScope
        when (action) {
            // Test a single pair of strings.
            7 -> {
                val guid =
                    intent?.getSerializableExtra("content") as Pair<String, String>
                testScope.value.launch(
                    block = { ServerPingTestAction(guid, maxDelay, this@V2RayTestService, tag, null).invoke(this, null) },
                )
            }

            // Cancel every running test.
            72 -> {
                // cancelChildren stops the running tests but leaves the scope's job active, so
                // later commands can still launch tests.
                testScope.value.coroutineContext[Job]?.cancelChildren()
            }

            // Test each string of a list.
            89 -> {
                // A missing or differently typed extra gives an empty list, so nothing is
                // launched.
                val subscriptionId = intent?.getSerializableExtra("content") as? ArrayList<String> ?: ArrayList<String>()
                for (guid in subscriptionId) {
                    testScope.value.launch(
                        block = { ServerTestResultAction(this@V2RayTestService, guid, maxDelay, tag, null).invoke(this, null) },
                    )
                }
            }

            else -> {}
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
