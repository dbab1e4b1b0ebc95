package app.common

/** A measured delay counts only from 1 ms up; -1 and 0 mark failed or missing tests. */
fun Long.isPositive(): Boolean = this >= 1L
