package cc.javajobs.factionsbridge.bridge.infrastructure.struct;

/** Stand-in for FactionsBridge's Faction: its id, whether it is the wilderness, and its relation to another. */
public interface Faction {
    String getId();

    boolean isWilderness();

    Relationship getRelationshipTo(Faction other);
}
