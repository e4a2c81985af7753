package androidx.work.impl.utils

import java.util.concurrent.Callable

/**
 * A {@link Callable}<{@link Integer}> that wraps logic for generating and ensuring
 * JobScheduler ids.
 */
class NextJobSchedulerId(
        val idGenerator : IdGenerator,
        val maxInclusive : Int) : Callable<Int> {
    val minInclusive : Int = 0

    // Outside 0..maxInclusive, the stored id restarts at 1 and 0 is returned. With
    // maxInclusive = 100, a stored 101 yields 0.
    override fun call(): Int? = idGenerator.nextJobSchedulerIdWithRange(minInclusive, maxInclusive)
}
