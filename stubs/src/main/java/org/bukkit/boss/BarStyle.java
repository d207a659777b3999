// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.boss;

public enum BarStyle {
    SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20
}
