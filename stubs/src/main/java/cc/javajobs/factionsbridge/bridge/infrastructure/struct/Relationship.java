package cc.javajobs.factionsbridge.bridge.infrastructure.struct;

/** Stand-in for FactionsBridge's Relationship: how two factions stand. */
public enum Relationship {
    MEMBER, ALLY, TRUCE, ENEMY, NONE
}
