package org.bukkit.entity;

import java.net.InetSocketAddress;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's org.bukkit.entity.Player: the members the plugin and XSeries call. */
public interface Player extends HumanEntity, Conversable, OfflinePlayer, CommandSender {
    @Override
    String getName();

    String getDisplayName();

    void setDisplayName(String name);

    void setPlayerListName(String name);

    InetSocketAddress getAddress();

    boolean performCommand(String command);

    boolean isSneaking();

    boolean isSprinting();

    void updateInventory();

    void setCompassTarget(Location location);

    @Override
    Location getBedSpawnLocation();

    void sendBlockChange(Location location, BlockData block);

    @Deprecated
    void sendBlockChange(Location location, Material material, byte data);

    <T> void playEffect(Location location, Effect effect, T data);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playSound(Location location, String sound, float volume, float pitch);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void resetTitle();

    boolean canSee(Player player);

    void hidePlayer(Plugin plugin, Player player);

    void showPlayer(Plugin plugin, Player player);

    void setAllowFlight(boolean flight);

    boolean isFlying();

    void setFlying(boolean value);

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);

    int getTotalExperience();

    void setTotalExperience(int exp);

    Spigot spigot();

    /** Spigot's extra player methods. */
    class Spigot {
        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException();
        }

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            throw new UnsupportedOperationException();
        }

        public void respawn() {
            throw new UnsupportedOperationException();
        }
    }
}
