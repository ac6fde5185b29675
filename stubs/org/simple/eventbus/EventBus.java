/* Stand-in for AndroidEventBus (org.simple.eventbus), written from this app's calls: delivers a posted event to the
   registered @Subscriber methods of the same tag whose parameter type fits, on the main thread. */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    public static final String DEFAULT_TAG = "default_tag";

    private static EventBus instance;

    private final List<Object[]> subscriptions = new ArrayList<Object[]>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getDefault() {
        if (instance == null) instance = new EventBus();
        return instance;
    }

    public synchronized void register(Object subscriber) {
        unregister(subscriber);
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1) continue;
                method.setAccessible(true);
                subscriptions.add(new Object[]{subscriber, method, annotation.tag()});
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i)[0] == subscriber) subscriptions.remove(i);
        }
    }

    public void post(final Object event, String tag) {
        final List<Object[]> targets = new ArrayList<Object[]>();
        synchronized (this) {
            for (Object[] subscription : subscriptions) {
                Method method = (Method) subscription[1];
                if (subscription[2].equals(tag) && method.getParameterTypes()[0].isInstance(event)) targets.add(subscription);
            }
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (Object[] subscription : targets) {
                    try {
                        ((Method) subscription[1]).invoke(subscription[0], event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        };
        // Every match runs on the main thread here, at once if the caller is already on it.
        // AndroidEventBus also lets a @Subscriber method pick its own thread mode, but this stub's
        // annotation has no such setting.
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else mainHandler.post(deliver);
    }
}
