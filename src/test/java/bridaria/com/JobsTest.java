/*
 * Runs each command, schedule and fight event of the dragon plugin end to end on the server that
 * ServerTest starts fresh for every test. Each test feeds console lines through run, then checks
 * the printed lines, the files under plugins/TheDragon and the plugin's static state. Because run
 * moves the read mark, each assertPrinted sees only the output of the latest run, or of setConf,
 * which runs a reload itself. The order of run and assert calls therefore matters. Some tests stop
 * and start the server to check shutdown.
 */
package bridaria.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bridaria.com.enums.DragonState;
import bridaria.com.enums.time.TimeType;
import bridaria.com.managers.DragonManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** One test for each job of the plugin, as a server owner runs it. */
class JobsTest extends ServerTest {

    @Test
    void startEnablesThePluginWithItsFilesCommandAndSchedule() throws IOException {
        for (String name : new String[] {"config.yml", "messages.yml", "locations.yml"}) {
            // startServer deleted the plugins folder, so the plugin must have written each default
            // file byte for byte from its bundled resource.
            assertEquals(new String(getClass().getResourceAsStream("/" + name).readAllBytes()), file(name));
        }
        assertTrue(new File("plugins/TheDragon/items").isDirectory());
        // The default spawn time '20:00:00' carries no weekday or day of month, which selects the
        // daily schedule.
        assertEquals(TimeType.DAILY, TimeType.getTime());
        run("join Steve", "papi parse Steve %thedragon_dragon_state%", "jdragon");
        // papi parse answers through the console, so WAITING shows no event has started; a bare
        // jdragon from the console prints the console help.
        assertPrinted("[console] WAITING", "TheDragon console commands:");
        server.stop();
        assertPrinted("Done and disabled");
    }

    @Test
    void helpIsPaginatedForPlayersAndPlainForTheConsole() throws IOException {
        run("join Steve op", "as Steve jdragon help");
        assertPrinted("Help Page 1 / 2", "Siguiente >>");
        run("as Steve jdragon help 2");
        assertPrinted("Help Page 2 / 2", "/jdragon item list", "<< Anterior");
        run("as Steve jdragon help 0", "as Steve jdragon help two");
        // Page 0 and a non-number are both rejected, and both come from one run, so the count is
        // 2.
        assertEquals(2, count("[chat Steve] Invalid argument."));
        run("jdragon");
        assertPrinted("[console] TheDragon console commands:");
        Path messages = Path.of("plugins/TheDragon/messages.yml");
        // (?s) lets .*? cross line ends, so the regex keeps the HELP key and its first entry and
        // drops every later entry up to CONSOLEHELP, leaving one help page after the reload.
        Files.writeString(messages, file("messages.yml").replaceAll("(?s)(    HELP:\n    - [^\n]*\n).*?(    CONSOLEHELP:)", "$1$2"));
        run("jdragon reload", "as Steve jdragon help");
        assertPrinted("Help Page 1 / 1", "/jdragon help [page]");
        // Covers only the reload and the help call of the last run.
        assertNotPrinted("[error]");
    }

    @Test
    void setupSavesThePlayersPlaceInLocations() throws IOException {
        // Setup stores the player's current place, here 10 64 -20 in the End, under crystal number
        // 3.
        run("join Steve op", "tp Steve world_the_end 10 64 -20", "as Steve jdragon setup crystals 3");
        assertPrinted("[chat Steve] Crystal 3 set at 10 64 -20");
        run("as Steve jdragon setup setloc egg");
        assertPrinted("[chat Steve] Egg place set at 10 64 -20");
        // Coordinates are written as doubles under the key Crystal-3, with the world name first.
        assertTrue(file("locations.yml").contains("Crystal-3:\n  World: world_the_end\n  x: 10.0\n  y: 64.0\n  z: -20.0"));
        assertTrue(file("locations.yml").contains("Final-Egg:\n  World: world_the_end"));
    }

    @Test
    void dragonSettingsAreSavedAndUsedByTheNextDragon() throws IOException {
        // glow is set false and then true, so the saved value must be the last one given.
        run("join Steve op", "as Steve jdragon setup name Vex the Old", "as Steve jdragon setup health 600", "as Steve jdragon setup xp 50",
                "as Steve jdragon setup glow false", "as Steve jdragon setup glow true", "as Steve jdragon setup glowcolor red");
        assertTrue(file("config.yml").contains("name: Vex the Old\n  health: 600\n  XP-drop: 50\n  glow: true\n  glow-color: RED"));
        // The three wrong values run in one batch, so all three refusals must appear together: 0
        // is invalid, 5000 is above the server's max-health cap, PINKISH is no colour.
        run("as Steve jdragon setup health 0", "as Steve jdragon setup health 5000", "as Steve jdragon setup glowcolor PINKISH");
        assertPrinted("Invalid argument.", "above settings.attribute.maxHealth.max", "That is not a glow colour.");
        // spawnDragon sets up the arena, spawns and waits out the 10-second countdown, so the
        // saved settings must reach this dragon.
        EnderDragon dragon = spawnDragon();
        assertEquals(600, dragon.getMaxHealth());
        assertTrue(dragon.isGlowing());
        assertPrinted("[name] ENDER_DRAGON Vex the Old 600/600.0", "[team dragon-glowing] color RED");
        run("as Steve jdragon setup glowcolor random");
        // 200 draws make it unlikely that a random pick of a non-colour format code would go
        // unnoticed.
        for (int i = 0; i < 200; i++) {
            assertTrue(new DragonManager(null).getGlowColor().isColor());
        }
    }

    @Test
    void spawnCountsDownAndMakesTheEventDragon() {
        setupArena();
        // Waiting 12 seconds covers the 10-second countdown plus the spawn itself.
        run("as Steve jdragon spawn", "wait 12");
        assertPrinted("Ender Dragon appears in 10 s!", "Ender Dragon appears in 1 s!", "[spawn] ENDER_CRYSTAL", "[lightning]",
                "[bossbar] color PURPLE", "[bossbar] style SEGMENTED_10", "Ender Dragon has risen with 400 health!", "[name] ENDER_DRAGON Ender Dragon 400/400.0");
        // setupArena sets four crystal places, and one crystal spawns at each.
        assertEquals(4, count("[spawn] ENDER_CRYSTAL"));
        EnderDragon dragon = dragon();
        assertEquals(400, dragon.getHealth());
        assertEquals(4.0, dragon.getAttribute(Attribute.GENERIC_ARMOR).getValue());
        assertEquals(BarColor.PURPLE, dragon.getBossBar().getColor());
        assertEquals(DragonState.INPROGRESS, DragonState.getState());
        // A second spawn from the console while the state is INPROGRESS is refused.
        run("jdragon spawn");
        assertPrinted("[console] The dragon event is already in progress.");
    }

    @Test
    void cancelStopsTheCountdownAndKillsTheDragon() {
        setupArena();
        run("as Steve jdragon cancel");
        assertPrinted("[chat Steve] There is no dragon event in progress.");
        // The cancel comes 7 seconds into the 10-second countdown. The extra 10 seconds would let
        // a dragon appear if the countdown went on.
        run("as Steve jdragon spawn", "wait 7", "as Steve jdragon cancel", "wait 10");
        assertPrinted("[explosion]", "[remove] ENDER_CRYSTAL", "The dragon event was cancelled.");
        assertNotPrinted("[spawn] ENDER_DRAGON");
        assertEquals(DragonState.WAITING, DragonState.getState());
        // Cancelling during the fight kills the dragon instead of stopping a countdown.
        spawnDragon();
        run("jdragon cancel");
        assertPrinted("[death] ENDER_DRAGON");
        assertNull(dragon());
        // A new spawn after the cancel must work, which shows the cancel reset the event state.
        run("as Steve jdragon spawn", "wait 12");
        assertPrinted("Ender Dragon has risen with 400 health!");
        assertEquals(DragonState.INPROGRESS, DragonState.getState());
    }

    @Test
    void reloadReadsTheFilesAndRestartsTheSchedule() throws IOException {
        Path config = Path.of("plugins/TheDragon/config.yml");
        // Adding a weekday to the time switches to the weekly schedule. The health change checks
        // that reload reaches the next dragon.
        Files.writeString(config, file("config.yml").replace("time: '20:00:00'", "time: 20:00:00 FRIDAY").replace("health: 400", "health: 600"));
        Path messages = Path.of("plugins/TheDragon/messages.yml");
        // YAML doubles a single quote inside a quoted string, so the match needs two quotes.
        Files.writeString(messages, file("messages.yml").replace("TheDragon''s files were reloaded.", "Reloaded!"));
        setupArena();
        run("as Steve jdragon reload");
        assertPrinted("[chat Steve] Reloaded!");
        assertEquals(TimeType.WEEKLY, TimeType.getTime());
        run("papi parse Steve %thedragon_time_state%", "as Steve jdragon spawn", "wait 12");
        assertPrinted("[console] WEEKLY", "has risen with 600 health!");
        assertEquals(600, dragon().getMaxHealth());
        // A reload in the middle of a fight must keep the damage listener working.
        run("as Steve jdragon reload", "hit Steve 50");
        assertPrinted("[actionbar Steve] You hit Ender Dragon for 50 damage");
        // Stopping the server while the dragon is alive kills it.
        server.stop();
        assertPrinted("[death] ENDER_DRAGON");
    }

    @Test
    void itemsAreSavedGivenListedAndDeleted() {
        run("join Steve op", "join Alex", "as Steve jdragon item save blade");
        assertPrinted("[chat Steve] You have no item in your hand.");
        // The held item's name carries a colour code and a placeholder, and its lore follows each
        // |. It is saved as Blade but given as blade, so names ignore case. The placeholder
        // resolves when the item is given.
        run("hold Steve DIAMOND_SWORD &bBlade of %thedragon_dragon_state% | sharp | old", "as Steve jdragon item save Blade");
        assertPrinted("[chat Steve] Item Blade saved.");
        run("jdragon item give blade Alex 3");
        assertPrinted("[item Alex] DIAMOND_SWORD x3 \"Blade of WAITING\" [sharp, old]", "[console] Gave 3 of blade to Alex.");
        // Three wrong give calls run in one batch: an unknown item, an offline player and an
        // amount that is not a number.
        run("jdragon item give nosuch Alex 1", "jdragon item give blade Nobody 1", "jdragon item give blade Alex many");
        assertPrinted("The item nosuch does not exist.", "That player is not online.", "The amount must be a number.");
        run("as Steve jdragon item list", "as Steve jdragon item get blade");
        assertPrinted("[chat Steve] > blade", "[item Steve] DIAMOND_SWORD x1", "Here is your item.");
        run("as Steve jdragon item delete blade", "as Steve jdragon item get blade");
        assertPrinted("Item blade deleted.", "The item blade does not exist.");
    }

    @Test
    void tabCompletionFollowsPermissions() {
        // The trailing space asks for the next word. Alex is not op, so he gets an empty list.
        run("join Steve op", "join Alex", "tab Steve jdragon ", "tab Steve jdragon setup gl", "tab Alex jdragon ");
        assertPrinted("[tab Steve] cancel, help, item, reload, setup, spawn", "[tab Steve] glow, glowcolor", "[tab Alex] ");
        // The last line must be exactly the empty list, not merely contain it.
        assertEquals("[tab Alex] ", printed().get(printed().size() - 1));
    }

    @Test
    void theFightRanksDamageAndModifiesHitsAndHealing() {
        spawnDragon();
        // A melee hit and an arrow both count toward each player's damage.
        run("join Alex", "hit Steve 150", "shoot Alex 60");
        assertPrinted("[actionbar Steve] You hit Ender Dragon for 150 damage", "[actionbar Alex] You hit Ender Dragon for 60 damage");
        // The 200-health message must appear once in this run, though several of its hits land.
        run("hit Steve 20", "hit Steve 10", "bite Alex 2", "heal 10");
        assertEquals(1, count("Ender Dragon is down to 200 health!"));
        Player alex = Bukkit.getPlayerExact("Alex");
        // Alex starts at 20 health. The test demands that a bite of 2 costs him 6.
        assertEquals(20 - 4 - 2, alex.getHealth());
        // Damage totals 240: Steve 150+20+10, Alex 60. The heal of 10 must raise the dragon's
        // health by only 1.
        assertEquals(400 - 240 + 1, dragon().getHealth());
        run("papi parse Steve %thedragon_top_1_name% %thedragon_top_1_damage% %thedragon_top_2_name%", "quit Steve",
                "papi parse Alex %thedragon_top_1_name%");
        // Steve tops the ranking with 180.0. After he quits, Alex becomes first, so leaving
        // removes a player from the ranking.
        assertPrinted("[console] Steve 180.0 Alex", "[console] Alex");
    }

    @Test
    void theDragonsDeathAnnouncesRewardsAndDrops() {
        spawnDragon();
        // 250+100+50 is exactly the dragon's 400 health, so the last hit kills it. The ranks then
        // get Diamonds, Iron and Gold. Each reward is a give command, which this server does not
        // know, so the unknown-command line proves the dispatch.
        run("join Alex", "join Bob", "hit Alex 100", "hit Bob 50", "hit Steve 250");
        assertPrinted("Ender Dragon has been slain! It drops 2800 XP.", "Steve - 250 damage - Diamonds", "Alex - 100 damage - Iron",
                "Bob - 50 damage - Gold", "Steve wins Diamonds with 250.0 damage!", "[unknown command CONSOLE] give Steve diamond 5",
                "[chat Steve]", "Thank you for fighting, Steve!", "[unknown command CONSOLE] give Bob gold_ingot 10", "[orb] experience 2800");
        // The state stays FINISH until the egg is placed a few seconds later.
        assertEquals(DragonState.FINISH, DragonState.getState());
        run("wait 6");
        assertEquals(Material.DRAGON_EGG, Bukkit.getWorld("world_the_end").getBlockAt(5, 70, 5).getType());
        assertEquals(DragonState.WAITING, DragonState.getState());
        assertEquals(Material.END_GATEWAY, Bukkit.getWorld("world_the_end").getBlockAt(96, 75, 0).getType());

        // With portal creation off, both gateway blocks must be air after the second kill,
        // although the first kill left a gateway at 96 75 0.
        setConf("dragon-data.advanced.end-gateway-create-portal", false);
        run("as Steve jdragon spawn", "wait 12", "hit Steve 400", "wait 2");
        assertEquals(Material.AIR, Bukkit.getWorld("world_the_end").getBlockAt(96, 75, 0).getType());
        assertEquals(Material.AIR, Bukkit.getWorld("world_the_end").getBlockAt(96, 76, 0).getType());
    }

    @Test
    void theScheduleSpawnsTheDragonAtTheDailyTime() throws Exception {
        setupArena();
        // The spawn time is set from the real clock 3 seconds ahead, and the warning comes 1
        // second before.
        setConf("dragon-data.spawning.time", LocalTime.now().plusSeconds(3).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        setConf("dragon-data.broadcast.time", "1");
        // awaitPrinted keeps polling the time placeholder without moving the read mark. The check
        // below therefore still sees everything since setConf's reload.
        awaitPrinted("[console] 1s", "papi parse Steve %thedragon_time%", "wait 0.1");
        assertPrinted("Ender Dragon appears in 1s!");
        awaitPrinted("Ender Dragon has risen with 400 health!", "wait 0.1");
        assertEquals(4, count("[spawn] ENDER_CRYSTAL"));
    }

    @Test
    void placeholdersGiveTheStateAndTheTimeLeft() {
        // The spawn time is set 2h 30m ahead.
        setConf("dragon-data.spawning.time", LocalTime.now().plusHours(2).plusMinutes(30).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        run("join Steve", "papi parse Steve %thedragon_dragon_state%/%thedragon_time_state%/%thedragon_state_active%/%thedragon_time%/%thedragon_time:hours%/%thedragon_time:days%/%thedragon_nope%");
        // The pattern accepts "29m 59s" or "30m ", depending on whether a second ticks over before
        // parsing. It also requires an empty days unit and a fixed answer for an unknown
        // parameter.
        String expected = "\\[console\\] WAITING/DAILY/no/2h (29m 59s|30m )/2h //Unknown Placeholder";
        assertTrue(printed().stream().anyMatch(line -> line.matches(expected)), printed().toString());
    }

    @Test
    void theUpdateCheckAsksSpigotMc() throws IOException {
        // Printed at start. The read mark is still 0, so the whole startup log counts.
        assertPrinted("Failed to check for updates on spigot.");
        // The property makes the version check answer 9.9. It is cleared again so later tests see
        // the failing check.
        System.setProperty("spigot.version", "9.9");
        try {
            restart();
        } finally {
            System.clearProperty("spigot.version");
        }
        assertPrinted("An update for TheDragon Event (9.9) is available at:");
        run("join Steve op", "join Alex");
        assertPrinted("[chat Steve] THE DRAGON EVENT A new version is on SpigotMC:「9.9」");
        // Only the op gets the update notice on joining.
        assertNotPrinted("[chat Alex]");
    }

    @Test
    void stoppingDuringAnEventExplodesTheCrystalsAndKillsTheDragon() throws IOException {
        setupArena();
        run("as Steve jdragon spawn", "wait 8");
        // Stopping during the countdown must blow up the crystals already placed.
        server.stop();
        assertPrinted("[explosion]", "[remove] ENDER_CRYSTAL");
        // start runs in the same folder, so the saved arena still holds.
        start();
        spawnDragon();
        server.stop();
        assertPrinted("[death] ENDER_DRAGON");
        assertNull(dragon());
        // server.printed holds the whole log, so no error may come from either stop.
        assertFalse(server.printed.stream().anyMatch(line -> line.startsWith("[error]")), "no errors");
        assertNotNull(Main.getInstance());
    }
}
