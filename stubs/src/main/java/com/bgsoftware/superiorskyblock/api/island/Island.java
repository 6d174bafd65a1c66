package com.bgsoftware.superiorskyblock.api.island;

import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

/** Stand-in for SuperiorSkyblock2's Island: its settings, members and coop players. */
public interface Island {
    boolean hasSettingsEnabled(IslandFlag flag);

    boolean isMember(SuperiorPlayer player);

    boolean isCoop(SuperiorPlayer player);
}
