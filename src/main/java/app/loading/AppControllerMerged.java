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

// Library code the shrinker merged into AppController, moved here verbatim: Glide's connectivity
// monitor, RequestTracker and registry supplier, Gson's ConstructorConstructor, and ads-SDK internals
// (obfuscated gms classes that are not served). It stays out of the build.

abstract class AppControllerMerged {
static final class AppController {
            WeakHashMap weakHashMap = ViewState.viewMap;

    public static void releaseSession(AppController ac) {
        // This locks on secondary, so secondary must be non-null or the synchronized statement
        // throws NullPointerException. Clearing primary makes a second call a no-op.
        synchronized (ac.secondary) {
            z4_2 s = (z4_2) ac.primary;
            if (s != null) {
                s.j();
                ac.primary = null;
                Binder.flushPendingCommands();
                return;
            }
        }
    }
    /**
     * Double-checked locking depends on instance being volatile. The application context is used
     * so that no Activity is held. Kind 0 takes the network-monitor branch of the constructor.
     */
    public static AppController getInstance(Context context) {
        if (instance == null) {
            synchronized (AppController.class) {
                if (instance == null) {
                    instance = new AppController(context.getApplicationContext(), 0);
                }
            }
        }
        return instance;
    }

    public AppController(Sk sk, gc gcVar) {
        this.kind = 7;
        this.primary = sk;
        this.secondary = gcVar;
        this.flag = false;
    }

    public AppController(Map map, boolean flag, List list) {
        this.kind = 12;
        this.primary = map;
        this.flag = flag;
        this.secondary = list;
    }
    /**
     * Kind 5 gets a lock object. Kind 6 starts a ContextTask on the executor during construction.
     * Every other kind gets a network monitor and an empty HashSet in secondary.
     */
    public AppController(Context context, int i) {
        this.kind = i;
        switch (i) {
            case 5:
                this.secondary = new Object();
                break;
            case 6: {
                Executor executor = Sb.b;
                this.secondary = executor;
                executor.execute(new ContextTask(this, 26, context));
                break;
            }
            default: {
                this.secondary = new HashSet<>();
                ContextProvider provider = new ContextProvider(context, 7);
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

    public AppController(com.bumptech.glide.b_2 glide, ArrayList modules, AppModule appModule) {
        this.kind = 3;
        this.primary = glide;
        this.secondary = modules;
    }
    /**
     * Kind 11 holds requests in a weakly keyed set in primary and a strong HashSet in secondary.
     */
    public AppController(int i) {
        this.kind = i;
        switch (i) {
            case 4:
                this.primary = new Object();
                this.secondary = null;
                this.flag = false;
                break;
            case 6:
                this.secondary = Sb.b;
                break;
            case 9:
                this.primary = new ArrayList<>();
                this.secondary = mv.b;
                this.flag = false;
                break;
            case 11:
                this.primary = Collections.newSetFromMap(new WeakHashMap<>());
                this.secondary = new HashSet<>();
                break;
            default:
                this.primary = new Object();
                break;
        }
    }

    /**
     * This follows the same steps as n, but runs only when task.j() returns true, and passes the
     * throwable and false.
     */
    @Override
    public void K(Throwable th) {
        dp task = (dp) this.secondary;
        if (task.j()) {
            task.d(th);
            task.c(false);
            gp owner = (gp) this.primary;
            owner.a(task);
            if (this.flag) {
                owner.g();
            }
        }
    }

    /**
     * A null request counts as removed. Both remove calls always run, so the request leaves both
     * sets, and clear is called only if it was in at least one.
     */
    public boolean removeTarget(Request request) {
        if (request == null) {
            return true;
        }
        boolean zRemove = ((Set) this.primary).remove(request);
        boolean removed = ((HashSet) this.secondary).remove(request);
        boolean result = true;
        if (!removed && !zRemove) {
            result = false;
        }
        if (result) {
            request.clear();
        }
        return result;
    }
    /**
     * Steps run in this order: registered entries (exact type, then raw type), EnumSet/EnumMap, an
     * accessible no-args constructor, default collection and map factories, an interface/abstract
     * error, Unsafe when flag is set, and otherwise a failing creator. A hit in the registered map
     * throws ClassCastException.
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
        // EnumSet needs its element type, so it is built from the full type before any constructor
        // lookup. EnumMap is matched exactly, so its subclasses take the constructor path.
        InstanceFactory construct3 = EnumSet.class.isAssignableFrom(rawType) ? new EnumSetCreator(type) : rawType == EnumMap.class ? new TypeCreator(type, 4) : null;
        if (construct3 != null) {
            return construct3;
        }
        AccessFilters.apply((List) this.secondary);
        // Abstract types, including interfaces, skip the constructor lookup and fall through to
        // the collection rules.
        if (!Modifier.isAbstract(rawType.getModifiers())) {
            Constructor<?> declaredConstructor = null;
            try {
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
                    // An accessibility failure is not thrown here. It is returned as a creator
                    // that carries the message.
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
        // Most specific types are tested first. SortedSet is also a Set, and
        // ConcurrentNavigableMap is also a ConcurrentMap, so swapping the branches would pick the
        // wrong factory.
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
        String errorMessage = instantiationErrorFor(rawType);
        if (errorMessage != null) {
            return new PlayCoreLogger(7, errorMessage, false);
        }
        // The flag permits the Unsafe-based creator. When it is false, the message below states
        // that Unsafe is disabled.
        if (this.flag) {
            return new TypeCreator(rawType, 3);
        }
        String str = "Unable to create instance of " + rawType + "; usage of JDK Unsafe is disabled. Registering an InstanceCreator or a TypeAdapter for this type, adding a no-args constructor, or enabling usage of JDK Unsafe may fix this problem.";
        // The extra hint is added only for a class that reports no declared constructors at all.
        if (rawType.getDeclaredConstructors().length == 0) {
            str = xw.l(str, " Or adjust your R8 configuration to keep the no-args constructor of the class.");
        }
        return new FailingCreator(str, 4);
    }

    /**
     * The callback is registered only once and only when secondary is non-empty. connected is
     * seeded from the current active network first. On failure the flag stays false, so a later
     * call retries.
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
            monitor.connected = activeNetwork != null;
            try {
                ((ConnectivityManager) managerSupplier.get()).registerDefaultNetworkCallback((NetworkCallbackAdapter) monitor.callback);
                registered = true;
            } catch (RuntimeException e) {
                if (Log.isLoggable("ConnectivityMonitor", 5)) {
                    Log.w("ConnectivityMonitor", "Failed to register callback", e);
                }
            }
            this.flag = registered;
        }
    }

    @Override
    public Object get() {
        // The flag guards against re-entry during registry creation. It is reset in finally, so an
        // exception still allows a later call.
        if (this.flag) {
            throw new IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        }

        Trace.beginSection("Glide registry");
        this.flag = true;
        try {
            return V2RayServiceManager.createRegistry((com.bumptech.glide.b_2) this.primary, (ArrayList) this.secondary);
        } finally {
            this.flag = false;
            Trace.endSection();
        }
    }

    /**
     * The loop runs exactly once, for index 0, so only values[0] is read and values must hold at
     * least one element. Because entries starts with room for 4, the copyOf growth branch is never
     * taken.
     */
    @Override
    public cs h(int id, hg request, int[] values) {
        yC source = (yC) this.primary;
        oC callback = new oC(source);
        Object[] entries = new Object[4];
        int count = 0;
        for (int index = 0; index <= 0; index++) {
            int value = values[index];
            sC settings = (sC) this.secondary;
            boolean enabled = this.flag;
            pC entry = new pC(id, request, index, settings, value, enabled, callback);
            int next = count + 1;
            if (entries.length < next) {
                entries = Arrays.copyOf(entries, Gr.d(entries.length, next));
            }
            entries[count] = entry;
            count = next;
        }
        return Mr.t(count, entries);
    }

    /**
     * This returns null until registerCallback or registerActivityCallbacks creates the tracker.
     */
    public Activity getActivity() {
        synchronized (this.primary) {
            d4_2 tracker = (d4_2) this.secondary;
            if (tracker == null) {
                return null;
            }
            return tracker.q;
        }
    }

    /**
     * Only the first error is reported, and later calls return. Calling the synchronized
     * reportError here re-enters the same monitor.
     */
    public void onError(int code) {
        synchronized (this) {
            if (this.flag) {
                return;
            }
            this.flag = true;
            String str = "Error from: " + ((Sk) this.primary).a + ", code: " + code;
            reportError(new ErrorInfo(code, str, "undefined", null, null));
        }
    }

    public void enqueue(PendingAction action) {
        synchronized (this.primary) {
            if (((ArrayDeque) this.secondary) == null) {
                this.secondary = new ArrayDeque<>();
            }
            ((ArrayDeque) this.secondary).add(action);
        }
    }

    /**
     * The flag marks a drain in progress. A second or nested call returns at once, and the running
     * loop picks up whatever that call would have handled. Actions run outside the lock, so an
     * action may call enqueue without blocking. The flag is cleared under the lock only when the
     * queue is seen empty.
     */
    public void drainQueue(ActionTarget target) {
        synchronized (this.primary) {
            if (((ArrayDeque) this.secondary) == null || this.flag) {
                return;
            }
            this.flag = true;
        }
        while (true) {
            PendingAction action;
            synchronized (this.primary) {
                action = (PendingAction) ((ArrayDeque) this.secondary).poll();
                if (action == null) {
                    this.flag = false;
                    return;
                }
            }
            action.apply(target);
        }
    }

    public void registerCallback(e4_2 callback) {
        // Locks are taken in the order primary, then tracker.s. Other code that takes both locks
        // must use the same order.
        synchronized (this.primary) {
            if (((d4_2) this.secondary) == null) {
                this.secondary = new d4_2();
            }
            d4_2 tracker = (d4_2) this.secondary;
            synchronized (tracker.s) {
                tracker.v.add(callback);
            }
        }
    }

    @Override
    public void n(Object obj) {
        dp task = (dp) this.secondary;
        task.c(true);
        gp owner = (gp) this.primary;
        owner.a(task);
        if (this.flag) {
            owner.g();
        }
    }

    /**
     * This runs once per controller. A context that is not an Application returns without setting
     * the flag, so a later call can retry. The tracker registers itself at most once, guarded by
     * tracker.y.
     */
    public void registerActivityCallbacks(Context context) {
        synchronized (this.primary) {
            if (this.flag) {
                return;
            }
            Application application = null;
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
                // This falls back to the given context when there is no application context.
                applicationContext = context;
            }
            if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
            }
            if (application == null) {
                v9.o("Can not cast Context to Application");
                return;
            }
            if (((d4_2) this.secondary) == null) {
                this.secondary = new d4_2();
            }
            d4_2 tracker = (d4_2) this.secondary;
            if (!tracker.y) {
                application.registerActivityLifecycleCallbacks(tracker);
                if (context instanceof Activity) {
                    tracker.a((Activity) context);
                }
                tracker.r = application;
                K5_2 flagKey = O5_2.F0;
                tracker.z = (Long) ButtonState.instance.flags.a(flagKey);
                tracker.y = true;
            }
            this.flag = true;
        }
    }

    public synchronized void reportError(ErrorInfo error) {
        K5_2 flagKey = O5_2.w4;
        ((gc) this.secondary).d(new Tk(true == ((Boolean) ButtonState.instance.flags.a(flagKey)).booleanValue() ? 3 : 1, error));
    }
}
}
