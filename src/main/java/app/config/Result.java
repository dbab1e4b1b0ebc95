/*
 * A mutable pair of a success flag and a content string, compared by value. equals accepts null
 * content, but hashCode dereferences content, so content must be set before hashing.
 */
package app.config;

import java.util.Objects;

public final class Result {
    public boolean success;
    public String content;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Result)) return false;
        Result next = (Result) other;
        if (this.success != next.success) return false;
        if (!Objects.equals(this.content, next.content)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return this.content.hashCode() + (Boolean.hashCode(this.success) * 31);
    }

    @Override
    public final String toString() {
        return "Result(status=" + this.success + ", content=" + this.content + ')';
    }
}
