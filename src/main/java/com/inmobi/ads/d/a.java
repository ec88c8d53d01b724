package com.inmobi.ads.d;

import com.inmobi.commons.core.b.i;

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
public final class a {
    /** One entry of the engine; h tells whether it takes events. */
    public static final class Entry {
        public boolean h;
    }

    /** The engine's entries by key; an unknown key has a new, disabled entry. */
    public static final class Entries {
        private final Map<String, Entry> entries = new ConcurrentHashMap<>();

        public Entry b(String key) {
            return entries.computeIfAbsent(key, k -> new Entry());
        }
    }

    /** Hands one event to the engine. */
    public static final class EventTask implements Runnable {
        private final a engine;
        private final i event;

        public EventTask(a engine, i event) {
            this.engine = engine;
            this.event = event;
        }

        @Override
        public void run() {
            engine.handled.add(event);
        }
    }

    public final Entries c = new Entries();
    public final ExecutorService a_4 = Executors.newSingleThreadExecutor();
    public final List<i> handled = new CopyOnWriteArrayList<>();
}
