package app.generate;

import android.view.View;

/** Views of one statistics row of the server screen: its icon, label and value. */
public final class GenerateResult {
    public final View root;
    public final View icon;
    public final View label;
    public final View value;

    public GenerateResult(View root, View icon, View label, View value) {
        this.root = root;
        this.icon = icon;
        this.label = label;
        this.value = value;
    }
}
