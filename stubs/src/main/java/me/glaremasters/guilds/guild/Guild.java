package me.glaremasters.guilds.guild;

import java.util.List;
import java.util.UUID;

/** Stand-in for Guilds' Guild: its id and the ids of its allied guilds. */
public interface Guild {
    UUID getId();

    List<UUID> getAllies();
}
