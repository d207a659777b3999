/*
 * These tests drive the plugin end to end by typing commands, chat lines, clicks and waits through
 * a StandInServer. They then check four things: what the player was told, the YAML files written
 * under plugins/Development in the JUnit temp folder, the server log, and the entities in the
 * player's world. Before each test a fresh server starts with Steve as an op, and restart swaps in
 * a new server so the tests can check what comes back after a reboot. Many assertions search the
 * text returned by server.look().
 */
package org.lorvilin.development;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.entity.Entity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs each job of the plugin through the stand-in server, as a player typing lines. */
class DevelopmentTest {

    /**
     * JUnit gives each test method its own empty folder, so files saved by one test never leak
     * into another.
     */
    @TempDir
    File dir;
    /**
     * Replaced on every restart, so anything taken from it (player, world, entities) must be
     * fetched again afterwards.
     */
    StandInServer server;

    /**
     * JUnit builds a new test instance per method, so server is still null here and restart takes
     * the constructor path.
     */
    @BeforeEach
    void start() throws Exception {
        restart("Steve", true);
    }

    /**
     * The first call builds and starts a server; later calls keep whatever server.restart returns.
     * The op flag decides whether the player passes the plugin's op checks, as used in Jobs 2 and
     * 7.
     */
    void restart(String player, boolean op) throws Exception {
        if (server != null) {
            server = server.restart(player, op);
            return;
        }
        server = new StandInServer(dir, player, op);
        server.start();
    }

    /** Runs the lines and returns what the player was told meanwhile. */
    String run(String... lines) throws IOException {
        // Clearing first means the joined result holds only replies to these lines. Job 4 relies
        // on the same list directly, reading it after a click without run.
        server.player.messages.clear();
        for (String line : lines) server.line(line);
        // With a single reply the result is exactly that line, so tests can use assertEquals, as
        // with "[Steve] hi Bob Steve".
        return String.join("\n", server.player.messages);
    }

    String file(String name) throws IOException {
        // Files.readString throws if the file is missing, so a test that expects a file to exist
        // fails loudly rather than seeing an empty string.
        return Files.readString(new File(dir, "plugins/Development/" + name).toPath());
    }

    /**
     * This reads the player's current world, so after "tp world_nether" it lists the nether's
     * entities only.
     */
    List<Entity> entities() {
        return server.player.getWorld().getEntities();
    }

    // Job 1
    @Test
    void startsWithDefaultFilesAndStops() throws Exception {
        assertTrue(new File(dir, "plugins/Development/images").isDirectory());
        assertTrue(file("guis.yml").contains("guis"));
        assertTrue(file("scoreboards.yml").contains("rainbow"));
        assertTrue(server.log.contains("[INFO] [Development] Development plugin enabled!"));
        assertTrue(run("/develop").contains("Development Plugin Help"));
        // Stopping comes before the last check because the disable message is logged only during
        // shutdown.
        server.stop();
        assertTrue(server.log.contains("[INFO] [Development] Development plugin disabled!"));
    }

    // Job 2
    @Test
    void developIsForOpsAndListsHelp() throws Exception {
        // An unknown subcommand still prints the full help, including the scoreboard usage line.
        assertTrue(run("/develop foo bar").contains("/develop scoreboard <create|delete|setline|reload|interface>"));
        restart("Alex", false);
        // The reply starts with the section sign and c, the red colour code, and the whole string
        // must match.
        assertEquals("\u00a7cYou do not have permission to use this command.", run("/develop gui create shop"));
    }

    // Job 3
    @Test
    void tabCompletes() throws Exception {
        // A GUI must exist first so that "gui view" has a name to offer.
        run("/develop gui create shop");
        assertEquals(List.of("gui"), server.tabComplete("/develop g"));
        assertEquals(List.of("shop"), server.tabComplete("/develop gui view "));
        assertEquals(List.of("villager"), server.tabComplete("/develop npc create x vi"));
        assertTrue(server.tabComplete("/develop npc create x ").contains("zombie"));
        assertFalse(server.tabComplete("/develop npc create x ").contains("text_display"));
        assertTrue(server.tabComplete("/develop item dia").contains("diamond_sword"));
        // The third cmd argument completes to the two permission levels that Job 7 uses.
        assertEquals(List.of("1", "4"), server.tabComplete("/develop cmd x y "));
    }

    // Job 4
    @Test
    void guiButtonRunsItsCommandOnTheNextTick() throws Exception {
        // An item is given first because setbutton takes the item in the main hand, as the first
        // check in the next test shows.
        run("/develop gui create shop", "/develop item diamond Gem Shiny k:v");
        assertTrue(run("/develop gui setbutton shop 4 \"say hello\"").contains("Button set at slot 4 with command: say hello"));
        run("/develop gui view shop");
        server.click(4, ClickType.LEFT);
        // The click closes the inventory and leaves the cursor empty, but the button's command has
        // not run yet.
        assertTrue(server.look().startsWith("Open: null\n"));
        assertTrue(server.look().contains("Cursor: null"));
        assertTrue(server.player.messages.isEmpty());
        // One tick later the command runs as Steve, giving exactly one chat line.
        server.tick(1);
        assertEquals(List.of("[Steve] hello"), server.player.messages);
    }

    @Test
    void guiSetButtonRefusesBadInput() throws Exception {
        run("/develop gui create shop");
        // The held item is checked before the slot and the GUI name, so this error appears even
        // though slot 4 and shop are both valid.
        assertTrue(run("/develop gui setbutton shop 4 say").contains("You must hold an item in your hand."));
        run("/develop item stone Rock Hard k:v");
        assertTrue(run("/develop gui setbutton shop x say").contains("Invalid slot number."));
        assertTrue(run("/develop gui setbutton nope 4 say").contains("GUI 'nope' does not exist."));
    }

    // Job 5
    @Test
    void guiEditorSetsRemovesAndAsksForCommands() throws Exception {
        run("/develop gui create shop", "/develop item diamond Gem Shiny k:v", "/develop gui interface shop");
        // run joins the replies of both clicks, so the check passes whichever click reports
        // setting slot 3.
        assertTrue(run("click 54", "click 3").contains("Set item at slot 3"));
        assertTrue(file("guis.yml").contains("'3':"));
        assertTrue(run("click 3 right").contains("Removed button at slot 3"));
        assertFalse(file("guis.yml").contains("'3':"));
        // Shift-left asks for a command in chat rather than changing the item.
        assertTrue(run("click 5 shift_left").contains("Type the command for this button in chat"));
        assertTrue(run("chat say hi").contains("Command set for slot 5 in GUI 'shop': say hi"));
        // After the chat reply, the editor for shop is open again.
        assertTrue(server.look().startsWith("Open: Editing: shop"));
        assertTrue(file("guis.yml").contains("command: say hi"));
        // Typing none clears the command, which is saved as an empty string.
        run("click 5 shift_left", "chat none");
        assertTrue(file("guis.yml").contains("command: ''"));
        // The none reply never reaches the chat log, so the plugin consumes it rather than letting
        // it through as a message.
        assertFalse(server.log.contains("[INFO] <Steve> none"));
    }

    // Job 6
    @Test
    void guiDeleteNeedsConfirmationWithin300Ticks() throws Exception {
        run("/develop gui create shop");
        assertTrue(run("/develop gui delete shop").contains("Are you sure"));
        // Each line advances one tick: the confirmation comes 299 ticks after the question.
        assertTrue(run("wait 297", "/develop gui delete shop").contains("GUI 'shop' deleted successfully."));
        // Deleting the GUI removes its section from guis.yml.
        assertFalse(file("guis.yml").contains("shop"));
        // Waiting one more tick puts the second delete 300 ticks after the question, which counts
        // as expired, so the plugin asks again.
        run("/develop gui create shop", "/develop gui delete shop", "wait 298");
        assertTrue(run("/develop gui delete shop").contains("Are you sure"));
    }

    // Job 7
    @Test
    void customCommandsRunAndComeBackAtTheNextStart() throws Exception {
        // The quoted execution stays one argument. {0} takes the first argument and {player} the
        // sender's name, while levels 1 and 4 set who may run each command.
        run("/develop cmd greet \"say hi {0} {player}\" 1", "/develop cmd boss \"say boss\" 4");
        assertEquals("[Steve] hi Bob Steve", run("/greet Bob"));
        assertTrue(file("commands.yml").contains("execution: say hi {0} {player}"));
        // Defining an existing name replaces its execution; here a trailing ! is added.
        run("/develop cmd greet \"say hi {0} {player}!\" 1");
        assertEquals("[Steve] hi Bob Steve!", run("/greet Bob"));
        // After a restart as the non-op Alex, greet comes back from commands.yml with the same
        // text and the new sender's name.
        restart("Alex", false);
        assertEquals("[Alex] hi Bob Alex!", run("/greet Bob"));
        // Level 4 commands need op, so Alex is refused.
        assertTrue(run("/boss").contains("You do not have permission to use this command (Requires OP)."));
    }

    @Test
    void customCommandRefusesAnInvalidLevel() throws Exception {
        assertTrue(run("/develop cmd day \"say day\" high").contains("Invalid permission level: high"));
        // A rejected level is never written to commands.yml.
        assertFalse(file("commands.yml").contains("day"));
    }

    // Job 8
    @Test
    void cmdListAndDelete() throws Exception {
        run("/develop cmd greet \"say hi\" 1", "/develop cmd day \"time set day\" 4");
        String list = run("/develop cmd list");
        // List lines take the form "/name (Level n) -> execution".
        assertTrue(list.contains("/greet (Level 1) -> say hi") && list.contains("/day (Level 4) -> time set day"));
        run("/develop cmd delete greet");
        assertFalse(run("/develop cmd list").contains("greet"));
        assertFalse(file("commands.yml").contains("greet"));
    }

    // Job 9
    @Test
    void customItemHasColourLoreAndData() throws Exception {
        // &b becomes the aqua code, "Sharp|Old" splits into two lore lines, and power:9 lands
        // under the development namespace in the item's data.
        assertTrue(run("/develop item diamond_sword &bBlade Sharp|Old power:9").contains("Custom item created and given!"));
        assertTrue(server.look().contains("0: DIAMOND_SWORD \"\u00a7bBlade\" lore=[Sharp, Old] data={development:power=9}"));
        assertTrue(run("/develop item nothing A B k:v").contains("Invalid material: nothing"));
        // With only three arguments the data argument is missing, so the command prints its usage.
        assertTrue(run("/develop item stone A B").contains("Usage: /develop item"));
    }

    // Job 10
    @Test
    void mapArtDrawsTheImageScaled() throws Exception {
        // The image is two pixels wide, red on the left and blue on the right.
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xFF0000);
        image.setRGB(1, 0, 0x0000FF);
        ImageIO.write(image, "png", new File(dir, "plugins/Development/images/pic.png"));
        // A fifth argument naming an image turns the paper into a filled map.
        run("/develop item paper Pic Lore k:v pic.png");
        assertTrue(server.look().contains("0: FILLED_MAP \"Pic\" lore=[Lore] data={development:k=v} map"));
        File out = new File(dir, "out.png");
        server.map(out);
        BufferedImage drawn = ImageIO.read(out);
        // The image is scaled to 128 pixels wide, so each source pixel spans 64 columns: column 10
        // lies in the red half (0 to 63) and column 117 in the blue half (64 to 127).
        assertEquals(128, drawn.getWidth());
        assertEquals(0xFF0000, drawn.getRGB(10, 100) & 0xFFFFFF);
        assertEquals(0x0000FF, drawn.getRGB(117, 100) & 0xFFFFFF);
        // With a missing image the item stays paper and goes to slot 1, and a warning is logged.
        run("/develop item paper Pic Lore k:v missing.png");
        assertTrue(server.look().contains("1: PAPER \"Pic\""));
        assertTrue(server.log.stream().anyMatch(line -> line.startsWith("[WARNING] [Development] Image file not found")));
    }

    // Job 11
    @Test
    void hologramsFollowTheFileAndComeBack() throws Exception {
        run("/develop hologram create hi &6Hello {online}", "/develop hologram create old Old");
        // {online} becomes the player count, 1, and &6 becomes the gold code. The display is
        // centred and shadowed.
        assertTrue(server.look().contains("1. TEXT_DISPLAY text=\"\u00a76Hello 1\" CENTER shadowed at world"));
        // The list shows the stored raw text, not the parsed one.
        assertTrue(run("/develop hologram list").contains("hi: &6Hello {online}"));
        run("/develop hologram delete old", "tp world_nether", "/develop hologram movehere hi");
        // movehere moves the entry to the player's world, now world_nether.
        assertTrue(file("holograms.yml").contains("world: world_nether"));
        assertFalse(file("holograms.yml").contains("old"));
        restart("Steve", true);
        run("tp world_nether");
        // After the restart, the nether's first entity is the hologram.
        TextDisplay display = (TextDisplay) entities().get(0);
        display.setText("stale");
        // Within 20 ticks the text is rebuilt from the stored template, overwriting "stale".
        run("wait 20");
        assertTrue(server.look().contains("1. TEXT_DISPLAY text=\"\u00a76Hello 1\""));
        run("/develop hologram delete hi");
        assertTrue(entities().isEmpty());
    }

    // Job 12
    @Test
    void bossBarsShowClampAndHide() throws Exception {
        run("/develop bossbar create ev red solid &cEvent", "/develop bossbar show ev", "/develop bossbar setprogress ev 1.7");
        // A progress of 1.7 is clamped to 1.0.
        assertTrue(server.look().contains("Boss bar: \u00a7cEvent RED SOLID 1.0"));
        assertTrue(run("/develop bossbar setprogress ev abc").contains("Invalid progress value"));
        run("/develop bossbar setprogress ev 0.25");
        assertTrue(server.look().contains("Boss bar: \u00a7cEvent RED SOLID 0.25"));
        run("/develop bossbar delete ev");
        assertFalse(server.look().contains("Boss bar"));
        // black is not a bar colour and round is not a bar style, so each create is refused.
        assertTrue(run("/develop bossbar create b black solid T").contains("Invalid color or style."));
        assertTrue(run("/develop bossbar create b red round T").contains("Invalid color or style."));
    }

    // Job 13
    @Test
    void npcsRunTheirCommandAndComeBack() throws Exception {
        run("/develop npc create guide villager &aGuide", "/develop npc setcommand guide /say I guide");
        // The NPC's tag, dev_npc_guide, carries its name, and its AI is off.
        assertTrue(server.look().contains("1. VILLAGER \"\u00a7aGuide\" name-visible invulnerable persistent tags=[dev_npc_guide] ai=false"));
        assertTrue(run("/develop npc list").contains("guide"));
        // Interacting with entity 1 runs its command as the player; the leading slash in the
        // stored command does not stop it.
        assertEquals("[Steve] I guide", run("interact 1"));
        assertTrue(run("/develop npc create x dragon X").contains("Invalid entity type."));
        restart("Steve", true);
        // After the restart, the NPC still answers interaction with the same command.
        assertEquals("[Steve] I guide", run("interact 1"));
        run("/develop npc delete guide");
        assertTrue(entities().isEmpty());
        assertFalse(file("npcs.yml").contains("guide"));
    }

    // Job 14
    @Test
    void scoreboardsShowPerWorld() throws Exception {
        run("/develop scoreboard create main world <anim:rainbow>", "/develop scoreboard setline main 2 Third",
                "/develop scoreboard setline main 0 First");
        // Scores count down from the line count. With three lines, index 0 gets score 3, and index
        // 1, never set, stays blank with score 2.
        assertTrue(server.look().contains("Sidebar: \u00a7cDevelopment\n  3 First\n  2 \n  1 Third"));
        run("wait 10");
        // After 10 ticks the animated title has moved from the red to the gold frame.
        assertTrue(server.look().contains("Sidebar: \u00a76Development"));
        run("/develop scoreboard setline main 4 Fifth");
        // Setting index 4 grows the list to five lines, so Third drops to score 3. The second
        // blank line shows as the reset code, which keeps it distinct from the first blank entry.
        assertTrue(server.look().contains("\n  3 Third\n  2 \u00a7r\n  1 Fifth"));
        assertTrue(run("/develop scoreboard setline main x Bad").contains("Invalid line index."));
        // The nether has no board of its own, so the player sees the one named default.
        run("/develop scoreboard create default nowhere Default", "tp world_nether");
        assertTrue(server.look().contains("Sidebar: Default\n"));
        run("/develop scoreboard delete default");
        // Once default is deleted, a world with no board shows no sidebar.
        assertTrue(server.look().contains("Sidebar: none"));
        assertFalse(file("scoreboards.yml").contains("default"));
    }

    // Job 15
    @Test
    void scoreboardBookEditorReplacesTheLines() throws Exception {
        run("/develop scoreboard create main world Main", "/develop scoreboard setline main 0 Old");
        assertTrue(run("/develop scoreboard interface nope").contains("Scoreboard 'nope' does not exist."));
        run("/develop scoreboard interface main");
        // The book opens with the current lines as its pages.
        assertTrue(server.look().contains("pages=[Old]"));
        assertTrue(run("book One|Two").contains("Scoreboard 'main' updated with new lines!"));
        // The book's text replaces the old lines entirely, so Old is gone.
        assertTrue(server.look().contains("Sidebar: Main\n  2 One\n  1 Two"));
    }

    // Job 16
    @Test
    void scoreboardReloadFollowsTheFile() throws Exception {
        run("/develop scoreboard create main world Main");
        Files.writeString(new File(dir, "plugins/Development/scoreboards.yml").toPath(),
                "scoreboards:\n  other:\n    world: world\n    title: Edited <anim:rainbow>\n    lines: [One]\n");
        // Reload reads the hand-edited file, dropping main and loading other; the title shows
        // exactly as written, tag included.
        run("/develop scoreboard reload");
        assertTrue(server.look().contains("Sidebar: Edited <anim:rainbow>\n  1 One"));
        assertEquals(List.of("other"), server.tabComplete("/develop scoreboard delete "));
    }

    // Job 17
    @Test
    void placeholdersAreParsed() throws Exception {
        run("/develop scoreboard create main world Main",
                "/develop scoreboard setline main 0 &a{player} {online} {world} {time} %player_name%");
        // Expected values: {online} is 1, {world} is the world name, {time} is hh:mm:ss digits,
        // and %player_name% is resolved through PlaceholderAPI. The (?s) flag lets .* cross
        // newlines.
        assertTrue(server.look().matches("(?s).*\n  1 \u00a7aSteve 1 world \\d\\d:\\d\\d:\\d\\d Steve\n.*"));
    }
}
