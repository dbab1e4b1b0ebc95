/*
 * Holds a name and a version, and writes them into a Parcel as a safe-parcel object with field ids
 * 1 and 2. Reading back is left to the ParcelCreator stored in CREATOR.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.creator.ParcelCreator;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelableStringInt extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableStringInt> CREATOR;
    public final String name;
    public final int version;

    public ParcelableStringInt(String name, int versionCode) {
        this.name = name;
        this.version = versionCode;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // beginObjectHeader returns the header position that finishObjectHeader needs to record
        // the object's size. The two calls must therefore bracket all the field writes.
        int dataPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // The field ids 1 and 2 must match what the reading side expects. Changing them breaks
        // parcels written by other builds.
        SafeParcelWriter.writeString(parcel, 1, name, false);
        SafeParcelWriter.writeInt(parcel, 2, version);
        SafeParcelWriter.finishObjectHeader(parcel, dataPosition);
    }

    static 
    {
        CREATOR = new ParcelCreator(28);
    }
}
