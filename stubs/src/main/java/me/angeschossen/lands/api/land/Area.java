package me.angeschossen.lands.api.land;

/** Stand-in for Lands' Area: the part of a land a location is in (the stand-in has one area per land). */
public interface Area {
    Land getLand();
}
