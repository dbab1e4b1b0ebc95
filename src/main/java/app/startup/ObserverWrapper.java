/*
 * A LiveData observer that forwards each change to a wrapped function. Its equality and hash code
 * come from that function, so two wrappers around an equal function count as the same observer.
 * Kind 0, set by the Function1 constructor, calls the function as a Function1. Every other kind
 * casts it to MainActionHandler, so for those kinds the wrapped Lambda must be a
 * MainActionHandler, or each call throws ClassCastException.
 */
package app.startup;

import app.ping.MainActionHandler;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ObserverWrapper implements androidx.lifecycle.Observer {
    public final int kind;

    public final Lambda function;

    public ObserverWrapper(Function1 function) {
        this.kind = 0;
        this.function = (Lambda) function;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ((Function1) this.function).invoke(obj);
                break;
            case 1:
                ((MainActionHandler) this.function).invoke(obj);
                break;
            case 2:
                ((MainActionHandler) this.function).invoke(obj);
                break;
            default:
                ((MainActionHandler) this.function).invoke(obj);
                break;
        }
    }

    /**
     * Exposes the wrapped function so equals can compare it with another wrapper's.
     */
    public final Function1 getTarget() {
        switch (this.kind) {
            case 0:
                return (Function1) this.function;
            case 1:
                return (MainActionHandler) this.function;
            case 2:
                return (MainActionHandler) this.function;
        }
        return (MainActionHandler) this.function;
    }

    @Override
    public final boolean equals(Object obj) {
        switch (this.kind) {
            case 0:
                // Only another ObserverWrapper can be equal, and only its target is compared, not
                // its kind.
                if (!(obj instanceof androidx.lifecycle.Observer) || !(obj instanceof ObserverWrapper)) {
                    return false;
                }
                return this.function.equals(((ObserverWrapper) obj).getTarget());
            case 1:
                if (!(obj instanceof androidx.lifecycle.Observer) || !(obj instanceof ObserverWrapper)) {
                    return false;
                }
                return ((MainActionHandler) this.function).equals(((ObserverWrapper) obj).getTarget());
            case 2:
                if (!(obj instanceof androidx.lifecycle.Observer) || !(obj instanceof ObserverWrapper)) {
                    return false;
                }
                return ((MainActionHandler) this.function).equals(((ObserverWrapper) obj).getTarget());
        }
        if (!(obj instanceof androidx.lifecycle.Observer) || !(obj instanceof ObserverWrapper)) {
            return false;
        }
        return ((MainActionHandler) this.function).equals(((ObserverWrapper) obj).getTarget());
    }

    @Override
    public final int hashCode() {
        // The hash comes straight from the wrapped function, in line with equals, so equal
        // wrappers hash alike.
        switch (this.kind) {
            case 0:
                return this.function.hashCode();
            case 1:
                return ((MainActionHandler) this.function).hashCode();
            case 2:
                return ((MainActionHandler) this.function).hashCode();
        }
        return ((MainActionHandler) this.function).hashCode();
    }

    /**
     * Kinds other than 0 need the function to be a MainActionHandler.
     */
    public ObserverWrapper(Lambda function, int kind) {
        this.kind = kind;
        this.function = function;
    }
}
