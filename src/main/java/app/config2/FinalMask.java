/*
 * Holds the fragment entries for tcp and for udp, and either list may be null. FragmentConfigs
 * fills only the list for the chosen network. equals, hashCode and toString cover both lists and
 * treat null as an ordinary value.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

final public class FinalMask {
	private List<FinalMaskEntry> tcp;
	private List<FinalMaskEntry> udp;

	public FinalMask(ArrayList tcp, ArrayList udp, int flags) {
		// Each set flag bit drops the matching list.
		if ((flags & 1) != 0) {
			tcp = null;
		}
		if ((flags & 2) != 0) {
			udp = null;
		}
        this.tcp = tcp;
        this.udp = udp;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FinalMask)) {
			return false;
		}
		FinalMask mask = (FinalMask) o;
		if (!Intrinsics.areEqual(tcp, mask.tcp)) {
			return false;
		}
		if (!Intrinsics.areEqual(udp, mask.udp)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		List<FinalMaskEntry> list = tcp;
		// A null list counts as 0; for example, with tcp null and a udp list hash of h, the result
		// is 0 * 31 + h = h.
		int result = list == null ? 0 : list.hashCode();
		int result2 = result * 31;
		List<FinalMaskEntry> list2 = udp;
		int result3 = list2 != null ? list2.hashCode() : 0;
		return result2 + result3;
	}

	@Override
	public final String toString() {
		String result = "FinalMask(tcp=" + tcp + ", udp=" + udp + ")";
		return result;
	}
}
