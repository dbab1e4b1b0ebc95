package app.config;

import java.util.List;

/**
 * One parsed server template: the numbers start..end (less the merged exclusion ranges) each give
 * one config, made from either json or uri with the variables, remarks and extras filled in.
 */
public final class Template {
    /** How warnings name this template, e.g. template #2 "Germany $". */
    public final String name;
    public final String remarks;
    public final long start;
    public final long end;
    /** Minimum width of the number text, 0 for none. */
    public final int padding;
    /** Sorted, non-overlapping LongRange values. */
    public final List exclusions;
    /** KeyValueEntry values, in the order the template lists them. */
    public final List variables;
    /** The JSON config text, or null for a link template. */
    public final String json;
    /** The link text, or null for a JSON template. */
    public final String uri;
    public final String subscription;
    /** Pairs of key and JsonPrimitive copied from the template's x-* keys. */
    public final List extras;

    public Template(String name, String remarks, long start, long end, int padding, List exclusions,
                    List variables, String json, String uri, String subscription, List extras) {
        this.name = name;
        this.remarks = remarks;
        this.start = start;
        this.end = end;
        this.padding = padding;
        this.exclusions = exclusions;
        this.variables = variables;
        this.json = json;
        this.uri = uri;
        this.subscription = subscription;
        this.extras = extras;
    }
}
