/*
 * Sets up a summoned ender dragon and tracks it until it dies. On summon it names the dragon from
 * the language file's boss-bar title template, raises its max health to the configured value, and
 * may make it glow through a shared scoreboard team. It then tags the dragon with a fresh random
 * UUID in both metadata and the shared DragonData, styles the boss bar and starts a repeating
 * task. That task rewrites the name every 5 ticks; once the dragon is dead, it hides the bar and
 * cancels itself through the stored task id. Static helpers read crystal and egg coordinates from
 * the locations file, explode the four crystals, and kill the dragon whose metadata UUID matches
 * the stored one.
 */
package bridaria.com.managers;

import bridaria.com.Main;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scoreboard.Team;

public class DragonManager {

    private final DragonData dragonData;
    /**
     * Id of the timer most recently started by tick; updateDragonHealth cancels this id when the
     * dragon dies, and a second call to tick overwrites it.
     */
    private int lastTask;

    public DragonManager(DragonData dragonData) {
        this.dragonData = dragonData;
    }

    public void tick(BossBar bossBar, EnderDragon dragon) {
        // First run one tick after scheduling, then every 5 ticks (four times a second at 20 ticks
        // per second).
        lastTask = Bukkit.getScheduler().runTaskTimer(Main.getInstance(), () -> updateDragonHealth(bossBar, dragon), 1L, 5L).getTaskId();
    }

    public void onDragonSummon(BossBar bossBar, EnderDragon enderDragon) {
        // Name and attributes are set before the bar is styled and the timer starts, so the first
        // timer run already sees the raised health.
        initializeDragon(enderDragon);
        startHealthBar(bossBar);
        startTick(bossBar, enderDragon);
    }

    private void initializeDragon(EnderDragon enderDragon) {
        enderDragon.setCustomNameVisible(false);
        String customName = Main.getInstance().getLang().getString("MESSAGES.INTEREACTION.BOSSBAR.TITLE");
        // The name is built before setDragonAttributes runs, so <health> and <maxhealth> show the
        // pre-modifier values until the timer rewrites the name one tick later; max health is
        // printed as a double (e.g. "200.0") while health is rounded.
        customName = customName.replaceAll("<health>", String.valueOf(Math.round(enderDragon.getHealth())));
        customName = customName.replaceAll("<maxhealth>", String.valueOf(enderDragon.getMaxHealth()));
        customName = customName.replaceAll("<name>", dragonData.getName());
        enderDragon.setCustomName(Utils.translateHexColorCodes(Utils.colorize(customName)));
        setDragonAttributes(enderDragon);
        setDragonMetadata(enderDragon);
    }


    private void setDragonAttributes(EnderDragon enderDragon) {
        double health = dragonData.getHealth();
        boolean glow = dragonData.isGlow();
        AttributeInstance maxHealth = enderDragon.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        // Adds (configured health − 200) on top of the ender dragon's 200 base, e.g. configured
        // 500 gives +300 and a max of 500; a configured value below 200 gives a negative modifier.
        maxHealth.addModifier(new AttributeModifier("", health - 200, AttributeModifier.Operation.ADD_NUMBER));
        // Must follow the modifier, because Bukkit's setHealth throws IllegalArgumentException for
        // a value above the current max health.
        enderDragon.setHealth(health);
        if (glow) {
            setGlowingColor(enderDragon, getGlowColor());
        }
    }

    public static void setGlowingColor(Entity entity, ChatColor color) {

        // The team is created on first use and then reused, so every glowing entity shares it and
        // each call recolors all of its entries.
        if (Bukkit.getScoreboardManager().getMainScoreboard().getTeam("dragon-glowing") == null) {
            Bukkit.getScoreboardManager().getMainScoreboard().registerNewTeam("dragon-glowing");
        }


        Team team = Bukkit.getScoreboardManager().getMainScoreboard().getTeam("dragon-glowing");
        assert team != null;
        team.setColor(color);
        // Entity entries in a team are keyed by their UUID string, not by a name.
        team.addEntry(entity.getUniqueId().toString());

        entity.setGlowing(true);
    }


    private void setDragonMetadata(EnderDragon enderDragon) {
        // A new random UUID, separate from the entity's own id, is stored both on the entity and
        // in dragonData so killDragonByUUID can match them later.
        UUID uuid = UUID.randomUUID();
        enderDragon.setMetadata("uuid", new FixedMetadataValue(Main.getInstance(), uuid));
        dragonData.setUUID(uuid);
    }

    private void startHealthBar(BossBar bossBar) {
        bossBar.setColor(getBarColor());
        bossBar.setStyle(getBarStyle());
    }

    public BarColor getBarColor() {
        String colorName = Main.getInstance().getLang().getString("MESSAGES.INTEREACTION.BOSSBAR.COLOR");
        BarColor barColor;
        try {
            // Upper-casing makes the config value case-insensitive; an unknown name falls back to
            // RED and logs a warning.
            barColor = BarColor.valueOf(colorName.toUpperCase());
        } catch (IllegalArgumentException e) {
            barColor = BarColor.RED;
            Bukkit.getLogger().warning("Valor incorrecto en la configuración para el color de la boss bar. Se usará el valor por defecto (RED).");
        }
        return barColor;
    }

    public ChatColor getGlowColor() {
        String colorName = Main.getInstance().getConf().getString("dragon-data.glow-color");
        if (colorName.equalsIgnoreCase("RANDOM")) {
            // Si el color es "RANDOM", se obtiene un color aleatorio de todos los colores posibles
            Random random = new Random();
            // isColor drops formatting codes such as bold and reset, leaving only the 16 colors to
            // pick from.
            ChatColor[] values = Arrays.stream(ChatColor.values()).filter(ChatColor::isColor).toArray(ChatColor[]::new);
            return values[random.nextInt(values.length)];
        } else {
            // Si el color no es "RANDOM", se verifica si es un color válido
            try {
                // Intenta obtener el color según el nombre
                return ChatColor.valueOf(colorName.toUpperCase());
            } catch (IllegalArgumentException e) {
                // Si el color no es válido, se establece DARK_PURPLE como valor por defecto
                Bukkit.getLogger().warning("Valor incorrecto en la configuración para el color de glowing. Se usará el valor por defecto (DARK_PURPLE).");
                return ChatColor.DARK_PURPLE;
            }
        }
    }

    private BarStyle getBarStyle() {
        String styleStr = Main.getInstance().getLang().getString("MESSAGES.INTEREACTION.BOSSBAR.STYLE");
        BarStyle barStyle;
        try {
            // Same lookup as the bar color; an unknown name falls back to SOLID.
            barStyle = BarStyle.valueOf(styleStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            barStyle = BarStyle.SOLID;
            Bukkit.getLogger().warning("Valor incorrecto en la configuración para el estilo de la boss bar. Se usará el valor por defecto (SEGMENTED_20).");
        }
        return barStyle;
    }

    private void startTick(BossBar bossBar, EnderDragon enderDragon) {
        tick(bossBar, enderDragon);
    }

    private void updateDragonHealth(BossBar bossBar, EnderDragon enderDragon) {
        // The name is rebuilt from the template on each run, so health changes show within a
        // quarter second.
        enderDragon.setCustomName(Utils.translateHexColorCodes(Utils.colorize(Main.getInstance().getLang().getString("MESSAGES.INTEREACTION.BOSSBAR.TITLE")
                .replaceAll("<health>", String.valueOf(Math.round(enderDragon.getHealth())))
                .replaceAll("<maxhealth>", String.valueOf(enderDragon.getMaxHealth()))
                .replaceAll("<name>", dragonData.getName()))));
        // The task only stops here, so it keeps running for as long as the dragon is alive.
        if (enderDragon.isDead()) {
            // Hide the dragon boss bar
            bossBar.setVisible(false);
            Bukkit.getScheduler().cancelTask(lastTask);
        }
    }


    public static void DestroyCrystals() {
        // Acts only while spawning or in progress; in any other state the call does nothing and
        // the state is left unchanged.
        if (DragonState.isState(DragonState.SPAWNING) || DragonState.isState(DragonState.INPROGRESS)) {
            // The world of crystal 1 is used for all four explosions; power 1F is a small blast at
            // each saved crystal position.
            String worldname = Main.getInstance().getLoc().getString("Crystal-1.World");
            World w = Bukkit.getServer().getWorld(worldname);
            w.createExplosion(getlocCrystal(1), 1F); //explota el cristal 1
            w.createExplosion(getlocCrystal(2), 1F); //explota el cristal 2
            w.createExplosion(getlocCrystal(3), 1F); //explota el cristal 3
            w.createExplosion(getlocCrystal(4), 1F); //explota el cristal 4
            DragonState.setState(DragonState.WAITING);
        }
    }

    /**
     * Returns null when the crystal's world key is missing or empty; absent coordinates read as
     * 0.0 through getDouble, and an unknown world name gives a Location with a null world.
     */
    public static Location getlocCrystal(Integer position) {
        FileConfiguration loc = Main.getInstance().getLoc();
        String worldname = loc.getString("Crystal-" + position + ".World");
        if (worldname != null && !worldname.isEmpty()) {
            World w = Bukkit.getServer().getWorld(worldname);
            double x = loc.getDouble("Crystal-" + position + ".x");
            double y = loc.getDouble("Crystal-" + position + ".y");
            double z = loc.getDouble("Crystal-" + position + ".z");
            return new Location(w, x, y, z);
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getlocCrystal, under the "Final-Egg" keys.
     */
    public static Location getlocEgg() {
        FileConfiguration loc = Main.getInstance().getLoc();
        String worldname = loc.getString("Final-Egg.World");
        if (worldname != null && !worldname.isEmpty()) {
            World w = Bukkit.getServer().getWorld(worldname);
            double x = loc.getDouble("Final-Egg.x");
            double y = loc.getDouble("Final-Egg.y");
            double z = loc.getDouble("Final-Egg.z");
            return new Location(w, x, y, z);
        } else {
            return null;
        }
    }

    /**
     * Searches only the world named for crystal 1 and kills every dragon whose stored metadata
     * UUID equals dragonData's id by setting its health to 0.
     */
    public static void killDragonByUUID(DragonData dragonData) {
        String worldname = Main.getInstance().getLoc().getString("Crystal-1.World");
        World world = Bukkit.getServer().getWorld(worldname);
        List<EnderDragon> dragons = new ArrayList<>();
        Collection<EnderDragon> dragonCollection = world.getEntitiesByClass(EnderDragon.class);
        if (dragonCollection != null) {
            dragons.addAll(dragonCollection);
        }

        UUID dragonUUID = dragonData.getId(); // Se obtiene el UUID del dragón de la clase DragonData
        for (EnderDragon dragon : dragons) {
            if (dragon.hasMetadata("uuid")) { // Se verifica si el dragón tiene metadatos "uuid"
                // Takes the first metadata value under "uuid" and casts it, matching the UUID that
                // setDragonMetadata stored.
                UUID expectedUUID = (UUID) dragon.getMetadata("uuid").get(0).value(); // Se obtiene el valor de los metadatos "uuid" y se realiza el casting al tipo UUID
                if (expectedUUID != null && expectedUUID.equals(dragonUUID)) { // Se compara el UUID del dragón con el valor de los metadatos "uuid"
                    dragon.setHealth(0);
                }
            }
        }
    }
}
