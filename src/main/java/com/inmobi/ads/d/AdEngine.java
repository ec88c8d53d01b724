/*
 * Holds the engine's per-key entries, a single-thread executor and the list of handled events.
 * EngineEventForwarder queues an EventTask on the executor for each event whose entry is enabled,
 * and each task appends its event to handled, in run order.
 */
package com.inmobi.ads.d;

import com.inmobi.commons.core.b.SdkEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad engine: its entries, each enabled for events or not, and the events it handled, in the
 * order its executor ran them.
 */
public final class AdEngine {
    /** One entry of the engine; enabled tells whether it takes events. */
    public static final class Entry {
        /**
         * False by default, so a new entry takes no events until it is set.
         */
        public boolean enabled;
    }

    /** The engine's entries by key; an unknown key has a new, disabled entry. */
    public static final class Entries {
        private final Map<String, Entry> entries = new ConcurrentHashMap<>();

        public Entry get(String key) {
            // computeIfAbsent makes one entry per key, even under concurrent calls.
            return entries.computeIfAbsent(key, k -> new Entry());
        }
    }

    /** Hands one event to the engine. */
    public static final class EventTask implements Runnable {
        private final AdEngine engine;
        private final SdkEvent event;

        public EventTask(AdEngine engine, SdkEvent event) {
            this.engine = engine;
            this.event = event;
        }

        @Override
        public void run() {
            engine.handled.add(event);
        }
    }

    public final Entries entries = new Entries();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write, so other threads can read the list while tasks append to it.
     */
    public final List<SdkEvent> handled = new CopyOnWriteArrayList<>();
}
