/*
 * Tracks damage that players deal to one boss Ender Dragon and settles the fight when it dies.
 * Damage from players, or from projectiles they shot, counts only for the dragon whose "uuid"
 * metadata matches dragonData, and only while DragonState is INPROGRESS. It is summed per player
 * in the static map, and the three largest totals rank players for config-driven rewards. A spawn
 * applies attribute modifiers and sets INPROGRESS; a death sends messages, drops XP, schedules the
 * final drop, sets FINISH and clears the map. A delayed task later moves FINISH to WAITING, and
 * end gateways can optionally be stripped for a while after the death.
 */
package bridaria.com.listener;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import bridaria.com.Main;
import bridaria.com.commands.BossCommand;
import bridaria.com.data.DragonData;
import bridaria.com.enums.DragonState;
import bridaria.com.enums.Drop;
import bridaria.com.enums.MessageType;
import bridaria.com.managers.DragonManager;
import bridaria.com.managers.MessageManager;
import bridaria.com.managers.SpawnTask;
import bridaria.com.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.EndGateway;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class DragonListener implements Listener {
	private final Main plugin;
	private final DragonData dragonData;
	/**
	 * Damage totals per player, static so every instance shares them; entries are added by
	 * handleDragonDamageEvent, removed on quit, and the whole map is cleared on the dragon's
	 * death.
	 */
	static Map<Player, Double> map = new HashMap<>();
	/**
	 * Keeps the half-health message to one send per fight; onEntityDeath resets it.
	 */
	private boolean halfLifeMessageSent = false;
	/**
	 * killer, deathLocation and deathTopThree are captured at death because the final drop runs
	 * after a delay, when the map has already been cleared.
	 */
	private Player killer;
	private Location deathLocation;
	private Map<Player, Double> deathTopThree = new LinkedHashMap<>();
	/**
	 * Handle of the repeating gateway-removal task, or null when none is running.
	 */
	private BukkitRunnable task;

	public boolean isHalfLifeMessageSent() {
		return halfLifeMessageSent;
	}

	public void setHalfLifeMessageSent(boolean halfLifeMessageSent) {
		this.halfLifeMessageSent = halfLifeMessageSent;
	}

	public DragonListener(DragonData dragonData, Main plugin) {
		this.plugin = plugin;
		this.dragonData = dragonData;
	}

	/**
	 *
	 * @return Top 3 Players.
	 */
	public static Map<Player, Double> getFirstThree() {
		// greatestOf keeps duplicates, so with {A=10, B=30, C=30, D=5} it yields [30, 30, 10]. The
		// first 30 adds B and C in one pass, the second 30 adds nothing, and 10 adds A, which
		// returns at three entries.
		List<Double> doubles = Ordering.natural().greatestOf(map.values(), 3);
		Map<Player, Double> mapOrder = new LinkedHashMap<>();
		int i = 0;
		for (Double d : doubles) {
			for (Map.Entry<Player, Double> entry : map.entrySet()) {
				// Without the containsKey check, a tied value would add the same player again on
				// its second occurrence; tie order follows HashMap iteration.
				if (entry.getValue().equals(d) && !mapOrder.containsKey(entry.getKey())) {
					mapOrder.put(entry.getKey(), d);
					if (++i == 3) {
						return mapOrder;
					}
				}
			}
		}
		// With fewer than three tracked players the result is shorter, and with none it is empty.
		return mapOrder;
	}

	public double getDamageFor(Player player) {
		// Untracked players read as 0 so the caller can add a hit to the result.
		if (!map.containsKey(player)) {
			return 0.0D;
		}

		return map.get(player);
	}

	/**
	 * Gives rewards to the top 3 players.
	 */
	public void giveRewardsToTopThree(Map<Player, Double> topThree) {
		// i is the 1-based rank taken from getFirstThree's insertion order; a rank past 3 matches
		// no case and is ignored.
		int i = 1;
		for (Map.Entry<Player, Double> entry : topThree.entrySet()) {
			Player player = entry.getKey();
			Double damage = entry.getValue();
			switch (i) {
			case 1:
				this.rewardFromConfig(player, damage, 1);
				break;
			case 2:
				this.rewardFromConfig(player, damage, 2);
				break;
			case 3:
				this.rewardFromConfig(player, damage, 3);
				break;
			}
			++i;
		}

	}

	/**
	 * Reads rewards.<rank>: a list of actions at .sending and a text at .reward-name. The actions
	 * run only when getString on that same .sending path is non-empty, and each action's tag (the
	 * text before its first space) picks the case.
	 */
	public void rewardFromConfig(Player player, Double damage, Integer i) {
		String rewardKey = String.valueOf(i);
		ConfigurationSection rewardsSection = this.plugin.getConf().getConfigurationSection("rewards");
		if (rewardsSection != null) {
			if (rewardsSection.contains(rewardKey)) {
				List<String> actionData = this.plugin.getConf().getStringList("rewards." + rewardKey + ".sending");
				String rewardname = this.plugin.getConf().getString("rewards." + rewardKey + ".reward-name");
				String rewardCommand = rewardsSection.getString(rewardKey + ".sending", "");
				if (!rewardCommand.isEmpty()) {
					String broadcastPrefix = "[broadcast]";
					String commandPrefix = "[command]";
					String playerPrefix = "[player]";
					String messagePrefix = "[message]";
					String giveitemPrefix = "[giveitem]";
					for (String action : actionData) {
						// An action with no space makes indexOf return -1, so substring throws.
						switch (action.substring(0, action.indexOf(" "))) {
						case "[broadcast]": {
							// [broadcast] and [message] strip only the tag, so their text keeps
							// its leading space; the other tags strip the tag plus one space.
							String broadcast = action.substring(broadcastPrefix.length());
							Utils.sendCenteredBroadcast(
									replacePlaceholders(player, damage, rewardname, broadcast, this.dragonData));
							break;
						}
						case "[command]": {
							// Runs as the console, with placeholders filled for the rewarded
							// player.
							String command = action.substring(commandPrefix.length() + 1);
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
									replacePlaceholders(player, damage, rewardname, command, this.dragonData));
							break;
						}
						case "[player]": {
							String playercommand = action.substring(playerPrefix.length() + 1);
							player.performCommand(
									replacePlaceholders(player, damage, rewardname, playercommand, this.dragonData));
							break;
						}
						case "[message]": {
							String message = action.substring(messagePrefix.length());
							Utils.sendCenteredMessage(player,
									replacePlaceholders(player, damage, rewardname, message, this.dragonData));
							break;
						}
						case "[giveitem]": {
							String giveitem = action.substring(giveitemPrefix.length() + 1);
							// Split on ';', field 1 goes in as the item and field 2 as the amount
							// argument; "a;b;c" passes b and c, and fewer than three fields
							// throws.
							String[] itemName = giveitem.split(";");
							BossCommand.giveItem(itemName[1], player.getName(), itemName[2], Bukkit.getConsoleSender());
							break;
						}
						default: {
							// The exception leaves giveRewardsToTopThree, so later ranks and the
							// remaining steps of onEntityDeath are skipped.
							throw new IllegalArgumentException("Tipo de acción no válida en tu configuracion.");
						}
						}
					}
				}
			}
		}
	}

	public static String replacePlaceholders(Player player, double damage, String rewardName, String messageTemplate,
			DragonData dragonData) {
		// When the ranking is empty, <player>, <displayname> and <damage> become "none";
		// onEntityDeath calls this before clearing the map, so they are filled there.
		Map<Player, Double> firstThree = DragonListener.getFirstThree();

		String playerName = "none";
		String displayName = "none";
		String damageString = "none";

		if (!firstThree.isEmpty()) {
			playerName = player.getName();
			displayName = player.getDisplayName();
			damageString = Double.toString(damage);
		}
		String message = messageTemplate;
		message = replacePlaceholdersInMessage(message, "<player>", playerName);
		message = replacePlaceholdersInMessage(message, "<displayname>", displayName);
		message = replacePlaceholdersInMessage(message, "<damage>", damageString);
		message = replacePlaceholdersInMessage(message, "<rewardname>", rewardName);
		return message;
	}

	private static String replacePlaceholdersInMessage(String message, String placeholder, String value) {
		return message.replace(placeholder, value);
	}

	@EventHandler
	public void onCreatureSpawn(EntitySpawnEvent event) {
		if (event.getEntityType() != EntityType.ENDER_DRAGON) {
			return;
		}
		EnderDragon dragon = (EnderDragon) event.getEntity();
		// Writes a default of true first, so a missing key reads as true rather than false.
		addDefaultForceDefaultGenerationValue();
		boolean forceDefaultGeneration = this.plugin.getConf().getBoolean("dragon-data.advanced.force-default-generation");
		if (forceDefaultGeneration) {
			// Only a spawn happening while the state is SPAWNING is configured as the boss.
			if (DragonState.getState() == DragonState.SPAWNING) {
				spawnDragon(dragon);
			} 
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// A leaving player drops out of the ranking and so out of the rewards.
		if (map.containsKey(player)) {
			map.remove(player);
		}
	}

	public void spawnDragon(EnderDragon dragon) {
		// A missing key reads as 0.0, and an ADD_NUMBER modifier of 0 leaves the attribute at its
		// base.
		double speed_value = plugin.getConf().getDouble("dragon-data.advanced.move_speed_modify");
		double armor_value = plugin.getConf().getDouble("dragon-data.advanced.armor_modify");
		double armor_toughness_value = plugin.getConf().getDouble("dragon-data.advanced.armor_toughness_modify");

		AttributeInstance speed = dragon.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);

		AttributeInstance armor = dragon.getAttribute(Attribute.GENERIC_ARMOR);
		AttributeInstance armor_toughness = dragon.getAttribute(Attribute.GENERIC_ARMOR_TOUGHNESS);

		speed.addModifier(new AttributeModifier("", speed_value, AttributeModifier.Operation.ADD_NUMBER));

		armor.addModifier(new AttributeModifier("", armor_value, AttributeModifier.Operation.ADD_NUMBER));

		armor_toughness
				.addModifier(new AttributeModifier("", armor_toughness_value, AttributeModifier.Operation.ADD_NUMBER));

		// Runs after the modifiers are applied; it also sets INPROGRESS, which damage tracking
		// requires.
		summonDragon(dragon);
	}

	private void addDefaultForceDefaultGenerationValue() {
		ConfigurationSection config = plugin.getConf();

		if (!config.isSet("dragon-data.advanced.force-default-generation")) {
			config.set("dragon-data.advanced.force-default-generation", true);
			// Saves and reloads so the default is both stored and seen by the read that follows.
			plugin.getConf().save();
			plugin.getConf().reload();
		}
	}

	/**
	 * MONITOR runs after other handlers and skips cancelled deaths; the UUID check ignores every
	 * other dragon.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onEntityDeath(EntityDeathEvent event) {
		LivingEntity entity = event.getEntity();
		if (!(entity instanceof EnderDragon)) {
			return;
		}
		EnderDragon dragon = (EnderDragon) entity;
		if (!isMatchingUUID(dragon, dragonData)) {
			return;
		}

		MessageManager messageManager = new MessageManager(dragonData, this.plugin);
		messageManager.sendMessageType(MessageType.DEATH);
		// null when no player got the kill, in which case DROP_FINAL_KILL gives nothing.
		killer = event.getEntity().getKiller();

		// The ranking is snapshotted here because map.clear below would empty it before the
		// delayed drop reads it.
		deathTopThree = getFirstThree();
		this.giveRewardsToTopThree(deathTopThree);
		deathLocation = dragon.getLocation();
		int droppedExp = dragonData.getXpDrop();

		ExperienceOrb orb = (ExperienceOrb) deathLocation.getWorld().spawnEntity(deathLocation,
				EntityType.EXPERIENCE_ORB);
		orb.setExperience(droppedExp);
		// Delay in ticks, defaulting to 5.
		long delay = this.plugin.getConf().getInt("dragon-data.advanced.dragon_drop_final_kill.delay", 5);
		spawnDragonEggWithDelay(delay);
		DragonState.setState(DragonState.FINISH);
		SpawnTask.loop = 10;
		setHalfLifeMessageSent(false);
		map.clear();
		// The default is true, which keeps the portal; false starts gateway removal and schedules
		// its stop.
		boolean createPortalInDragonDeath = this.plugin.getConf().getBoolean("dragon-data.advanced.end-gateway-create-portal", true);
		if (!createPortalInDragonDeath) {
			scheduleGatewayRemoval(dragon);
			deleteEndCityPortal();
		}
	}

	private void scheduleGatewayRemoval(EnderDragon enderDragon) {
		this.task = new BukkitRunnable() {
			@Override
			public void run() {
				removeEndGateway(enderDragon);
			}
		};
		// Repeats every 20 ticks, so gateways that appear after the death are also removed until
		// the task is cancelled.
		this.task.runTaskTimer(Main.getInstance(), 0L, 20L);
	}

	private void cancelGatewayRemoval() {
		if (this.task != null) {
			this.task.cancel();
			this.task = null;
		}
	}

	private void removeEndGateway(EnderDragon enderDragon) {
		org.bukkit.World world = enderDragon.getWorld();

		// Only End worlds are touched, and only tile entities in chunks that are loaded when the
		// pass runs.
		if (world.getEnvironment() == org.bukkit.World.Environment.THE_END) {
			for (org.bukkit.Chunk chunk : world.getLoadedChunks()) {
				for (BlockState blockState : chunk.getTileEntities()) {
					if (blockState instanceof EndGateway) {
						blockState.getBlock().setType(Material.AIR);
						removeSurroundingBedrock(blockState.getBlock());
					}
				}
			}
		}
	}

	private void removeSurroundingBedrock(Block gatewayBlock) {
		// Clears bedrock in a 5×5×5 cube; a gateway at (0, 75, 0) covers x −2..2, y 73..77 and z
		// −2..2, which is 125 blocks.
		int radius = 2;
		int centerX = gatewayBlock.getX();
		int centerY = gatewayBlock.getY();
		int centerZ = gatewayBlock.getZ();

		for (int x = centerX - radius; x <= centerX + radius; x++) {
			for (int y = centerY - radius; y <= centerY + radius; y++) {
				for (int z = centerZ - radius; z <= centerZ + radius; z++) {
					Block block = gatewayBlock.getWorld().getBlockAt(x, y, z);
					if (block.getType() == Material.BEDROCK) {
						block.setType(Material.AIR);
					}
				}
			}
		}
	}

	/**
	 * Stops the repeating gateway removal after 900 ticks.
	 */
	public void deleteEndCityPortal() {
		// At 20 ticks per second, 900 ticks lets the 20-tick removal run about 45 passes.
		Bukkit.getScheduler().runTaskLaterAsynchronously(this.plugin, () -> {
			cancelGatewayRemoval();
		}, 900L);
	}


	public void spawnDragonEggWithDelay(long delay) {
		Bukkit.getScheduler().runTaskLater(plugin, () -> {
			// With no type_drop key nothing drops; an unknown name falls back to PLACE_BLOCK.
			if (plugin.getConf().contains("dragon-data.advanced.dragon_drop_final_kill.type_drop")) {
				String typeDrop = plugin.getConf().getString("dragon-data.advanced.dragon_drop_final_kill.type_drop");
				Drop dropType;
				try {
					dropType = Drop.valueOf(typeDrop);
				} catch (IllegalArgumentException e) {
					Bukkit.getLogger().warning(
							"Valor incorrecto en la configuración para el tipo de drop. Se usará el valor por defecto (PLACE_BLOCK).");
					dropType = Drop.PLACE_BLOCK;
				}
				giveDropToPlayer(dropType);
				// Moves to WAITING only if the state is still FINISH, so a state set in the
				// meantime is kept.
				if (DragonState.isState(DragonState.FINISH)) {
					DragonState.setState(DragonState.WAITING);
				}
			} else if (DragonState.isState(DragonState.FINISH)) {
				DragonState.setState(DragonState.WAITING);
			}
		}, delay);
	}

	public void giveDropToPlayer(Drop drop) {
		String material = getConfigString("dragon-data.advanced.dragon_drop_final_kill.material");
		int chance = getConfigInt("dragon-data.advanced.dragon_drop_final_kill.chance");

		// A missing path gives null or 0 from the helpers below, and either one skips the drop.
		if (material != null && chance > 0) {
			Material blockType = Material.matchMaterial(material);
			// A "thedragon;" value refers to a saved item rather than a Material, so it is
			// accepted only for the top and final-kill drops; PLACE_BLOCK and DROP_DEATH need a
			// real block type.
			boolean savedItem = material.contains("thedragon;") && drop != Drop.PLACE_BLOCK && drop != Drop.DROP_DEATH;
			if (savedItem || (blockType != null && blockType.isBlock())) {
				switch (drop) {
				case PLACE_BLOCK:
					// Places the block at DragonManager's egg location in a separate main-thread
					// task.
					Location eggLocation = DragonManager.getlocEgg();
					Block eggBlock = eggLocation.getBlock();
					Bukkit.getScheduler().runTask(this.plugin, () -> {
						eggBlock.setType(blockType);
					});

					break;

				case DROP_TOP_1:
				case DROP_TOP_2:
				case DROP_TOP_3:
					// The index is the constant's offset from DROP_TOP_1 in Drop's declaration
					// order, and it picks that position in deathTopThree.
					int index = drop.ordinal() - Drop.DROP_TOP_1.ordinal();
					giveDropToTopPlayer(index, material, chance);
					break;

				case DROP_DEATH:
					// Suelta el material donde murio el dragon
					if (new Random().nextInt(100) + 1 <= chance) {
						int amount = this.plugin.getConf().getInt("dragon-data.advanced.dragon_drop_final_kill.amount", 1);
						Bukkit.getScheduler().runTask(this.plugin, () -> {
							deathLocation.getWorld().dropItemNaturally(deathLocation, new ItemStack(blockType, amount));
						});
					}
					break;

				case DROP_FINAL_KILL:
					if (killer != null) {
						ItemAmount(material, chance, killer);
					}
					break;
				}
			} else {
				System.err.println("El material " + material + " no es un bloque válido");
			}
		} else {
			System.err.println(
					"No se puede obtener el material o la probabilidad de la configuración del plugin");
		}
	}

	private String getConfigString(String path) {
		if (this.plugin.getConf().contains(path)) {
			return this.plugin.getConf().getString(path);
		}
		return null;
	}

	private int getConfigInt(String path) {
		if (this.plugin.getConf().contains(path)) {
			return this.plugin.getConf().getInt(path);
		}
		return 0;
	}

	private void giveDropToTopPlayer(int index, String dropType, int chance) {
		// El ranking se borra al morir el dragon: se usa el de su muerte
		Map<Player, Double> topThree = deathTopThree;
		if (topThree.isEmpty()) {
			return;
		}
		// Fewer ranked players than the requested position
		if (index < 0 || index >= topThree.size()) {
			return;
		}

		// keySet order is rank order, since getFirstThree fills a LinkedHashMap best first.
		Player topPlayer = topThree.keySet().toArray(new Player[0])[index];

		ItemAmount(dropType, chance, topPlayer);
	}

	public void ItemAmount(String material, int probability, Player player) {
		if (player == null) {
			return;
		}

		// Same 1..100 roll as DROP_DEATH: the item is given when the roll is at most the
		// probability.
		int randomNumber = new Random().nextInt(100) + 1;

		if (randomNumber <= probability) {

			if (material.contains("thedragon;")) {
				int amount = this.plugin.getConf().getInt("dragon-data.advanced.dragon_drop_final_kill.amount", 1);
				giveitemdatabase(player.getName(), amount, Bukkit.getConsoleSender());
			} else {
				// A name that matchMaterial cannot resolve gives nothing.
				Material blockType = Material.matchMaterial(material);
				if (blockType != null) {
					int amount = this.plugin.getConf().getInt("dragon-data.advanced.dragon_drop_final_kill.amount", 1);
					player.getInventory().addItem(new ItemStack(blockType, amount));
				}
			}
		}
	}

	public void giveitemdatabase(String target, int amount, CommandSender cs) {
		String filePath = this.plugin.getConf().getString("dragon-data.advanced.dragon_drop_final_kill.material");
		// Field 1 after splitting on ';' is the saved item's name, so "thedragon;x" gives item x.
		String[] itemName = filePath.split(";");
		List<String> items = Lists.newArrayList();
		if (new File("plugins/TheDragon/items").listFiles() != null) {
			for (File file : Objects.requireNonNull(new File("plugins/TheDragon/items").listFiles())) {
				items.add(file.getName().replace(".yml", ""));
			}
		}

		// Giving proceeds when the items folder holds any file; a target of "*" gives the item to
		// every online player.
		if (!items.isEmpty()) {
			if (!target.equals("*")) {
				BossCommand.giveItem(itemName[1], target, String.valueOf(amount), cs);
			} else {
				for (Player player : Bukkit.getOnlinePlayers()) {
					BossCommand.giveItem(itemName[1], player.getName(), String.valueOf(amount), cs);
				}
			}
		} else {
			System.err.println("El Item no esta en la lista de items, crea uno usando /jdragon item save (name)");
		}
	}

	@EventHandler
	public void OnDragonHeal(EntityRegainHealthEvent e) {
		if (e.getEntity().getType() != EntityType.ENDER_DRAGON) {
			return;
		}
		EnderDragon dragon = (EnderDragon) e.getEntity();
		// Only healing from end crystals is changed.
		if (!e.getRegainReason().equals(EntityRegainHealthEvent.RegainReason.ENDER_CRYSTAL)) {
			return;
		}
		double NormalHeal = this.plugin.getConf().getDouble("dragon-data.advanced.end-crystal-heal-modify");
		if (isMatchingUUID(dragon, dragonData)) {
			// The amount is set to half the configured value, so 4.0 heals 2.0 per event.
			e.setAmount(NormalHeal / 2);
		}
	}

	private void summonDragon(EnderDragon dragon) {
		MessageManager messageManager = new MessageManager(dragonData, this.plugin);
		messageManager.sendMessageType(MessageType.REGENERATED);
		DragonManager dragonManager = new DragonManager(dragonData);
		dragonManager.onDragonSummon(dragon.getBossBar(), dragon);
		DragonState.setState(DragonState.INPROGRESS);
	}

	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent event) {
		if (event.getDamager() instanceof EnderDragon && event.getEntity() instanceof Player) {
			// The event's own damage is left as it is, and this configured amount is dealt to the
			// player on top of it.
			double newDamage = plugin.getConf().getDouble("dragon-data.advanced.attack_damage_modify");
			((Player) event.getEntity()).damage(newDamage);
		} else if (event.getEntity() instanceof EnderDragon && DragonState.getState() == DragonState.INPROGRESS) {
			EnderDragon dragon = (EnderDragon) event.getEntity();
			if (isMatchingUUID(dragon, dragonData)) {
				if (event.getDamager() instanceof Player) {
					handleDragonDamageEvent(dragon, (Player) event.getDamager(), event.getDamage());
				} else if (event.getDamager() instanceof Projectile) {
					Projectile projectile = (Projectile) event.getDamager();
					// Projectiles count only when a player shot them, and the damage is credited
					// to that player.
					if (!(projectile.getShooter() instanceof Player)) {
						return;
					}
					handleDragonDamageEvent(dragon, (Player) projectile.getShooter(), event.getDamage());
				}
			}
		}
	}

	private void handleDragonDamageEvent(EnderDragon dragon, Player player, Double damage) {
		if (isMatchingUUID(dragon, dragonData)) {
			// Adds the hit to the player's running total; the action bar below shows this hit
			// rounded (7.6 shows as 8), not the total.
			map.put(player, getDamageFor(player) + damage);
			if (this.plugin.getLang().getBoolean("MESSAGES.INTEREACTION.ACTIONBAR.ENABLED")) {
				sendActionbar(player, this.plugin.getLang().getString("MESSAGES.INTEREACTION.ACTIONBAR.DAMAGEBARMESSAGE", true)
						.replaceAll("<name>", Utils.colorize(Utils.translateHexColorCodes(dragonData.getName())))
						.replaceAll("<damage>", String.valueOf(Math.round(damage))));
			}
			handleHalfLifeMessage(dragon);
		}
	}

	public static boolean isMatchingUUID(EnderDragon dragon, DragonData dragonData) {
		UUID dragonUUID = dragonData.getId();
		// Takes the first "uuid" metadata value; a dragon without that metadata never matches.
		UUID expectedUUID = dragon.getMetadata("uuid").isEmpty() ? null
				: (UUID) dragon.getMetadata("uuid").get(0).value();

		return expectedUUID != null && expectedUUID.equals(dragonUUID);
	}

	public static void sendActionbar(Player p, String message) {
		p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(Utils.setPAPI(p, message)));
	}

	private void handleHalfLifeMessage(EnderDragon dragon) {
		// With a configured health of 200, the message fires once when health first reaches 100 or
		// below.
		if (dragon.getHealth() <= dragonData.getHealth() / 2 && !isHalfLifeMessageSent()) {
			MessageManager messageManager = new MessageManager(dragonData, this.plugin);
			messageManager.sendMessageType(MessageType.HALFLIFE);
			setHalfLifeMessageSent(true);
		}
	}
}
