package com.quadevel.eprescription.presentation.compose.lab.referral.room

// Lazily creates a single instance with double-checked locking; the creator is dropped once used
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null
    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }
        return synchronized(this) {
            // Checked again under the lock, since another thread may have built it while this one
            // waited.
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // If creator throws, instance stays null and creator is kept, so the next call
                // retries.
                val created = creator!!.invoke(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
