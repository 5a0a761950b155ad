package com.belnenex.client.core

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.net.ProxyInfo
import android.net.VpnService
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.belnenex.cokecloud.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AppAccessChecker
import unnamed.ErrorReporter
import unnamed.Logger
import unnamed.ReceiverCompat
import unnamed.ScreenStateReceiver
import unnamed.ServiceBinder
import unnamed.TileState
import unnamed.TileUtils
import unnamed.TrafficSample
import unnamed.TrafficStats
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

class BelneNexVpnService : VpnService() {

    private companion object {
        const val TAG = "BelneNexVpnService"
        const val NOTIFICATION_CHANNEL_ID = "belnenex_vpn"
        const val NOTIFICATION_ID = 1
        const val DEFAULT_MTU = 1500
        const val SPEED_UPDATE_INTERVAL_MS = 1_000L
    }

    private val binder = ServiceBinder(this)
    private val notificationLock = Any()
    private val speedLock = Any()

    @Volatile
    private var foregroundStarted = false

    @Volatile
    private var speedUpdatesEnabled = false

    @Volatile
    private var useLegacyRuntimeFallback = false

    @Volatile
    var screenInteractive = true

    private var speedScheduler: ScheduledExecutorService? = null
    private var speedTask: ScheduledFuture<*>? = null
    private var sessionUpBase: Long? = null
    private var sessionDownBase: Long? = null
    private var screenReceiverRegistered = false

    @Volatile
    private var latestSpeed: TrafficStats = TrafficStats()

    @Volatile
    private var activeAccessControl: JSONObject? = null
    private val screenStateReceiver = ScreenStateReceiver(this)

    override fun onBind(intent: Intent): IBinder? {
        Log.i(TAG, "VPN服务绑定回调")
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // If PowerManager is unavailable, the screen is treated as on, so speed polling is not
        // suppressed.
        screenInteractive = (getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isInteractive ?: true
        registerScreenStateReceiver()
    }

    override fun onDestroy() {
        Log.w(TAG, "VPN服务销毁")
        stopSpeedUpdates(shutdownExecutor = true)
        unregisterScreenStateReceiver()
        foregroundStarted = false
        val plugin = BelneNexCorePlugin.instanceRef?.get()
        // Only the instance the plugin currently holds tears the core down, so a stale instance
        // destroyed later cannot stop a newer session.
        if (plugin != null && plugin.vpnService === this) {
            Log.w("BelneNexCore", "当前VPN服务实例已销毁")
            plugin.vpnService = null
            if (plugin.starting || plugin.running) {
                Core.stopTun()
                plugin.coreThread?.interrupt()
                plugin.coreThread = null
                plugin.running = false
                plugin.starting = false
                plugin.startTime = 0L
                TileUtils.setActive(plugin.context, false)
                plugin.emitStopped(null, "VPN服务已停止")
            }
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "VPN服务启动命令 startId=$startId")
        val state = TileUtils.getState()
        // The speed is shown only while active; other states pass null.
        val speed = if (state.isActive) latestSpeed else null
        updateForegroundNotification(
            title = TileUtils.getTileLabel(this, state),
            text = if (state.isActive || state.isConnecting) {
                TileUtils.formatSpeedLabel(this, state, speed)
            } else {
                "正在准备加速服务"
            },
            subText = TileUtils.formatUsageLabel(this, state, speed),
            progress = TileUtils.getUsagePercent(state),
            forceForeground = true,
        )
        // The system may restart the service with a null intent, and the intent is never read
        // here.
        return START_STICKY
    }

    override fun onTimeout(startId: Int, fgsType: Int) {
        Log.w(TAG, "VPN前台服务超时 startId=${startId} fgsType=${fgsType}")
        stopSpeedUpdates(shutdownExecutor = false)
        foregroundStarted = false
        val plugin = BelneNexCorePlugin.instanceRef?.get()
        if (plugin != null && plugin.vpnService === this) {
            Log.w("BelneNexCore", "VPN前台服务超时，停止核心 startId=${startId} fgsType=${fgsType}")
            Core.stopTun()
            plugin.coreThread?.interrupt()
            plugin.coreThread = null
            plugin.running = false
            plugin.starting = false
            plugin.startTime = 0L
            TileUtils.setActive(plugin.context, false)
            plugin.emitStopped(null, "VPN前台服务超时")
        }
        // stopSelf(startId) does nothing if a newer start command has arrived.
        stopSelf(startId)
    }

    fun start(options: String): Int {
        Log.i(TAG, "VPN服务启动 optionsLength=${options.length}")
        // Blank options become an empty object so every default below applies. Text that is not
        // JSON throws to the caller.
        val json = JSONObject(options.ifBlank { "{}" })
        val builder = Builder()
        val ipv4Address = json.optString("ipv4Address", "172.19.0.1/30")
        val ipv6Address = json.optString("ipv6Address", "")
        val dnsServerAddress = json.optString("dnsServerAddress", "172.19.0.2")
        val port = json.optInt("port", 7890)
        val mtu = json.optInt("mtu", DEFAULT_MTU)
        // Without routes, all IPv4 traffic goes through the tunnel.
        val routes = json.optJSONArray("routeAddress") ?: JSONArray().put("0.0.0.0/0")
        Log.i(TAG, "VPN DNS 地址 dns=$dnsServerAddress")
        addCidrAddress(builder, ipv4Address)
        if (ipv6Address.isNotBlank()) {
            // A bad IPv6 address is ignored, while a bad IPv4 address throws out of start.
            runCatching {
                addCidrAddress(builder, ipv6Address)
            }
        }
        for (index in 0 until routes.length()) {
            val route = routes.optString(index)
            addCidrRoute(builder, route)
        }
        builder.addDnsServer(dnsServerAddress)
        builder.setMtu(mtu)
        builder.setSession(appLabel())

        val accessChecker = AppAccessChecker(this)
        val disallowApps = json.optJSONArray("disallowApps") ?: JSONArray()
        val accessControl = accessChecker.loadConfig()
        // 自身与 shell 始终不走 VPN
        val excludedPackages = (0 until disallowApps.length()).map { disallowApps.getString(it) }.toSet() +
            accessChecker.context.packageName + "com.android.shell"

        // Builder does not accept allowed and disallowed apps together. In allow mode the excluded
        // packages are kept out by never being added.
        if (accessControl.getBoolean("enabled") && accessControl.getString("mode") == "allow") {
            var allowedCount = 0
            for (packageName in accessChecker.toPackageList(accessControl.getJSONArray("allowedPackages"))) {
                if (packageName !in excludedPackages && accessChecker.isPackageAvailable(packageName)) {
                    try {
                        builder.addAllowedApplication(packageName)
                        allowedCount++
                    } catch (e: PackageManager.NameNotFoundException) {
                        Log.w("BelneNexAccessControl", "白名单应用已卸载，跳过")
                    }
                }
            }
            // Returning 0 tells the caller that no tunnel was made, the same result as a refused
            // establish.
            if (allowedCount <= 0) {
                Logger.report("白名单中没有可用应用，请在工具的访问控制中重新选择")
                return 0
            }
        } else {
            val blockedPackages = if (accessControl.getBoolean("enabled")) {
                accessChecker.toPackageList(accessControl.getJSONArray("blockedPackages"))
            } else {
                emptyList()
            }
            for (packageName in excludedPackages + blockedPackages) {
                if (packageName.isNotBlank()) {
                    try {
                        builder.addDisallowedApplication(packageName)
                    } catch (e: PackageManager.NameNotFoundException) {
                        Log.w("BelneNexAccessControl", "排除应用已卸载，跳过")
                    }
                }
            }
        }

        // The detached descriptor is non-blocking for the core's reads.
        builder.setBlocking(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setMetered(false)
            if (json.optBoolean("systemProxy", false)) {
                builder.setHttpProxy(ProxyInfo.buildDirectProxy("127.0.0.1", port))
            }
        }
        if (json.optBoolean("allowBypass", false)) {
            builder.allowBypass()
        }
        val vpnInterface = builder.establish()
        if (vpnInterface != null) {
            // detachFd hands ownership of the descriptor to the caller; closing it is then the
            // caller's job.
            val fd = vpnInterface.detachFd()
            // Recorded only on success; accessControlRequiresReconnect compares against it.
            activeAccessControl = accessControl
            Log.i(TAG, "VPN已建立 fd=$fd")
            return fd
        }
        Logger.report("系统拒绝建立 VPN")
        return 0
    }

    fun startForegroundNotification(title: String, text: String, progress: Int? = null) {
        updateForegroundNotification(
            title = title,
            text = text,
            subText = null,
            progress = progress,
            forceForeground = false,
        )
    }

    fun stopVpn() {
        activeAccessControl = null
        stopSpeedUpdates(shutdownExecutor = false)
        foregroundStarted = false
        Log.i(TAG, "VPN停止")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Removes the notification together with foreground status.
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
    }

    fun syncNotificationState(state: TileState) {
        if (state.isActive) {
            startSpeedUpdates()
            renderNotification(state, latestSpeed)
            return
        }
        stopSpeedUpdates(shutdownExecutor = false)
        renderNotification(state, null)
    }

    /**
     * Null means this instance has not established a tunnel since the last stop.
     */
    fun accessControlRequiresReconnect(config: JSONObject): Boolean? {
        val applied = activeAccessControl ?: return null
        return !TileUtils.isSameConfig(applied, config)
    }

    private fun addCidrAddress(builder: Builder, cidr: String) {
        val parts = cidr.split("/")
        // A missing or non-numeric prefix means a single host (/32).
        builder.addAddress(parts[0], parts.getOrNull(1)?.toIntOrNull() ?: 32)
    }

    private fun addCidrRoute(builder: Builder, cidr: String) {
        val parts = cidr.split("/")
        if (parts[0].isBlank()) return
        builder.addRoute(parts[0], parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }

    private fun appLabel(): String {
        return applicationInfo.loadLabel(packageManager).toString().ifBlank { "BelneNex" }
    }

    private fun canPostNotifications(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }

    private fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        NOTIFICATION_CHANNEL_ID,
                        "加速状态",
                        NotificationManager.IMPORTANCE_LOW,
                    ),
                )
            }
        }
    }

    private fun pollAndRefreshSpeedNotification() {
        runCatching {
            // These returns inside runCatching leave pollAndRefreshSpeedNotification itself,
            // because the lambda is inline.
            if (!speedUpdatesEnabled || !screenInteractive) return
            val rawSample = readCoreTrafficSample() ?: return
            var refreshedSpeed: TrafficStats
            synchronized(speedLock) {
                // Check again under the lock, because stopSpeedUpdates may have run after the
                // outer check; otherwise a late poll would write bases and speed back after the
                // reset.
                if (!speedUpdatesEnabled) return
                // 累计流量回退（核心重启）时基线归零
                // The first sample becomes the base, so session totals start at 0. If a total
                // falls below its base, the core has restarted and the base drops to 0. For
                // example, base 5000 and total 1200 give base 0 and a reported 1200.
                val nextUpBase = sessionUpBase?.let { base ->
                    if (rawSample.uploadTotal < base) 0L else base
                } ?: rawSample.uploadTotal
                val nextDownBase = sessionDownBase?.let { base ->
                    if (rawSample.downloadTotal < base) 0L else base
                } ?: rawSample.downloadTotal
                sessionUpBase = nextUpBase
                sessionDownBase = nextDownBase
                latestSpeed = TrafficStats(
                    uploadSpeed = rawSample.up.coerceAtLeast(0),
                    downloadSpeed = rawSample.down.coerceAtLeast(0),
                    uploadTotal = (rawSample.uploadTotal - nextUpBase).coerceAtLeast(0),
                    downloadTotal = (rawSample.downloadTotal - nextDownBase).coerceAtLeast(0),
                )
                refreshedSpeed = latestSpeed
            }
            // Rendering happens outside the lock, so updates may have stopped or the screen turned
            // off since the sample was taken.
            if (!speedUpdatesEnabled || !screenInteractive) return
            val state = TileUtils.getState()
            if (!state.isActive) return
            renderNotification(state, refreshedSpeed)
        }.exceptionOrNull()?.let { e ->
            Log.w(TAG, "通知栏实时网速刷新异常 errorType=${e.javaClass.simpleName}")
        }
    }

    private fun readCoreTrafficSample(): TrafficSample? {
        // Once set, this flag is never cleared, so the rest of this service's life uses the
        // runtime path.
        if (useLegacyRuntimeFallback) return readTrafficSampleFromRunTime()
        val sampleJson = Core.getTraffic()
        if (sampleJson.isBlank()) return null
        val sample = JSONObject(sampleJson)
        if (sample.optBoolean("unsupported", false)) {
            useLegacyRuntimeFallback = true
            Log.w(TAG, "当前核心缺少 belnenexGetTraffic，回退使用 getRunTime 刷新网速")
            return readTrafficSampleFromRunTime()
        }
        return TrafficSample(
            up = sample.optLong("up", 0),
            down = sample.optLong("down", 0),
            uploadTotal = sample.optLong("uploadTotal", 0),
            downloadTotal = sample.optLong("downloadTotal", 0),
        )
    }

    private fun readTrafficSampleFromRunTime(): TrafficSample? {
        val runtime = Core.getRunTime()
        if (runtime.isBlank()) return null
        val runtimeJson = JSONObject(runtime)
        val traffic = runtimeJson.optJSONObject("traffic")
        val connections = runtimeJson.optJSONObject("connections")
        return TrafficSample(
            up = traffic?.optLong("up", 0) ?: 0,
            down = traffic?.optLong("down", 0) ?: 0,
            uploadTotal = connections?.optLong("uploadTotal", 0) ?: 0,
            downloadTotal = connections?.optLong("downloadTotal", 0) ?: 0,
        )
    }

    private fun registerScreenStateReceiver() {
        // Guards against registering twice, since onCreate can run again for a new instance.
        if (screenReceiverRegistered) return
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.registerReceiver(this, screenStateReceiver, filter)
            } else {
                @Suppress("DEPRECATION")
                registerReceiver(screenStateReceiver, filter)
            }
            screenReceiverRegistered = true
        }.exceptionOrNull()?.let { e ->
            Log.w(TAG, "亮息屏广播监听注册失败 errorType=${e.javaClass.simpleName}")
        }
    }

    private fun unregisterScreenStateReceiver() {
        if (!screenReceiverRegistered) return
        runCatching {
            unregisterReceiver(screenStateReceiver)
        }
        // Cleared even when unregistering throws, so onDestroy does not retry.
        screenReceiverRegistered = false
    }

    private fun renderNotification(state: TileState, speed: TrafficStats?) {
        updateForegroundNotification(
            title = TileUtils.getTileLabel(this, state),
            text = TileUtils.formatSpeedLabel(this, state, speed),
            subText = TileUtils.formatUsageLabel(this, state, speed),
            progress = TileUtils.getUsagePercent(state),
            forceForeground = false,
        )
    }

    /**
     * Runs one poll right away, outside the fixed-delay schedule. It is ignored once updates have
     * stopped.
     */
    fun scheduleImmediateSpeedRefresh() {
        synchronized(speedLock) {
            if (!speedUpdatesEnabled) return
            val scheduler = speedScheduler ?: return
            if (scheduler.isShutdown) return
            // 调度器已关闭或拒绝任务时直接忽略
            runCatching {
                scheduler.execute { pollAndRefreshSpeedNotification() }
            }
        }
    }

    private fun startSpeedUpdates() {
        synchronized(speedLock) {
            // Skip only when already running with a live task; any other case restarts and resets
            // the session bases.
            if (speedUpdatesEnabled && speedTask?.isCancelled == false) return
            speedUpdatesEnabled = true
            sessionUpBase = null
            sessionDownBase = null
            latestSpeed = TrafficStats()
            // Reuse the executor unless it was shut down. The daemon thread does not keep the
            // process alive.
            val scheduler = speedScheduler?.takeIf { !it.isShutdown } ?: Executors.newSingleThreadScheduledExecutor(
                ThreadFactory { task ->
                    Thread(task, "BelneNexSpeedNotifier").apply {
                        isDaemon = true
                    }
                },
            ).also { speedScheduler = it }
            // Zero initial delay gives a sample right away. Fixed delay means a slow poll pushes
            // the next one back instead of piling runs up.
            speedTask = scheduler.scheduleWithFixedDelay(
                { pollAndRefreshSpeedNotification() },
                0,
                SPEED_UPDATE_INTERVAL_MS,
                TimeUnit.MILLISECONDS,
            )
        }
    }

    private fun stopSpeedUpdates(shutdownExecutor: Boolean) {
        synchronized(speedLock) {
            speedUpdatesEnabled = false
            // cancel(false) lets a poll that is already running finish; that poll sees
            // speedUpdatesEnabled false under the lock and returns.
            speedTask?.cancel(false)
            speedTask = null
            sessionUpBase = null
            sessionDownBase = null
            latestSpeed = TrafficStats()
            // Only onDestroy shuts the executor down; stop and timeout keep it for the next
            // startSpeedUpdates.
            if (shutdownExecutor) {
                speedScheduler?.shutdownNow()
                speedScheduler = null
            }
        }
    }

    private fun updateForegroundNotification(
        title: String,
        text: String,
        subText: String?,
        progress: Int?,
        forceForeground: Boolean,
    ) {
        synchronized(notificationLock) {
            ensureNotificationChannel()
            val intent = Intent(this, MainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP,
            )
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Android 12+
            // requires a mutability flag.
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            val builder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            // Each text field is cut to 5120 characters.
            builder.setContentTitle(title.take(5 * 1024))
                .setContentText(text.take(5 * 1024))
                .setSmallIcon(applicationInfo.icon)
                .setContentIntent(pendingIntent)
                .setWhen(0L)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_LOW)
            if (!subText.isNullOrBlank()) builder.setSubText(subText.take(5 * 1024))
            if (progress != null) {
                // Values above 100 show as full; the maximum is fixed at 100.
                val safeProgress = progress.coerceAtMost(100)
                builder.setProgress(100, safeProgress, false)
            }
            val notification = builder.build()
            // Once in the foreground, plain refreshes repost the same ID with notify.
            // forceForeground from onStartCommand always goes through startForeground, so each
            // start command calls it again.
            if (foregroundStarted && !forceForeground) {
                // On Android 13+ without POST_NOTIFICATIONS the refresh is skipped, while the
                // foreground notification set earlier stays.
                if (canPostNotifications()) {
                    runCatching {
                        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)
                    }.exceptionOrNull()?.let { e ->
                        Log.w(TAG, "前台通知刷新失败 errorType=${e.javaClass.simpleName}")
                    }
                }
                return
            }
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
                } else {
                    startForeground(NOTIFICATION_ID, notification)
                }
                foregroundStarted = true
            }.getOrElse { e ->
                val errorDetail = "errorType=${e.javaClass.simpleName} error=${e.message.orEmpty()}"
                Log.e(TAG, "前台通知启动失败，尝试兼容模式 $errorDetail")
                BelneNexCorePlugin.instanceRef?.get()?.emit("error", "VPN前台通知启动失败，尝试兼容模式 $errorDetail", true)
                // Android 14+ 退回不带服务类型的 startForeground
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // If this also fails, the service stops itself, because it cannot stay running
                    // without foreground status.
                    runCatching {
                        startForeground(NOTIFICATION_ID, notification)
                        foregroundStarted = true
                    }.getOrElse { e2 ->
                        foregroundStarted = false
                        Log.e(TAG, "前台通知兼容模式启动失败 errorType=${e2.javaClass.simpleName} error=${e2.message.orEmpty()}")
                        BelneNexCorePlugin.instanceRef?.get()?.emit("error", "VPN前台通知兼容模式启动失败 errorType=${e2.javaClass.simpleName} error=${e2.message.orEmpty()}", true)
                        ErrorReporter.reportError(this, e2)
                        stopSelf()
                    }
                } else {
                    foregroundStarted = false
                    ErrorReporter.reportError(this, e)
                    stopSelf()
                }
            }
        }
    }
}
