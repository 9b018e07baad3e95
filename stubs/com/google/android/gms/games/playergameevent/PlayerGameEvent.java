package com.google.android.gms.games.playergameevent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Play Games Services v2's PlayerGameEvent: a named event with typed properties.
 */
public class PlayerGameEvent {
    private final String name;
    private final Map<String, Object> properties;

    private PlayerGameEvent(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public static class Builder {
        private final String name;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder(String name) {
            this.name = name;
        }

        public void addProperty(String key, boolean value) {
            properties.put(key, value);
        }

        public void addProperty(String key, long value) {
            properties.put(key, value);
        }

        public void addProperty(String key, double value) {
            properties.put(key, value);
        }

        public void addProperty(String key, String value) {
            properties.put(key, value);
        }

        public PlayerGameEvent build() {
            return new PlayerGameEvent(name, new LinkedHashMap<>(properties));
        }
    }
}
