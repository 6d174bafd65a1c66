package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.ExperienceOrb: the members the plugin calls. */
public interface ExperienceOrb extends Entity {
    int getExperience();

    void setExperience(int value);
}
