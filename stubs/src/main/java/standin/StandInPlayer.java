/* Stand-in server (stubs/, see README): a player; op holds every permission, any other player none. */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer extends StandInEntity.Living implements Player {
    private final String name;
    private final boolean op;
    private final Inventory inventory = new Inventory();
    final List<ItemStack> items = new ArrayList<>();

    StandInPlayer(StandInServer server, String name, boolean op, Location location) {
        super(server, EntityType.PLAYER, location, 20);
        this.name = name;
        this.op = op;
    }

    @Override
    protected String label() {
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[chat " + name + "] ", message);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound " + name + "] " + sound + " " + volume + " " + pitch);
    }

    @Override
    protected void die() {
        dead = true;
        server.print("[death] " + name);
    }

    void teleport(Location location) {
        this.location = location;
    }

    @Override
    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                sendMessage(new BaseComponent[] {component});
            }

            @Override
            public void sendMessage(BaseComponent... components) {
                sendMessage(ChatMessageType.CHAT, components);
            }

            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                String kind = position == ChatMessageType.ACTION_BAR ? "actionbar" : "chat";
                server.print("[" + kind + " " + name + "] ", BaseComponent.toLegacyText(components));
            }
        };
    }

    private class Inventory implements PlayerInventory {
        private ItemStack hand;

        @Override
        public ItemStack getItemInHand() {
            return hand;
        }

        @Override
        public void setItemInHand(ItemStack stack) {
            hand = stack;
        }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
            for (ItemStack stack : stacks) {
                // Unlike Bukkit, stacks are appended without slot limits or merging, and the
                // returned map is always empty, so no leftovers are ever reported.
                items.add(stack);
                server.print("[item " + name + "] ", stack.toString());
            }
            return new HashMap<>();
        }
    }
}
