package concurrency;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stands for RxJava's registry of scheduler pools (SchedulerPoolFactory's map), which the library keeps private. */
public final class ExecutorRegistry {
    public static final Map<Object, Object> executors = new ConcurrentHashMap<>();
}
