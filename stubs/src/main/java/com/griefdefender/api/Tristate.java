package com.griefdefender.api;

/** Stand-in for GriefDefender's Tristate: true, false or not set. */
public enum Tristate {
    TRUE, FALSE, UNDEFINED
}
