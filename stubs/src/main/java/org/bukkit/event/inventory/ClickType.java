// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT
}
