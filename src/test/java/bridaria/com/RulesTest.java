/*
 * Checks the rules the plugin's jobs depend on: tie handling in the damage ranking, how reward and
 * announcement lines are chosen by their bracketed prefix, which time formats pick which schedule,
 * the checks spawn makes before a countdown, item names that try to leave the items folder, and
 * where the final drop goes for each drop type. Like JobsTest, each test drives the server from
 * ServerTest by console lines and reads only what the latest run or setConf printed.
 */
package bridaria.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bridaria.com.enums.DragonState;
import bridaria.com.enums.time.TimeType;
import bridaria.com.managers.Task.MonthlyTask;
import bridaria.com.placeholders.JPlaceholderAPI;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: ranking, action lines, time formats, setup checks, item names, drop types. */
class RulesTest extends ServerTest {

    @Test
    void theRankingKeepsThreePlayersWhenTwoTie() {
        spawnDragon();
        // Alex and Bob tie on 10, Carl has 5 and Steve 1. The tie must not push Carl out of third
        // place, while Alex and Bob may come in either order.
        run("join Alex", "join Bob", "join Carl", "hit Alex 10", "hit Bob 10", "hit Carl 5", "hit Steve 1",
                "papi parse Steve %thedragon_top_1_name% %thedragon_top_2_name% %thedragon_top_3_name% %thedragon_top_3_damage%");
        String line = printed().get(printed().size() - 1);
        assertTrue(line.endsWith(" Carl 5.0") && line.contains("Alex") && line.contains("Bob"), line);
    }

    @Test
    void rewardLinesRunByTheirPrefix() {
        run("join Steve op", "join Alex", "hold Steve NETHER_STAR Star", "as Steve jdragon item save star");
        // Five prefixes: broadcast, console command, command run as the winner, private message,
        // and giveitem as namespace;name;amount.
        setConf("rewards.1.sending", Arrays.asList("[broadcast] <player> wins <rewardname>", "[command] say <player> <damage>",
                "[player] jdragon item list", "[message] well done <displayname>", "[giveitem] thedragon;star;2"));
        spawnDragon();
        // Alex deals all 400 damage and so takes rank 1. The [player] line runs as Alex, who lacks
        // the item-list permission.
        run("hit Alex 400", "wait 6");
        assertPrinted("[broadcast]", "Alex wins Diamonds", "[unknown command CONSOLE] say Alex 400.0",
                "[chat Alex] You need the permission thedragon.item.list.", "well done Alex", "[item Alex] NETHER_STAR x2 \"Star\"");
        setConf("rewards.1.sending", Arrays.asList("[shout] hello"));
        run("as Steve jdragon spawn", "wait 12", "hit Steve 400");
        // An unknown prefix throws inside the death event, and the server reports it as an event
        // error.
        assertPrinted("[error] Could not pass event EntityDeathEvent to TheDragon: java.lang.IllegalArgumentException: Tipo de acción no válida");
    }

    @Test
    void announcementLinesRunByTheirPrefix() {
        // The messages are set in memory, so no reload is needed before the spawn that sends them.
        Main.getInstance().getLang().set("MESSAGES.EVENTS.REGENERATED", Arrays.asList("[broadcast] up <name> <health> <exp>",
                "[command] say <name>", "[sound] NO_SUCH_SOUND;1;2", "[TopsMessage] never", "[shout] hi"));
        spawnDragon();
        // The dragon's name keeps its colour code in the console command. An unknown sound falls
        // back to the default with the given volume and pitch. An unknown prefix is reported, not
        // thrown.
        assertPrinted("up Ender Dragon 400 2800", "[unknown command CONSOLE] say \u00a75Ender Dragon", "[sound Steve] ENTITY_EXPERIENCE_ORB_PICKUP 1.0 2.0",
                "Se usará el valor por defecto (ENTITY_EXPERIENCE_ORB_PICKUP)", "Acción incorrecta en la configuración 2.. [shout] hi");
        assertNotPrinted("never");
    }

    @Test
    void timeFormatsSetTheSchedule() throws IOException {
        // A bare time gives DAILY, a weekday adds WEEKLY, "day * *" gives MONTHLY, and anything
        // else gives NONE with dragon state NONE.
        String[][] formats = {{"10:00:00", "DAILY"}, {"10:00:00 MONDAY", "WEEKLY"}, {"10:00:00 15 * *", "MONTHLY"}, {"ten o'clock", "NONE"}};
        run("join Steve");
        for (String[] format : formats) {
            setConf("dragon-data.spawning.time", format[0]);
            run("papi parse Steve %thedragon_time_state% %thedragon_dragon_state%");
            assertPrinted("[console] " + format[1] + (format[1].equals("NONE") ? " NONE" : " WAITING"));
        }
        // The restart keeps the last, unreadable format, so the plugin starts with no schedule but
        // can still spawn by hand.
        restart();
        assertEquals(TimeType.NONE, TimeType.getTime());
        setupArena();
        run("as Steve jdragon spawn", "wait 2");
        assertPrinted("Ender Dragon appears in 10 s!");
        assertNotPrinted("[error]");
        // 90061000 ms is 86400000+3600000+60000+1000, one of each unit.
        assertEquals("1d 1h 1m 1s", JPlaceholderAPI.getTimeLeftFormatted(90061000L));
        // 120000 ms is 2 minutes. Zero units are left out, which leaves a trailing space.
        assertEquals("2m ", JPlaceholderAPI.getTimeLeftFormatted(120000L));
    }

    @Test
    void theMonthlyScheduleSpawnsTheDragonOnItsDay() throws Exception {
        setupArena();
        LocalDateTime at = LocalDateTime.now().plusSeconds(3);
        // Today's day of month with " * *" makes a monthly time 3 seconds ahead.
        setConf("dragon-data.spawning.time", at.format(DateTimeFormatter.ofPattern("HH:mm:ss d")) + " * *");
        run("papi parse Steve %thedragon_time_state% %thedragon_time%");
        assertPrinted("[console] MONTHLY ");
        // Depending on timing, 1 to 3 seconds remain.
        assertTrue(printed().get(printed().size() - 1).matches(".* [1-3]s"), printed().toString());
        awaitPrinted("Ender Dragon has risen with 400 health!", "wait 0.1");
        assertEquals(4, count("[spawn] ENDER_CRYSTAL"));
        setConf("dragon-data.spawning.time", "20:00:00 31 * *");
        // Setting day 31 must update the monthly task's static start calendar.
        assertEquals(31, MonthlyTask.calInicio.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    void spawnChecksTheSetupFirst() {
        // With nothing set up, spawn names each missing crystal and the egg place.
        run("join Steve op", "as Steve jdragon spawn");
        for (int i = 1; i <= 4; i++) {
            assertPrinted("Crystal " + i + " is not set");
        }
        assertPrinted("The egg place is not set in the End");
        // Steve never left his first world, so every place is saved outside the End.
        run("as Steve jdragon setup crystals 1", "as Steve jdragon setup crystals 2", "as Steve jdragon setup crystals 3",
                "as Steve jdragon setup crystals 4", "as Steve jdragon setup setloc egg");
        // A health over the server's cap and an empty name are added to the location errors.
        setConf("dragon-data.health", 5000);
        setConf("dragon-data.name", "");
        run("as Steve jdragon spawn", "wait 3");
        assertPrinted("The crystals must be in the End.", "The egg place is not set in the End", "above settings.attribute.maxHealth.max",
                "The dragon's name is not set");
        assertNotPrinted("appears in");
        // Saving null removes the key, which spawn reports as unset health.
        setConf("dragon-data.health", null);
        run("as Steve jdragon spawn");
        assertPrinted("The dragon's health is not set");
        assertNotPrinted("[error]");
        assertEquals(DragonState.WAITING, DragonState.getState());
    }

    @Test
    void itemNamesStayInTheItemsFolder() {
        // The save with ../ is refused as invalid. get and delete treat ../config as an unknown
        // item, so neither touches config.yml.
        run("join Steve op", "hold Steve DIAMOND", "as Steve jdragon item save ../../escaped", "as Steve jdragon item get ../config",
                "as Steve jdragon item delete ../config");
        assertPrinted("[chat Steve] Invalid argument.", "The item ../config does not exist.");
        assertEquals(2, count("does not exist"));
        assertFalse(new File("plugins/escaped.yml").exists());
        assertTrue(new File("plugins/TheDragon/config.yml").exists());
    }

    @Test
    void theFinalDropGoesWhereItsTypeSays() {
        setupArena();
        run("join Alex op", "join Bob", "hold Steve ELYTRA Wings", "as Steve jdragon item save wings");
        // Steve 300, Alex 60 and Bob 40 rank in that order, and Bob lands the last hit. DROP_DEATH
        // drops the item at 0 128 0. An unknown type places the egg at the egg place. DIAMOND must
        // give nothing.
        String[][] drops = {{"DROP_TOP_1", "DRAGON_EGG", "[item Steve] DRAGON_EGG x2"}, {"DROP_TOP_2", "DRAGON_EGG", "[item Alex] DRAGON_EGG x2"},
            {"DROP_TOP_3", "thedragon;wings", "[item Bob] ELYTRA x2 \"Wings\""}, {"DROP_FINAL_KILL", "DRAGON_EGG", "[item Bob] DRAGON_EGG x2"},
            {"DROP_DEATH", "DRAGON_EGG", "[spawn] DROPPED_ITEM DRAGON_EGG x2 world_the_end 0.0 128.0 0.0"},
            {"NOWHERE", "DRAGON_EGG", "[block] world_the_end 5 70 5 DRAGON_EGG"}, {"DROP_TOP_1", "DIAMOND", "[death] ENDER_DRAGON"}};
        setConf("dragon-data.advanced.dragon_drop_final_kill.amount", 2);
        for (String[] drop : drops) {
            setConf("dragon-data.advanced.dragon_drop_final_kill.type_drop", drop[0]);
            setConf("dragon-data.advanced.dragon_drop_final_kill.material", drop[1]);
            run("as Steve jdragon spawn", "wait 12", "hit Steve 300", "hit Alex 60", "hit Bob 40", "wait 6");
            assertPrinted(drop[2]);
            // Exactly one delivery per round, whether to a player, as a dropped item or as a
            // block; none for DIAMOND.
            assertEquals(drop[1].equals("DIAMOND") ? 0 : 1, count("[item") + count("[spawn] DROPPED_ITEM") + count("[block] world_the_end 5 70 5"), drop[0]);
        }
        assertEquals(Material.DRAGON_EGG, Bukkit.getWorld("world_the_end").getBlockAt(5, 70, 5).getType());
    }
}
