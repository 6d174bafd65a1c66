/*
 * Three tag kinds, PLAYER, ENTITY and ENVIROMENT, carrying no data.
 */
package nl.galnenor.deluxecombat.enums;

public enum TagType {
    PLAYER,ENTITY,ENVIROMENT;
}
