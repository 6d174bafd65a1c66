package nl.galnenor.deluxecombat.objects;

/**
 * One opponent in a kill recap. Dealt is what this opponent did to the recap's owner, taken is
 * what the owner did to this opponent.
 */
public class Damager {

    private final String uuid;
    private final String name;
    private double damage_dealt, damage_taken;

    public Damager(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public double getDamageDealt() {
        return KillRecap.round(damage_dealt);
    }

    public double getDamageTaken() {
        return KillRecap.round(damage_taken);
    }

    public void addDamageDealt(double dmg) {
        damage_dealt += dmg;
    }

    public void addDamageTaken(double dmg) {
        damage_taken += dmg;
    }
}
