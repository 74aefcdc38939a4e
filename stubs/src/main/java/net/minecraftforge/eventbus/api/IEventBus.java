// Stand-in for the host interface net.minecraftforge.eventbus.api.IEventBus: dispatches each posted
// event to the @SubscribeEvent methods whose parameter type it is (static ones for a registered class).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public interface IEventBus {
    void register(Object target);

    boolean post(Event event);

    static IEventBus create() {
        List<Object[]> listeners = new ArrayList<>();
        return new IEventBus() {
            @Override
            public void register(Object target) {
                Class<?> type = target instanceof Class<?> c ? c : target.getClass();
                for (Method m : type.getMethods()) {
                    if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1
                            && Modifier.isStatic(m.getModifiers()) == (target instanceof Class<?>)) {
                        listeners.add(new Object[]{target instanceof Class<?> ? null : target, m});
                    }
                }
            }

            @Override
            public boolean post(Event event) {
                for (Object[] l : new ArrayList<>(listeners)) {
                    Method m = (Method) l[1];
                    // Listeners still run after an earlier one cancels the event, and in
                    // registration order; Forge skips canceled events for listeners not marked
                    // receiveCanceled and orders by priority.
                    if (!m.getParameterTypes()[0].isInstance(event)) continue;
                    try {
                        m.invoke(l[0], event);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return event.isCanceled();
            }
        };
    }
}
