package org.bukkit.entity;

/** Stand-in for Bukkit's org.bukkit.entity.EntityType: the types the plugin, its settings and XSeries name. */
public enum EntityType {
    PLAYER(Player.class),
    ITEM(Item.class),
    EXPERIENCE_ORB(ExperienceOrb.class),
    ARMOR_STAND(ArmorStand.class),
    ARROW(Arrow.class),
    SPECTRAL_ARROW(SpectralArrow.class),
    TRIDENT(Trident.class),
    SNOWBALL(Snowball.class),
    EGG(Egg.class),
    ENDER_PEARL(EnderPearl.class),
    FISHING_BOBBER(FishHook.class),
    POTION(ThrownPotion.class),
    PRIMED_TNT(Entity.class),
    END_CRYSTAL(Entity.class),
    FIREWORK_ROCKET(Entity.class),
    MINECART(Entity.class),
    LIGHTNING(LightningStrike.class),
    ZOMBIE(Monster.class),
    HUSK(Monster.class),
    DROWNED(Monster.class),
    SKELETON(Monster.class),
    STRAY(Monster.class),
    WITHER_SKELETON(Monster.class),
    CREEPER(Monster.class),
    SPIDER(Monster.class),
    CAVE_SPIDER(Monster.class),
    SILVERFISH(Monster.class),
    ENDERMITE(Monster.class),
    ENDERMAN(Monster.class),
    BLAZE(Monster.class),
    WITCH(Monster.class),
    WITHER(Monster.class),
    PHANTOM(LivingEntity.class),
    GHAST(LivingEntity.class),
    SLIME(LivingEntity.class),
    SHULKER(LivingEntity.class),
    ENDER_DRAGON(LivingEntity.class),
    IRON_GOLEM(LivingEntity.class),
    VILLAGER(LivingEntity.class),
    WOLF(Wolf.class),
    COW(Animals.class),
    PIG(Animals.class),
    SHEEP(Animals.class),
    CHICKEN(Animals.class),
    BEE(Animals.class),
    SKELETON_HORSE(Animals.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Many types here give a broad interface, such as Entity, Monster or Animals, where Bukkit's
     * gives the specific one, such as Zombie for ZOMBIE.
     */
    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }
}
