package androidx.work.impl.utils

import androidx.work.impl.model.Preference
import androidx.work.impl.WorkDatabase

import java.util.concurrent.Callable

/**
 * A {@link Callable}<{@link Integer}> that wraps logic for generating and ensuring
 * JobScheduler ids.
 */
class b(
        val A : IdGenerator,
        val C : Int) : Callable<Int> {
    val B : Int = 0

    override fun call(): Int? {
        val database : WorkDatabase = A.a
        val value : Int = a(database, "next_job_scheduler_id")
        // Outside 0..C (inclusive), the stored id restarts at 1 and 0 is returned. With C = 100, a
        // stored 101 yields 0.
        if (!(value in B..C)) {
            database.preferenceDao().insertPreference(Preference("next_job_scheduler_id", java.lang.Long.valueOf((B + 1).toLong())))
            return B
        }
        return value
    }
}

/** IdGenerator's database (a private field in work-runtime 2.8.1, read here as it was by the shrunk name). */
val IdGenerator.a: WorkDatabase
    get() = IdGenerator::class.java.getDeclaredField("workDatabase").apply { isAccessible = true }.get(this) as WorkDatabase

/** Returns the id stored under [key] (0 when none) and stores the next one. */
fun a(database: WorkDatabase, key: String): Int {
    val id = database.preferenceDao().getLongValue(key)?.toInt() ?: 0
    database.preferenceDao().insertPreference(Preference(key, (id + 1).toLong()))
    return id
}
