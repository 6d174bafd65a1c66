package nl.galnenor.deluxecombat.objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.language.MessageManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/**
 * The record of one player's fight. Every PvP hit adds to the owner's totals and to the entry of
 * the opponent; DeathLogic fills in the killer's side when the owner dies.
 */
public class KillRecap {

    private final String victim;
    private final Map<UUID, Damager> damagers = new LinkedHashMap<>();
    private double damage_dealt, damage_taken, hearts_left;
    private Damager killer;
    private ItemStack killer_weapon;
    private String date;
    private Location location;
    private Collection<PotionEffect> potion_effects = new ArrayList<>();

    public KillRecap(String victim) {
        this.victim = victim;
    }

    static double round(double d) {
        return Math.round(d * 100.0) / 100.0;
    }

    private Damager getDamager(UUID uuid) {
        return damagers.computeIfAbsent(uuid, id -> new Damager(id.toString(), Bukkit.getOfflinePlayer(id).getName()));
    }

    /**
     * The owner was hit by the given player.
     */
    public void addDamageTaken(UUID damager, double dmg) {
        damage_taken += dmg;
        getDamager(damager).addDamageDealt(dmg);
    }

    /**
     * The owner hit the given player.
     */
    public void addDamageDealt(UUID victim, double dmg) {
        damage_dealt += dmg;
        getDamager(victim).addDamageTaken(dmg);
    }

    public String getVictim() {
        return victim;
    }

    public Map<UUID, Damager> getDamagers() {
        return damagers;
    }

    public double getDamageDealt() {
        return round(damage_dealt);
    }

    public double getDamageTaken() {
        return round(damage_taken);
    }

    public Damager getKiller() {
        return killer;
    }

    public void setKiller(Damager killer) {
        this.killer = killer;
    }

    public ItemStack getKillerWeapon() {
        return killer_weapon;
    }

    /**
     * A copy is kept, so later changes to the item in hand don't show in the recap.
     */
    public void setKillerWeapon(ItemStack weapon) {
        this.killer_weapon = weapon == null ? null : weapon.clone();
    }

    public String getKillerWeaponName() {
        if (killer_weapon == null) return "";
        if (killer_weapon.getItemMeta() != null && killer_weapon.getItemMeta().getDisplayName() != null && !killer_weapon.getItemMeta().getDisplayName().isEmpty())
            return killer_weapon.getItemMeta().getDisplayName();
        return killer_weapon.getType().toString().replaceAll("_", " ").toLowerCase();
    }

    public double getHeartsLeft() {
        return round(hearts_left);
    }

    public void setHeartsLeft(double hearts_left) {
        this.hearts_left = hearts_left;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location == null ? null : location.clone();
    }

    /**
     * Keeps the potion effects active on the killer (the inventory's holder) at the kill.
     */
    public void setKillerInv(PlayerInventory inv) {
        if (inv.getHolder() instanceof LivingEntity)
            potion_effects = new ArrayList<>(((LivingEntity) inv.getHolder()).getActivePotionEffects());
    }

    /**
     * The recap shows nothing of the victim's inventory, so nothing is kept.
     */
    public void setKilledInv(PlayerInventory inv) {
    }

    public Collection<PotionEffect> getPotionEffects() {
        return potion_effects;
    }

    /**
     * One KILL_RECAP_ASSISTANT_LORE line per opponent other than the killer, joined by "=".
     */
    public String getAssistantsLore() {
        StringBuilder lore = new StringBuilder();
        for (Damager d : damagers.values()) {
            if (killer != null && d.getUUID().equals(killer.getUUID())) continue;
            HashMap<String, String> ph = new HashMap<>();
            ph.put("%assistant%", d.getName());
            ph.put("%damage_dealt%", d.getDamageDealt() + "");
            ph.put("%damage_taken%", d.getDamageTaken() + "");
            lore.append("=").append(MessageManager.formatMessage(MessagesEnum.KILL_RECAP_ASSISTANT_LORE, ph));
        }
        return lore.toString();
    }

    /**
     * One KILL_RECAP_POTIONEFFECT_LORE line per effect, joined by "=".
     */
    public String getEffectsLore() {
        StringBuilder lore = new StringBuilder();
        for (PotionEffect effect : potion_effects) {
            HashMap<String, String> ph = new HashMap<>();
            ph.put("%effect%", effect.getType().getName().replaceAll("_", " ").toLowerCase());
            ph.put("%level%", (effect.getAmplifier() + 1) + "");
            ph.put("%duration%", (effect.getDuration() / 20) + "");
            lore.append("=").append(MessageManager.formatMessage(MessagesEnum.KILL_RECAP_POTIONEFFECT_LORE, ph));
        }
        return lore.toString();
    }
}
