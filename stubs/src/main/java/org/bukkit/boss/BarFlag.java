// Stand-in for the Paper 1.20.4 API, since no registry here serves it (see README).
package org.bukkit.boss;

public enum BarFlag {
    DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG
}
