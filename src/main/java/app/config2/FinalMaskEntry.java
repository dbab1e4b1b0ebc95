/*
 * Wraps one fragment step as a mask entry whose type is always "fragment". Equality and hashing
 * use both the type and the settings.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class FinalMaskEntry {
	private String type;
	private FragmentSettings settings;

	public FinalMaskEntry(FragmentSettings settings) {
		// The type is fixed here and no member changes it, so entries differ only by their
		// settings.
		type = "fragment";
		this.settings = settings;
	}

	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof FinalMaskEntry)) {
			return false;
		}
		FinalMaskEntry entry = (FinalMaskEntry) object;
		if (!Intrinsics.areEqual(type, entry.type)) {
			return false;
		}
		if (!Intrinsics.areEqual(settings, entry.settings)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// The fixed type hash is multiplied by 31 and then added to the settings hash.
		int result = type.hashCode() * 31;
		return settings.hashCode() + result;
	}

	@Override
	public final String toString() {
		return "Entry(type=" + type + ", settings=" + settings + ")";
	}
}
