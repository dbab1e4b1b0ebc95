/*
 * Immutable value holder for one server entry shown in a dialog: a GUID, raw and cleaned names, a
 * ping and an optional country code. The constructor null-checks only cleanName. equals, hashCode
 * and toString cover the same five fields in the same order, so two instances with equal fields
 * behave as the same key or list item.
 */
package app.startup;

import kotlin.jvm.internal.Intrinsics;

public final class DialogServerUiModel {
    public final String cleanName;
    public final String guid;
    public final String countryCode;
    public final String rawName;
    public final int ping;

    /**
     * Argument order (guid, rawName, cleanName, ping, countryCode) differs from the field
     * declaration order, so callers must pass values positionally in this order.
     */
    public DialogServerUiModel(String guid, String rawName, String cleanName, int ping, String countryCode) {
        Intrinsics.checkNotNullParameter(cleanName, "cleanName");
        this.guid = guid;
        this.rawName = rawName;
        this.cleanName = cleanName;
        this.ping = ping;
        this.countryCode = countryCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DialogServerUiModel)) {
            return false;
        }
        DialogServerUiModel dialogServerUiModel = (DialogServerUiModel) obj;
        if (!Intrinsics.areEqual(this.guid, dialogServerUiModel.guid) || !Intrinsics.areEqual(this.rawName, dialogServerUiModel.rawName) || !Intrinsics.areEqual(this.cleanName, dialogServerUiModel.cleanName) || this.ping != dialogServerUiModel.ping || !Intrinsics.areEqual(this.countryCode, dialogServerUiModel.countryCode)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold over guid, rawName, cleanName and ping. guid and rawName are
        // dereferenced directly, so a null in either throws here even though the constructor
        // accepted it.
        int hash = (((((this.guid.hashCode() * 31) + this.rawName.hashCode()) * 31 + this.cleanName.hashCode()) * 31) + Integer.hashCode(this.ping)) * 31;
        String str = this.countryCode;
        // countryCode is the one field treated as nullable here and adds 0 when absent. This
        // matches equals, where areEqual counts two nulls as equal.
        return hash + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DialogServerUiModel(guid=");
        sb.append(this.guid);
        sb.append(", rawName=");
        sb.append(this.rawName);
        sb.append(", cleanName=");
        sb.append(this.cleanName);
        sb.append(", ping=");
        sb.append(this.ping);
        sb.append(", countryCode=");
        return sb.append(this.countryCode).append(')').toString();
    }
}
