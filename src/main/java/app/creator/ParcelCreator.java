/*
 * A Parcelable.Creator whose behaviour is fixed by the kind given at construction.
 * createFromParcel and newArray both switch on that kind, so a creator built with any other kind
 * throws IllegalStateException from either method.
 */
package app.creator;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableStringInt;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads the app's Play-services parcelables back, picked by kind: 28 is a ParcelableStringInt
 * (field 1 the name, field 2 the version). Unknown fields are skipped, so newer writers stay
 * readable.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 28: {
                // validateObjectHeader returns the parcel position where this object ends. The
                // loop reads field headers until that position, and ensureAtEnd then checks that
                // reading stopped exactly there.
                int end = SafeParcelReader.validateObjectHeader(parcel);
                // A field that is absent from the parcel leaves name null and version 0 in the
                // result.
                String name = null;
                int version = 0;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1:
                            name = SafeParcelReader.createString(parcel, header);
                            break;
                        case 2:
                            version = SafeParcelReader.readInt(parcel, header);
                            break;
                        default:
                            SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new ParcelableStringInt(name, version);
            }
            default:
                throw new IllegalStateException("No parcelable of kind " + this.kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 28:
                return new ParcelableStringInt[size];
            default:
                throw new IllegalStateException("No parcelable of kind " + this.kind);
        }
    }
}
