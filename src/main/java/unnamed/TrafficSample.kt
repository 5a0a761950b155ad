package unnamed

/** One reading of the core: speeds, and totals since the core started. */
data class TrafficSample(
    val up: Long,
    val down: Long,
    val uploadTotal: Long,
    val downloadTotal: Long,
)
