package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.creator.ParcelCreator;
import app.safeparcel.SafeParcelBase;

public final class ParcelableStringInt extends SafeParcelBase {
    public static final Parcelable.Creator<ParcelableStringInt> CREATOR;
    public final String name;
    public final int version;

    /**
     * Field numbers 1 and 2 identify name and version in the parcel. Renumbering them changes the
     * parcel layout.
     */
    public ParcelableStringInt(String name, int versionCode) {
        this.name = name;
        this.version = versionCode;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int dataPosition = com.bumptech.glide.c_2.P(parcel, 20293);
        com.bumptech.glide.c_2.K(parcel, 1, name);
        com.bumptech.glide.c_2.S(parcel, 2, 4);
        parcel.writeInt(version);
        com.bumptech.glide.c_2.R(parcel, dataPosition);
    }

    static 
    {
        CREATOR = new ParcelCreator(28);
    }
}
