package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

/** Stand-in for Bukkit's org.bukkit.entity.Entity: the members the plugin and XSeries call. */
public interface Entity extends Metadatable {
    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    int getEntityId();

    EntityType getType();

    String getName();

    boolean teleport(Location location);

    boolean teleport(Entity destination);

    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean isOnGround();

    float getFallDistance();

    void setFallDistance(float distance);

    int getFireTicks();

    void setFireTicks(int ticks);

    boolean isInsideVehicle();

    void remove();

    boolean isDead();

    boolean isValid();

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    boolean isGlowing();

    void setGlowing(boolean flag);

    boolean isInvulnerable();

    void setInvulnerable(boolean flag);

    void setGravity(boolean gravity);

    void playEffect(EntityEffect type);

    EntityDamageEvent getLastDamageCause();

    void setLastDamageCause(EntityDamageEvent event);
}
