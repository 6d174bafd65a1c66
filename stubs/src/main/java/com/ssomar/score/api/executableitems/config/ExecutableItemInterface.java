package com.ssomar.score.api.executableitems.config;

/** Stand-in for SCore's com.ssomar.score.api.executableitems.config.ExecutableItemInterface: one configured ExecutableItem. */
public interface ExecutableItemInterface {

    String getId();

    /** Whether the item stays with its owner on death (the keepItemOnDeath option). */
    boolean hasKeepItemOnDeath();
}
