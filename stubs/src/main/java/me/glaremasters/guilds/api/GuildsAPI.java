package me.glaremasters.guilds.api;

import org.bukkit.OfflinePlayer;

import me.glaremasters.guilds.guild.Guild;

/** Stand-in for Guilds' GuildsAPI: the guild of a player. */
public interface GuildsAPI {
    /** The player's guild, or null. */
    Guild getGuild(OfflinePlayer player);
}
