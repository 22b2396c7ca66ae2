package bridaria.com;

import static org.junit.jupiter.api.Assertions.assertTrue;

import bridaria.com.listener.DragonListener;
import bridaria.com.managers.SpawnTask;
import bridaria.com.managers.Task.DailyTask;
import bridaria.com.managers.Task.MonthlyTask;
import bridaria.com.managers.Task.WeeklyTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EnderDragon;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/** Starts the stand-in server in an empty folder for each test, as a server owner would, and reads what it prints. */
abstract class ServerTest {
    StandInServer server;
    /**
     * Index in server.printed where the lines of the last run begin.
     */
    private int mark;

    @BeforeEach
    void startServer() throws IOException {
        if (Files.exists(Path.of("plugins"))) {
            try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
                // Deepest paths first, so each folder is empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // So no spigot.yml is left over from another test.
        Files.deleteIfExists(Path.of("spigot.yml"));
        start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** A server start in the same folder; the plugin's static state is what a new JVM would have. */
    void start() throws IOException {
        // Statics outlive a server in the same JVM; they are reset so an earlier test's countdown,
        // schedule or ranking does not carry over.
        SpawnTask.loop = 10;
        SpawnTask.task = null;
        DailyTask.lastSecond = 0;
        WeeklyTask.lastSecond = 0;
        MonthlyTask.lastSecond = 0;
        try {
            // The ranking map is private, so it is cleared through reflection.
            java.lang.reflect.Field ranking = DragonListener.class.getDeclaredField("map");
            ranking.setAccessible(true);
            ((Map<?, ?>) ranking.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server = new StandInServer(false);
        server.start();
        server.tick(3);
        // Mark 0 lets printed() include the startup lines.
        mark = 0;
    }

    void restart() throws IOException {
        server.stop();
        start();
    }

    /** Input lines of the stand-in server; what they print is read from here on. */
    void run(String... lines) {
        // Set before the lines run, so printed() shows what these lines printed and nothing
        // earlier.
        mark = server.printed.size();
        for (String line : lines) {
            server.line(line);
        }
    }

    List<String> printed() {
        return server.printed.subList(mark, server.printed.size());
    }

    long count(String text) {
        return printed().stream().filter(line -> line.contains(text)).count();
    }

    void assertPrinted(String... texts) {
        for (String text : texts) {
            assertTrue(count(text) > 0, "expected \"" + text + "\" in " + printed());
        }
    }

    /** Runs the lines again and again, in real time, until the text is printed (10 s at most). */
    void awaitPrinted(String text, String... lines) throws InterruptedException {
        // Gives up after 10 s; the assertion below then fails and lists what was printed.
        long deadline = System.currentTimeMillis() + 10000;
        while (count(text) == 0 && System.currentTimeMillis() < deadline) {
            for (String line : lines) {
                server.line(line);
            }
            // The mark is not moved here, so the count sees everything since the last run.
            Thread.sleep(100);
        }
        assertPrinted(text);
    }

    void assertNotPrinted(String text) {
        assertTrue(count(text) == 0, "did not expect \"" + text + "\" in " + printed());
    }

    String file(String name) throws IOException {
        return Files.readString(Path.of("plugins/TheDragon", name));
    }

    /** Edits config.yml on disk, as a server owner does, and reloads it. */
    void setConf(String path, Object value) {
        File file = new File("plugins/TheDragon/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(path, value);
        try {
            config.save(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The reload makes the plugin use the new value; as a run, it also moves the mark.
        run("jdragon reload");
    }

    /** Steve (op) in the End sets the four crystals and the egg place. */
    void setupArena() {
        // All four crystals share 0 64 0, and the egg place 5 70 5 is where tests look for the egg
        // block.
        run("join Steve op", "tp Steve world_the_end 0 64 0", "as Steve jdragon setup crystals 1", "as Steve jdragon setup crystals 2",
                "as Steve jdragon setup crystals 3", "as Steve jdragon setup crystals 4", "tp Steve world_the_end 5 70 5",
                "as Steve jdragon setup setloc egg");
    }

    EnderDragon spawnDragon() {
        setupArena();
        // 12 s covers the 10 s countdown.
        run("as Steve jdragon spawn", "wait 12");
        return dragon();
    }

    EnderDragon dragon() {
        // Null when no dragon is in the End.
        return Bukkit.getWorld("world_the_end").getEntitiesByClass(EnderDragon.class).stream().findFirst().orElse(null);
    }
}
