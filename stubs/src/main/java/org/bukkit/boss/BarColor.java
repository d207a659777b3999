// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.boss;

public enum BarColor {
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
