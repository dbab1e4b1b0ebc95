package app.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * What one run of the template expansion gave: the configs in list order, the indices of the
 * list entries that were templates, the warnings written on the way, and the templates a cap
 * stopped before anything of theirs was generated.
 */
public final class GenerationResult {
    public final ArrayList configs;
    public final LinkedHashSet templateIndices;
    public final ArrayList warnings;
    public final LinkedHashSet skippedTemplates;

    public GenerationResult(ArrayList configs, LinkedHashSet templateIndices, ArrayList warnings, LinkedHashSet skippedTemplates) {
        this.configs = configs;
        this.templateIndices = templateIndices;
        this.warnings = warnings;
        this.skippedTemplates = skippedTemplates;
    }

    @Override
    public String toString() {
        return "GenerationResult(configs=" + this.configs.size() + ", templates=" + this.templateIndices
                + ", warnings=" + this.warnings + ", skipped=" + this.skippedTemplates + ")";
    }
}
