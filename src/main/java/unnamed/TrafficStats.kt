package unnamed

/** Speeds in bytes per second and the session's totals in bytes, as the notification shows them. */
data class TrafficStats(
    @JvmField val uploadSpeed: Long = 0,
    @JvmField val downloadSpeed: Long = 0,
    @JvmField val uploadTotal: Long = 0,
    @JvmField val downloadTotal: Long = 0,
)
