/*
 * Turns a main-hand right click on an entity tagged dev_npc_<id> into a command: the interaction
 * is cancelled, the id is looked up in the NpcManager, and a non-empty command is run as the
 * clicking player without its leading slash.
 */
package org.lorvilin.development;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

public class NpcListener implements Listener {

    private final NpcManager npcManager;

    public NpcListener(NpcManager npcManager) {
        this.npcManager = npcManager;
    }

    @EventHandler
    public void onNpcInteract(PlayerInteractEntityEvent event) {
        // The event also fires for the off hand, so dropping that call runs the command once per
        // click.
        if (event.getHand() != EquipmentSlot.HAND) return;

        for (String tag : event.getRightClicked().getScoreboardTags()) {
            if (!tag.startsWith("dev_npc_")) continue;
            event.setCancelled(true);
            String cmd = npcManager.getCommand(tag.substring("dev_npc_".length()));
            if (cmd != null && !cmd.isEmpty()) {
                if (cmd.startsWith("/")) cmd = cmd.substring(1);
                event.getPlayer().performCommand(cmd);
            }
            return;
        }
    }
}
