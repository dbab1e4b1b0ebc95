/*
 * Anything that can hand out a Play services Task through getTask.
 */
package app.parcel;

import com.google.android.gms.tasks.Task;

public interface TaskSource {
    Task getTask();
}
