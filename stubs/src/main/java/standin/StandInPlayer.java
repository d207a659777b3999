// Stand-in for the Paper 1.20.4 server, since no registry here serves one (see README): the one player, who prints what it is told.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;

public class StandInPlayer extends StandInEntity.Living implements Player {
    private final StandInServer server;
    private final String name;
    private final boolean op;
    private final StandInInventory.Players inventory = new StandInInventory.Players();
    private Scoreboard scoreboard;
    StandInInventory openInventory;
    ItemStack cursor;
    public final List<String> messages = new ArrayList<>();

    public StandInPlayer(StandInServer server, String name, boolean op, Location location, Scoreboard scoreboard) {
        super(EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
        this.op = op;
        this.scoreboard = scoreboard;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        // Messages are kept in this list and printed to standard output instead of reaching a
        // client.
        messages.add(message);
        System.out.println(message);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatch(this, command);
    }

    /**
     * Does nothing here, unlike Paper, which resends the command list.
     */
    @Override
    public void updateCommands() {
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    @Override
    public StandInInventory.Players getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // Only a StandInInventory can be opened; any other inventory throws ClassCastException.
        openInventory = (StandInInventory) inventory;
        return new InventoryView() {
        };
    }

    @Override
    public void closeInventory() {
        openInventory = null;
    }

    void teleport(Location location) {
        this.location = location;
    }
}
