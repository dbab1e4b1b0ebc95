package app.drawable;

import app.dispatch.DispatchExecutor;
import app.lookup.ValueFactory;
import app.providers.ValueSource;

// Library code the shrinker merged into ConfigValueProvider, moved here verbatim; it stays out of the
// build. get(): datatransport's ExecutionModule_ExecutorFactory, which builds the package-private
// SafeLoggingExecutor (transport-runtime 3.1.9) - DispatchExecutor is held nowhere; lookupString() and
// newList(): members of interfaces (ValueSource, ValueFactory) of a library not identified.

abstract class ConfigValueProviderMerged {
static final class ConfigValueProvider implements ValueSource, ValueFactory {

    @Override
    public String lookupString(String name, String onFailureProvider) {
        // Always returns null, whatever name and onFailureProvider are.
        return null;
    

}

     @Override
            public Object get() {
                // Every call builds a fresh single-thread executor, so callers never share a
                // queue.
                return new DispatchExecutor(Executors.newSingleThreadExecutor(), 1);
            }
            @Override
            public Object newList() {
                // A new mutable list per call, so nothing is shared between callers.
                return new ArrayList<>();
            }
}
}
