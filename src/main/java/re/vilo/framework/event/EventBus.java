/*
 * Keeps static maps from event type to subscriptions and from subscriber to its types, built by
 * reflection when an object registers. post snapshots the matching subscriptions under the class
 * lock and then delivers outside it, so handlers may register, unregister or post again. Sticky
 * events sit in a separate map under their own lock, and registerSticky replays them. Main-thread
 * handlers are queued on a main Looper Handler when posting from another thread, and a flag on
 * each subscription drops queued deliveries after unregister.
 */
package re.vilo.framework.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import re.vilo.framework.logging.Logger;

/**
 * Process-wide event bus. A subscriber is any object with public one-argument methods named
 * onEvent (called on the posting thread) or onEventMainThread (called on the main thread). An event
 * reaches the handlers of its own class and of every superclass and interface it has.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static final String ON_EVENT = "onEvent";
    private static final String ON_EVENT_MAIN_THREAD = "onEventMainThread";

    /**
     * A CopyOnWriteArrayList lets unregister remove entries while looping and gives post a stable
     * copy to add from.
     */
    private static final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByType = new HashMap<>();
    /**
     * Remembers which types a subscriber registered under so unregister can find its entries;
     * being a HashMap, equals decides whether an object counts as already registered.
     */
    private static final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    /**
     * Holds one event per exact class, with the newest replacing the last; it is guarded by its
     * own monitor, not EventBus.class.
     */
    private static final Map<Class<?>, Object> stickyEvents = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static void register(Object subscriber) {
        register(subscriber, false);
    }

    /**
     * Registers and at once hands the subscriber the last sticky event of each type it handles.
     */
    public static void registerSticky(Object subscriber) {
        register(subscriber, true);
    }

    private static void register(Object subscriber, boolean sticky) {
        // Filled under the lock and replayed after it, so sticky handlers run without holding the
        // bus lock.
        List<Subscription> added = new ArrayList<>();
        synchronized (EventBus.class) {
            if (typesBySubscriber.containsKey(subscriber)) {
                // A second registration is ignored, so no handler is added twice and sticky events
                // are not replayed again.
                return;
            }
            List<Class<?>> types = new ArrayList<>();
            // getMethods returns only public methods, inherited ones included, which is why
            // handlers must be public.
            for (Method method : subscriber.getClass().getMethods()) {
                String name = method.getName();
                boolean main = ON_EVENT_MAIN_THREAD.equals(name);
                if ((!main && !ON_EVENT.equals(name)) || method.getParameterTypes().length != 1
                        || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                // The subscriber's class may be package-private.
                method.setAccessible(true);
                // The parameter type is the key; a handler taking Object gets every event, since
                // typesOf always reaches Object.
                Class<?> type = method.getParameterTypes()[0];
                CopyOnWriteArrayList<Subscription> list = subscriptionsByType.get(type);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    subscriptionsByType.put(type, list);
                }
                Subscription subscription = new Subscription(subscriber, method, main);
                list.add(subscription);
                types.add(type);
                added.add(subscription);
            }
            // Recorded even when no handler was found, so isRegistered is then true and the empty
            // list unregisters cleanly.
            typesBySubscriber.put(subscriber, types);
        }
        if (sticky) {
            for (Subscription subscription : added) {
                Object event;
                synchronized (stickyEvents) {
                    // The lookup uses the exact parameter type, so a sticky event of subclass B
                    // does not reach an onEvent(A) handler during registerSticky.
                    event = stickyEvents.get(subscription.method.getParameterTypes()[0]);
                }
                if (event != null) {
                    deliver(subscription, event);
                }
            }
        }
    }

    public static synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    public static synchronized void unregister(Object subscriber) {
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            return;
        }
        for (Class<?> type : types) {
            List<Subscription> list = subscriptionsByType.get(type);
            if (list == null) {
                continue;
            }
            // The loop reads a snapshot, so removing here is allowed; clearing active first stops
            // deliveries already queued on the main thread.
            for (Subscription subscription : list) {
                if (subscription.subscriber == subscriber) {
                    subscription.active = false;
                    list.remove(subscription);
                }
            }
        }
    }

    public static void post(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (EventBus.class) {
            // A null event throws NullPointerException here. Handlers for the event's own class
            // come before those of its superclasses, and a subscriber with two matching handlers
            // receives the event once per handler.
            for (Class<?> type : typesOf(event.getClass())) {
                List<Subscription> list = subscriptionsByType.get(type);
                if (list != null) {
                    targets.addAll(list);
                }
            }
        }
        // Delivery happens outside the lock, so a handler that unregisters others still receives
        // this event, but a queued main-thread one will not.
        for (Subscription subscription : targets) {
            deliver(subscription, event);
        }
    }

    /**
     * Keeps the event as the last one of its class for later registerSticky calls, then posts it.
     */
    public static void postSticky(Object event) {
        synchronized (stickyEvents) {
            // Stored before posting so it is in place even for subscribers that registerSticky
            // while this post runs.
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    /**
     * Posts from the main thread, so onEvent handlers run there as well.
     */
    public static void postOnMainThread(final Object event) {
        // On the main thread the post is synchronous; otherwise it runs later and this method
        // returns first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
        }
    }

    /**
     * Being static and synchronized, it takes the same EventBus.class lock as register and post.
     */
    public static synchronized boolean hasSubscriberFor(Class<?> eventClass) {
        for (Class<?> type : typesOf(eventClass)) {
            List<Subscription> list = subscriptionsByType.get(type);
            if (list != null && !list.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Set<Class<?>> typesOf(Class<?> eventClass) {
        // A LinkedHashSet keeps the class-first order and lists an interface shared by several
        // classes only once.
        Set<Class<?>> types = new LinkedHashSet<>();
        for (Class<?> c = eventClass; c != null; c = c.getSuperclass()) {
            types.add(c);
            addInterfaces(types, c);
        }
        return types;
    }

    private static void addInterfaces(Set<Class<?>> types, Class<?> c) {
        for (Class<?> i : c.getInterfaces()) {
            // add returns false for an interface already seen, which stops re-walking its parents.
            if (types.add(i)) {
                addInterfaces(types, i);
            }
        }
    }

    private static void deliver(final Subscription subscription, final Object event) {
        // onEvent handlers always run at once on the calling thread; main-thread handlers run at
        // once only when already there.
        if (!subscription.mainThread || Looper.myLooper() == Looper.getMainLooper()) {
            subscription.invoke(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    subscription.invoke(event);
                }
            });
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final boolean mainThread;
        /**
         * Written by unregister under the lock but read on whichever thread delivers, so it must
         * be volatile.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, boolean mainThread) {
            this.subscriber = subscriber;
            this.method = method;
            this.mainThread = mainThread;
        }

        void invoke(Object event) {
            // A subscriber unregistered while this delivery waited on the main thread gets nothing.
            if (!active) {
                return;
            }
            try {
                // Errors thrown by a handler are logged and swallowed, so the remaining
                // subscribers still receive the event.
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Logger.catchErrorWithThrowable(TAG, "subscriber " + subscriber.getClass().getName() + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                Logger.catchErrorWithThrowable(TAG, "subscriber " + subscriber.getClass().getName() + " not accessible", e);
            }
        }
    }
}
