package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

// The event queues work on the headless toolkit too, so no display is needed.
class AwtEventPumpTest {
    @Test
    void pumpInstallsItsQueueAndDrainsItOnTheDispatchThread() throws Exception {
        EventComponent handler = new EventComponent();
        handler.setGuiEnabled(true);
        List<String> seen = new ArrayList<>();
        EventQueue.invokeAndWait(() -> {
            handler.doEvents(); // first call only installs the queue
            seen.add(String.valueOf(AwtEventPump.eventQueue instanceof ClearingEventQueue));
            EventQueue.invokeLater(() -> seen.add("queued"));
            handler.doEvents(); // dispatches the queued event here
            seen.add("after");
        });
        assertEquals(List.of("true", "queued", "after"), seen);

        ((ClearingEventQueue) AwtEventPump.eventQueue).pop();
        assertNull(AwtEventPump.eventQueue);
        EventQueue.invokeAndWait(() -> seen.add("system"));
        assertEquals("system", seen.get(3));
    }

    @Test
    void guardQueuesDropPendingWhenNestedAndClearStateWhenPopped() throws Exception {
        EventQueue system = Toolkit.getDefaultToolkit().getSystemEventQueue();
        AwtEventQueueGuard guard = new AwtEventQueueGuard();
        system.push(guard);
        EventQueueState.installedQueue = guard;
        EventQueueState.pendingEvent = new WakeEvent();
        EventQueueState.nestingLevel = 2;
        EventQueue.invokeAndWait(() -> {
            guard.postEvent(new WakeEvent());
            assertDoesNotThrow(() -> guard.getNextEvent());
        });
        assertNull(EventQueueState.pendingEvent);
        guard.pop();
        assertNull(EventQueueState.installedQueue);

        ResettingEventQueue resetting = new ResettingEventQueue();
        system.push(resetting);
        EventState.current = resetting;
        EventState.pending = new WakeEvent();
        EventState.level = 2;
        EventQueue.invokeAndWait(() -> {
            resetting.postEvent(new WakeEvent());
            assertDoesNotThrow(() -> resetting.getNextEvent());
        });
        assertNull(EventState.pending);
        resetting.pop();
        assertNull(EventState.current);
    }
}
