// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
    };
}
