package br.net.fabiozumbi12.RedProtect.Bukkit;

import org.bukkit.entity.Player;

/** Stand-in for RedProtect's Region: its flags and whether one player may attack another inside it. */
public interface Region {
    boolean canPVP(Player attacker, Player victim);

    boolean getFlagBool(String flag);
}
