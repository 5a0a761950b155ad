// Stand-in for the JNI bridge to the native proxy core, a library that can't be had here. It has
// no network: it reads each packet the tunnel gives it and writes it back into the tunnel, and its
// traffic figures count exactly those bytes.
package com.belnenex.client.core

import org.json.JSONObject
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream

object Core {

    /** Cores built before the traffic call answer it with {"unsupported":true}. */
    @JvmField
    @Volatile
    var trafficSupported = true

    /** The run that may go on; each startTun begins a new one, stopTun ends it. */
    @Volatile
    private var activeRun = 0
    private var runs = 0
    private var uploadTotal = 0L
    private var downloadTotal = 0L
    private var sampledUp = 0L
    private var sampledDown = 0L
    private var sampledAt = 0L

    /** Runs the core on the tunnel descriptor until stopTun; totals start at 0 each run. */
    @JvmStatic
    fun startTun(fd: Int) {
        val descriptor = FileDescriptor()
        FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }.setInt(descriptor, fd)
        val input = FileInputStream(descriptor)
        val output = FileOutputStream(descriptor)
        val run = synchronized(this) {
            uploadTotal = 0L
            downloadTotal = 0L
            sampledUp = 0L
            sampledDown = 0L
            sampledAt = System.currentTimeMillis()
            activeRun = ++runs
            activeRun
        }
        val packet = ByteArray(65535)
        try {
            // The descriptor is non-blocking for the core, so it polls instead of blocking in read.
            while (activeRun == run) {
                if (input.available() <= 0) {
                    Thread.sleep(10)
                    continue
                }
                val size = input.read(packet)
                if (size <= 0) break
                synchronized(this) { uploadTotal += size }
                output.write(packet, 0, size)
                synchronized(this) { downloadTotal += size }
            }
        } catch (e: InterruptedException) {
            // stopTun interrupts through the plugin's core thread.
        } finally {
            synchronized(this) { if (activeRun == run) activeRun = 0 }
            input.close()
        }
    }

    @JvmStatic
    fun stopTun() {
        activeRun = 0
    }

    @JvmStatic
    fun getTraffic(): String {
        if (!trafficSupported) return JSONObject().put("unsupported", true).toString()
        val sample = sample() ?: return ""
        return JSONObject().put("up", sample[0]).put("down", sample[1])
            .put("uploadTotal", sample[2]).put("downloadTotal", sample[3]).toString()
    }

    @JvmStatic
    fun getRunTime(): String {
        val sample = sample() ?: return ""
        return JSONObject()
            .put("traffic", JSONObject().put("up", sample[0]).put("down", sample[1]))
            .put("connections", JSONObject().put("uploadTotal", sample[2]).put("downloadTotal", sample[3]))
            .toString()
    }

    /** Speeds in bytes per second since the previous sample, then the totals; null when stopped. */
    @Synchronized
    private fun sample(): LongArray? {
        if (activeRun == 0) return null
        val now = System.currentTimeMillis()
        val elapsed = (now - sampledAt).coerceAtLeast(1)
        val up = (uploadTotal - sampledUp) * 1000 / elapsed
        val down = (downloadTotal - sampledDown) * 1000 / elapsed
        sampledUp = uploadTotal
        sampledDown = downloadTotal
        sampledAt = now
        return longArrayOf(up, down, uploadTotal, downloadTotal)
    }
}
