package androidx.core.app;

/**
 * A JobIntentService that survives the platform's SecurityException when it dequeues work from a
 * job whose parameters have already been completed (work is then treated as finished). It sits in
 * JobIntentService's package to override its package-private dequeueWork.
 */
public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException ignored) {
            return null;
        }
    }
}
