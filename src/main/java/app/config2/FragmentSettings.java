/*
 * One fragment step. packets and maxSplit hold a single token, while lengths and delays hold the
 * step's list, and any of the four may be null when the step lacks that value. equals and hashCode
 * compare all four fields and treat null as a value.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final public class FragmentSettings {
	private String packets;
	/**
	 * Lengths can carry several entries because they are split only on ';'.
	 */
	private List<String> lengths;
	/**
	 * Delays come from lists split on both separators, so FragmentConfigs supplies at most one
	 * entry.
	 */
	private List<String> delays;
	private String maxSplit;

	public FragmentSettings(String packets, List lengths, List delays, String maxSplit) {
		this.packets = packets;
		this.lengths = lengths;
		this.delays = delays;
		this.maxSplit = maxSplit;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FragmentSettings)) {
			return false;
		}
		FragmentSettings settings = (FragmentSettings) o;
		if (!Intrinsics.areEqual(packets, settings.packets)) {
			return false;
		}
		if (!Intrinsics.areEqual(lengths, settings.lengths)) {
			return false;
		}
		if (!Intrinsics.areEqual(delays, settings.delays)) {
			return false;
		}
		if (!Intrinsics.areEqual(maxSplit, settings.maxSplit)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		String str = packets;
		// Fields fold in the usual 31-multiplier way with null counted as 0; all four fields null
		// gives ((0 * 31 + 0) * 31 + 0) * 31 + 0 = 0.
		int result = str == null ? 0 : str.hashCode();
		int i = result * 31;
		List<String> list = lengths;
		int result2 = list == null ? 0 : list.hashCode();
		int result3 = (i + result2) * 31;
		List<String> list2 = delays;
		int result4 = list2 == null ? 0 : list2.hashCode();
		int result5 = (result4 + result3) * 31;
		String str2 = maxSplit;
		int result6 = str2 != null ? str2.hashCode() : 0;
		return result5 + result6;
	}

	@Override
	public final String toString() {
		// Nulls print as "null", so an absent field stays visible.
		String result = new StringBuilder("Settings(packets=").append(packets).append(", lengths=").append(lengths).append(", delays=").append(delays).append(", maxSplit=").append(maxSplit).append(')').toString();
		return result;
	}
}
