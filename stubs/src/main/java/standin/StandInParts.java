/* Stand-in server (stubs/, see README): the console, the main scoreboard, item metas, and SpigotMC's update API. */
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

final class StandInParts {
    private StandInParts() {
    }

    static class Console implements ConsoleCommandSender {
        private final StandInServer server;

        Console(StandInServer server) {
            this.server = server;
        }

        @Override
        public void sendMessage(String message) {
            server.print("[console] ", message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public CommandSender.Spigot spigot() {
            return new CommandSender.Spigot() {
                @Override
                public void sendMessage(BaseComponent component) {
                    sendMessage(new BaseComponent[] {component});
                }

                @Override
                public void sendMessage(BaseComponent... components) {
                    server.print("[console] ", BaseComponent.toLegacyText(components));
                }
            };
        }
    }

    static class Board implements ScoreboardManager, Scoreboard {
        private final StandInServer server;
        private final Map<String, Team> teams = new HashMap<>();

        Board(StandInServer server) {
            this.server = server;
        }

        @Override
        public Scoreboard getMainScoreboard() {
            return this;
        }

        @Override
        public Team registerNewTeam(String name) {
            if (teams.containsKey(name)) {
                throw new IllegalArgumentException("Team name '" + name + "' is already in use");
            }
            Set<String> entries = new HashSet<>();
            Team team = new Team() {
                @Override
                public void setColor(ChatColor color) {
                    // A null color throws NullPointerException here, where Bukkit rejects it with
                    // IllegalArgumentException; the color is only printed, not applied to members'
                    // names.
                    if (!color.isColor() && color != ChatColor.RESET) {
                        throw new IllegalArgumentException("Color cannot be null or a format");
                    }
                    server.print("[team " + name + "] color " + color.name());
                }

                @Override
                public void addEntry(String entry) {
                    // Bukkit moves an entry out of any other team on the same scoreboard, but here
                    // the set is per team, so one entry can sit in several teams.
                    entries.add(entry);
                }
            };
            teams.put(name, team);
            return team;
        }

        @Override
        public Team getTeam(String teamName) {
            return teams.get(teamName);
        }
    }

    static class Meta implements ItemMeta, ItemFactory {
        private String displayName;
        private List<String> lore;

        @Override
        public ItemMeta getItemMeta(Material material) {
            // Every material gets a fresh meta here, AIR included, where Bukkit's factory returns
            // null for AIR.
            return new Meta();
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public List<String> getLore() {
            return lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public Meta clone() {
            Meta meta = new Meta();
            meta.displayName = displayName;
            meta.setLore(lore);
            return meta;
        }

        @Override
        public String toString() {
            return "\"" + displayName + "\"" + (lore == null ? "" : " " + lore);
        }
    }

    /** SpigotMC's update API, answered here with the system property spigot.version; refused when it is unset. */
    static final class SpigotApi extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new HttpsURLConnection(url) {
                @Override
                public InputStream getInputStream() throws IOException {
                    String version = System.getProperty("spigot.version");
                    // The path and query are ignored, so any request to this host gets the same
                    // version text, whatever resource it names.
                    if (version == null || !"api.spigotmc.org".equals(url.getHost())) {
                        throw new ConnectException("Connection refused: " + url.getHost());
                    }
                    return new ByteArrayInputStream(version.getBytes(StandardCharsets.UTF_8));
                }

                @Override
                public void connect() {
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }

                @Override
                public String getCipherSuite() {
                    return null;
                }

                @Override
                public Certificate[] getLocalCertificates() {
                    return null;
                }

                @Override
                public Certificate[] getServerCertificates() {
                    return null;
                }
            };
        }
    }
}
