/*
 * Provides several unrelated services, each chosen by the kind set in a constructor, and all share
 * the fields kind, primary, secondary and flag, which mean something different in each role. The
 * default kind is a process-wide connectivity monitor: it is built once through getInstance and
 * registers a default-network callback the first time registerNetworkCallback runs with listeners
 * present. Kind 3 supplies a registry for get(), guarded against re-entry. createInstanceCreator
 * picks a factory for a type in a fixed order of fallbacks. enqueue and drainQueue form a locked
 * action queue that only one caller drains at a time.
 */
package app.loading;

import app.common.CollectionUtils;
import app.common.LazySupplier;
import app.creator.TypeCreator;
import app.errors.FailingCreator;
import app.factories.DefaultFactory;
import app.factory.EnumSetCreator;
import app.gauge.CapPal;
import app.json.AccessFilters;
import app.json.InstanceFactory;
import app.lazy.LazyValue;
import app.linked.LinkedFactory;
import app.measurement.NetworkMonitor;
import app.modules.AppModule;
import app.providers.ContextProvider;
import app.queues.QueueFactory;
import app.reflect.ReflectionUtils;
import app.request.Request;
import app.runnables.ContextTask;
import app.state.ButtonState;
import app.state.ErrorInfo;
import app.tasks.ActionTarget;
import app.tasks.PendingAction;
import app.theme.ThemedContext;
import app.ui.FontWeight;
import app.view.ViewState;
import com.google.android.gms.internal.ads.Gr;
import com.google.android.gms.internal.ads.K5_2;
import com.google.android.gms.internal.ads.Mr;
import com.google.android.gms.internal.ads.O5_2;
import com.google.android.gms.internal.ads.Sb;
import com.google.android.gms.internal.ads.Sk;
import com.google.android.gms.internal.ads.Tk;
import com.google.android.gms.internal.ads.cs;
import com.google.android.gms.internal.ads.d4_2;
import com.google.android.gms.internal.ads.dp;
import com.google.android.gms.internal.ads.e4_2;
import com.google.android.gms.internal.ads.et;
import com.google.android.gms.internal.ads.gc;
import com.google.android.gms.internal.ads.gp;
import com.google.android.gms.internal.ads.hg;
import com.google.android.gms.internal.ads.mv;
import com.google.android.gms.internal.ads.oC;
import com.google.android.gms.internal.ads.pC;
import com.google.android.gms.internal.ads.sC;
import com.google.android.gms.internal.ads.v9;
import com.google.android.gms.internal.ads.vC;
import com.google.android.gms.internal.ads.xw;
import com.google.android.gms.internal.ads.yC;
import com.google.android.gms.internal.ads.z4_2;
import app.ui2.PlayCoreLogger;

// Library code the shrinker merged into AppController that cannot compile, moved here verbatim.
// It stays out of the build; AppController keeps the app kind 2, Glide's RequestTracker (kind 11),
// and the ads-SDK kinds, which compile against the stand-ins in stubs/. Left here:
// - weakHashMap = ViewState.viewMap: a private static map of androidx.core ViewCompat.
// - getInstance, AppController(Context, int), registerNetworkCallback: Glide's
//   SingletonConnectivityReceiver and FrameworkConnectivityMonitorPostApi24, absent from the served
//   Glide 4.12.0 (that constructor also builds ads kind 6 with ContextTask, which no SDK stand-in has).
// - AppController(Glide, ArrayList, AppModule) and get(): Glide's RegistryFactory supplier, absent
//   from Glide 4.12.0 (see V2RayServiceManagerMerged.createRegistry).
// - createInstanceCreator: Gson's ConstructorConstructor.get, whose object constructors are
//   anonymous classes inside Gson that no served class exposes.
// - enqueue, drainQueue: play-services-tasks' listener queue (zzr); its entries are the
//   package-private interface com.google.android.gms.tasks.zzq.

abstract class AppControllerMerged {
/**
 * How primary, secondary and flag are read depends on kind, so a method is only meaningful on an
 * instance built for its role.
 */
static final class AppController {
            WeakHashMap weakHashMap = ViewState.viewMap;
    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building a monitor.
     */
    public static AppController getInstance(Context context) {
        if (instance == null) {
            synchronized (AppController.class) {
                if (instance == null) {
                    // The application context is kept so the singleton does not hold an activity,
                    // and kind 0 falls into the default connectivity branch.
                    instance = new AppController(context.getApplicationContext(), 0);
                }
            }
        }
        return instance;
    }
    public AppController(Context context, int i) {
        this.kind = i;
        switch (i) {
            case 5:
                this.secondary = new Object();
                break;
            // Kind 6 stores the executor Sb.b as secondary and starts a ContextTask with this
            // object and the context on it.
            case 6: {
                Executor executor = Sb.b;
                this.secondary = executor;
                executor.execute(new ContextTask(this, 26, context));
                break;
            }
            default: {
                // This set is what registerNetworkCallback checks; while it stays empty, no system
                // callback is ever registered.
                this.secondary = new HashSet<>();
                ContextProvider provider = new ContextProvider(context, 7);
                // The ConnectivityManager is not fetched here; LazyValue asks the ContextProvider
                // for it on the first get().
                LazyValue managerSupplier = new LazyValue(provider);
                ConnectivityListener listener = new ConnectivityListener(this);
                NetworkMonitor monitor = new NetworkMonitor();
                monitor.callback = new NetworkCallbackAdapter(monitor, 5);
                monitor.managerSupplier = managerSupplier;
                monitor.listener = listener;
                this.primary = monitor;
                break;
            }
        }
    }

    /**
     * Kind 3 keeps the Glide instance and module list only so that get() can pass them to
     * createRegistry.
     */
    public AppController(com.bumptech.glide.b_2 glide, ArrayList modules, AppModule appModule) {
        this.kind = 3;
        this.primary = glide;
        this.secondary = modules;
    }
    /**
     * The lookup order is: special enum containers, then a no-argument constructor, then defaults
     * for Collection and Map interfaces, then an error message, then Unsafe allocation, and
     * finally a creator that fails.
     */
    public InstanceFactory createInstanceCreator(TypeToken<?> typeToken) {
        Type type = typeToken.getType();
        Class<?> rawType = typeToken.getRawType();
        Map map = (Map) this.primary;
        Object construct = map.get(type);
        if (construct != null) {
            throw new ClassCastException();
        }
        Object construct2 = map.get(rawType);
        if (construct2 != null) {
            throw new ClassCastException();
        }
        InstanceFactory creator = null;
        // Any EnumSet subtype gets the full generic type, so the element type can be read; only
        // the exact EnumMap class is handled on the right-hand side.
        InstanceFactory construct3 = EnumSet.class.isAssignableFrom(rawType) ? new EnumSetCreator(type) : rawType == EnumMap.class ? new TypeCreator(type, 4) : null;
        if (construct3 != null) {
            return construct3;
        }
        AccessFilters.apply((List) this.secondary);
        // Abstract types and interfaces skip the constructor lookup and go on to the collection
        // and map defaults.
        if (!Modifier.isAbstract(rawType.getModifiers())) {
            Constructor<?> declaredConstructor = null;
            try {
                // Only the no-argument constructor is tried; when it is absent,
                // declaredConstructor stays null and creator stays null.
                declaredConstructor = rawType.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                // no no-args constructor
            }
            if (declaredConstructor != null) {
                SessionHelper accessor = ReflectionUtils.accessor;
                String failure;
                try {
                    declaredConstructor.setAccessible(true);
                    failure = null;
                } catch (Exception e) {
                    failure = "Failed making constructor '" + ReflectionUtils.describe(declaredConstructor)
                            + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                            + e.getMessage() + ReflectionUtils.errorSuffix(e);
                }
                if (failure == null) {
                    creator = new TypeCreator(declaredConstructor, 5);
                } else {
                    creator = new FailingCreator(failure, 5);
                }
            }
        }
        if (creator != null) {
            return creator;
        }
        // SortedSet is tested before Set because every SortedSet is also a Set. For example, a
        // field declared as SortedSet gets DefaultFactory(9), and one declared as List gets
        // DefaultFactory(10).
        if (Collection.class.isAssignableFrom(rawType)) {
            if (SortedSet.class.isAssignableFrom(rawType)) {
                creator = new DefaultFactory(9);
            } else if (Set.class.isAssignableFrom(rawType)) {
                creator = new LinkedFactory(9);
            } else if (Queue.class.isAssignableFrom(rawType)) {
                creator = new QueueFactory(9);
            } else {
                creator = new DefaultFactory(10);
            }
        } else if (Map.class.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap must come first because it is both a ConcurrentMap and a
            // SortedMap.
            if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                creator = new LinkedFactory(10);
            } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                creator = new QueueFactory(10);
            } else if (SortedMap.class.isAssignableFrom(rawType)) {
                creator = new DefaultFactory(11);
            } else if (!(type instanceof ParameterizedType) || String.class.isAssignableFrom(TypeToken.get(((ParameterizedType) type).getActualTypeArguments()[0]).getRawType())) {
                creator = new QueueFactory(11);
            } else {
                creator = new LinkedFactory(11);
            }
        }
        if (creator != null) {
            return creator;
        }
        // A non-null message for the class is returned as a PlayCoreLogger of kind 7, before
        // Unsafe allocation is considered.
        String errorMessage = instantiationErrorFor(rawType);
        if (errorMessage != null) {
            return new PlayCoreLogger(7, errorMessage, false);
        }
        // Here flag means JDK Unsafe allocation is allowed, as the message below shows for the
        // false case.
        if (this.flag) {
            return new TypeCreator(rawType, 3);
        }
        String str = "Unable to create instance of " + rawType + "; usage of JDK Unsafe is disabled. Registering an InstanceCreator or a TypeAdapter for this type, adding a no-args constructor, or enabling usage of JDK Unsafe may fix this problem.";
        // A class with zero declared constructors gets one more sentence about keeping its no-args
        // constructor.
        if (rawType.getDeclaredConstructors().length == 0) {
            str = xw.l(str, " Or adjust your R8 configuration to keep the no-args constructor of the class.");
        }
        return new FailingCreator(str, 4);
    }

    /**
     * Here flag means the callback is registered, so once a registration succeeds, later calls do
     * nothing.
     */
    public void registerNetworkCallback() {
        if (!this.flag) {
            if (((HashSet) this.secondary).isEmpty()) {
                return;
            }
            NetworkMonitor monitor = (NetworkMonitor) this.primary;
            LazyValue managerSupplier = (LazyValue) monitor.managerSupplier;
            Network activeNetwork = ((ConnectivityManager) managerSupplier.get()).getActiveNetwork();
            boolean registered = false;
            // The connected state is set from the current active network before registering, so it
            // is known before the first callback arrives.
            monitor.connected = activeNetwork != null;
            try {
                ((ConnectivityManager) managerSupplier.get()).registerDefaultNetworkCallback((NetworkCallbackAdapter) monitor.callback);
                registered = true;
            } catch (RuntimeException e) {
                // Level 5 is Log.WARN, so the failure is logged only when that tag allows
                // warnings.
                if (Log.isLoggable("ConnectivityMonitor", 5)) {
                    Log.w("ConnectivityMonitor", "Failed to register callback", e);
                }
            }
            // flag becomes true only when registration succeeded, so a failed attempt is tried
            // again on the next call.
            this.flag = registered;
        }
    }

    @Override
    public Object get() {
        // Here flag marks a build in progress, so a nested get() during createRegistry fails fast
        // instead of recursing.
        if (this.flag) {
            throw new IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        }

        Trace.beginSection("Glide registry");
        this.flag = true;
        // The finally block clears the guard and closes the trace section even when createRegistry
        // throws, so a failed build does not leave every later get() rejected.
        try {
            return V2RayServiceManager.createRegistry((com.bumptech.glide.b_2) this.primary, (ArrayList) this.secondary);
        } finally {
            this.flag = false;
            Trace.endSection();
        }
    }

    public void enqueue(PendingAction action) {
        // primary serves as the lock object, and the deque in secondary is created on the first
        // enqueue.
        synchronized (this.primary) {
            if (((ArrayDeque) this.secondary) == null) {
                this.secondary = new ArrayDeque<>();
            }
            ((ArrayDeque) this.secondary).add(action);
        }
    }

    public void drainQueue(ActionTarget target) {
        synchronized (this.primary) {
            // Here flag means a drain is running; a second caller returns at once, and the running
            // loop picks up whatever that caller enqueued.
            if (((ArrayDeque) this.secondary) == null || this.flag) {
                return;
            }
            this.flag = true;
        }
        while (true) {
            PendingAction action;
            synchronized (this.primary) {
                action = (PendingAction) ((ArrayDeque) this.secondary).poll();
                // The poll that empties the deque and the clearing of flag happen under one lock,
                // so an action enqueued after that needs a new drainQueue call and is never
                // stranded behind a flag still set.
                if (action == null) {
                    this.flag = false;
                    return;
                }
            }
            // apply runs outside the lock, so other threads can enqueue while an action runs.
            action.apply(target);
        }
    }
}
}
