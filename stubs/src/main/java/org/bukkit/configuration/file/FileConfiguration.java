// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Yaml yaml = new Yaml();
    private final File file;
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;

    public FileConfiguration(File file, URL defaults) {
        this.file = file;
        try (InputStream in = defaults.openStream()) {
            this.defaults = yaml.load(in);
            this.values = file.exists() ? yaml.load(Files.readString(file.toPath())) : new LinkedHashMap<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the configuration itself; Bukkit returns a separate options object.
     */
    public FileConfiguration options() {
        return this;
    }

    /** Fills each key that the file lacks with its default; keys already set keep their values. */
    public void copyDefaults(boolean copy) {
        // Merges the defaults in at once; in Bukkit this call only sets an option that makes
        // saving write the defaults too.
        if (copy) {
            fill(values, defaults);
        }
    }

    private static void fill(Map<String, Object> into, Map<String, Object> from) {
        from.forEach((key, value) -> {
            Object own = into.putIfAbsent(key, value);
            if (own instanceof Map && value instanceof Map) {
                fill((Map<String, Object>) own, (Map<String, Object>) value);
            }
        });
    }

    public void save() {
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.writeString(file.toPath(), yaml.dump(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object get(Object section, String path) {
        for (String key : path.split("\\.")) {
            section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
        }
        return section;
    }

    private Object get(String path) {
        Object value = get(values, path);
        return value != null ? value : get(defaults, path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        Object value = get(path);
        return value instanceof List ? ((List<?>) value).stream().map(String::valueOf).toList() : List.of();
    }
}
