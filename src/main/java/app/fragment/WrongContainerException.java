package app.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Both messages embed the fragment and the container through their toString.
 */
public final class WrongContainerException extends FragmentException {

    public final ViewGroup container;

    // kind 1: the container is not a FragmentContainerView; otherwise: a <fragment> tag was used
    public WrongContainerException(Fragment fragment, ViewGroup viewGroup, int kind) {
        super(fragment, kind == 1 ? "Attempting to add fragment " + fragment + " to container " + viewGroup + " which is not a FragmentContainerView" : "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + viewGroup);
        // Kept so handlers can read the offending container.
        this.container = viewGroup;
    }
}
