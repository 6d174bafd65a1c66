package net.sacredlabyrinth.Phaed.PreciousStones.field;

/** Stand-in for PreciousStones' net.sacredlabyrinth.Phaed.PreciousStones.field.FieldFlag: what a field does. */
public enum FieldFlag {
    PREVENT_USE,
    PREVENT_PVP,
    PREVENT_DESTROY,
    PREVENT_PLACE,
    PREVENT_ENTRY
}
