package app.ui2;

import java.util.ArrayList;

public abstract class InputMerger {
    public static final String TAG = Palette.tag("InputMerger");

    /**
     * Combines the given inputs into one MergedData.
     */
    public abstract MergedData merge(ArrayList inputs);
}
