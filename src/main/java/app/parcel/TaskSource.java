package app.parcel;

import app.tasks.TaskResult;

/**
 * Anything that can hand out a TaskResult for callers to observe.
 */
public interface TaskSource {
    TaskResult getTask();
}
