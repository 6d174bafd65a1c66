package nl.galnenor.deluxecombat.objects;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.StringSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.utils.NBTUtils;
import nl.galnenor.deluxecombat.utils.PlayerUtils;
import nl.galnenor.deluxecombat.worker.WorkLoad;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/**
 * A corpse is an armor stand wearing a tagged head that holds the dead player's inventory. It is
 * spawned through the WorkLoad compute step.
 */
public class Corpse implements WorkLoad {

    /**
     * NBT keys stored on the helmet item. The helmet is the only way a stand is recognised as a
     * corpse.
     */
    public static final String CORPSE_IDENTIFIER = "deluxecombat-corpse-id",
            CORPSE_VALID_UNTIL = "deluxecombat-corpse-valid-until";

    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private static ItemUtils getIU() {
        return getPlugin().getItemUtils();
    }

    private ArmorStand as;
    private UUID owner, id;
    private Inventory inv; //armorstand inventory
    private ItemStack chestplate, item_in_hand; //original stored items which are for the armor stand
    private Location loc; //original location
    private String world; //original world name
    private List<UUID> allowed_to_open;

    /**
     * Lower bound for the downward search for solid ground in compute.
     */
    public static int lowest_y = 1;

    public Corpse(UUID owner, Inventory inv, ItemStack chestplate, ItemStack item_in_hand, Location loc, List<UUID> allowed_to_open) {
        this.id = UUID.randomUUID(); //used as NBT tag to identify the armor stand.

        this.owner = owner;
        this.inv = inv;
        this.chestplate = chestplate;
        this.item_in_hand = item_in_hand;
        this.loc = loc;
        world = loc.getWorld().getName();
        this.allowed_to_open = allowed_to_open;

    }

    public OfflinePlayer getOwner() {
        return Bukkit.getOfflinePlayer(this.owner);
    }

    public UUID getId() {
        return this.id;
    }

    public void spawnCorpse() {
        this.compute();
    }

    /**
     * Adds fixed offsets in radians to the current pose. The change is not absolute, so calling
     * this twice on a stand doubles the tilt.
     */
    public static void adjustAngle(final ArmorStand as) {
        if (as == null) return;

        EulerAngle angle_head = as.getHeadPose();
        EulerAngle angle_body = as.getBodyPose();
        EulerAngle angle_left_arm = as.getLeftArmPose();
        EulerAngle angle_right_arm = as.getRightArmPose();

        EulerAngle newAngleHead = angle_head.add(0.49f, 0.22f, 0.9f);
        EulerAngle newAngleBody = angle_body.add(1.3f, 0.16f, 0);
        EulerAngle newAngleLeftArm = angle_left_arm.add(4.86f, 0, 0);
        EulerAngle newAngleRightArm = angle_right_arm.add(4.86f, 0.2f, 0);

        as.setHeadPose(newAngleHead);
        as.setBodyPose(newAngleBody);
        as.setLeftArmPose(newAngleLeftArm);
        as.setRightArmPose(newAngleRightArm);
    }


    /**
     * Any failed check returns without spawning a stand. Items are dropped only in the liquid
     * case.
     */
    @Override
    public void compute() {
        //Checks
        if (BooleanSetting.SUPPORT_WORLDGUARD_CORPSES_ONLY_IN_ALLOWED_REGIONS.getValue() &&
                getPlugin().getHookManager().getHookWorldguard() && !getPlugin().getHookManager().getWorldGuard().isInValidRegion(loc)) {
            return;
        }

        if (BooleanSetting.CORPSES_DESPAWN_EMPTY_INVENTORY.getValue() && isInventoryEmpty()) {
            return;
        }

        Block b = loc.getBlock();

        // Location.add changes loc in place, so the stored location moves down with the search. If
        // nothing solid is found by lowest_y, no corpse is spawned.
        if (!b.getType().isSolid()) {
            while (!b.getType().isSolid() && loc.getBlockY() >= Corpse.lowest_y) {
                b = this.loc.add(0, -1, 0).getBlock();
            }

            if (!b.getType().isSolid()) return;
        }


        //Check if lava or water is on top.
        if (BooleanSetting.CORPSES_DESPAWN_IN_LIQUIDS.getValue()) {
            // This also moves loc up one block in place. After this check, loc is the block above
            // the ground rather than the ground itself.
            Block above = this.loc.add(0, +1, 0).getBlock();
            if (above.isLiquid() && (above.getType() == XMaterial.LAVA.get() || above.getType() == XMaterial.WATER.get())) {
                if (BooleanSetting.CORPSES_DROP_ITEMS_AFTER_REMOVAL.getValue()) {
                    for (ItemStack itemStack : this.getInventory()) {
                        if (itemStack != null && itemStack.getType() != XMaterial.AIR.get()) {
                            above.getWorld().dropItem(above.getLocation(), itemStack);
                        }
                    }
                }
                return;
            }
        }


        OfflinePlayer player = this.getOwner();

        if (player == null) return;

        as = (ArmorStand) this.loc.getWorld().spawnEntity(b.getLocation().add(0, -0.25, 0), EntityType.ARMOR_STAND);

        HashMap<String, String> placeholders = new HashMap<>();
        placeholders.put("%player%", player.getName());
        List<String> str_list = MessageManager.formatMessageList(MessagesEnum.CORPSES_MESSAGES, placeholders);


        // A random line from the configured list becomes the stand's visible name.
        String option = getPlugin().getRandomObjectFromList(str_list);
        as.setCustomName(ChatColor.translateAlternateColorCodes('&', option));
        as.setCustomNameVisible(true);


        as.setArms(true);
        as.setBasePlate(false);
        as.setGravity(false);

        // Older servers lack setInvulnerable. The error is swallowed, and the stand stays
        // vulnerable there.
        try {
            as.setInvulnerable(true);
        } catch (NoSuchMethodError ignored) {

        }


        String hash = "";

        // "NONE" uses the owner's UUID. An override longer than 32 characters is taken as a
        // texture hash. Anything else is resolved as a player name to a UUID.
        if (StringSetting.CORPSES_HEAD_OWNER_OVERRIDE.getValue().equalsIgnoreCase("NONE")) {
            hash = player.getUniqueId().toString();
        } else {
            String override = getPlugin().getMessageUtils().replacePlaceholders(player, StringSetting.CORPSES_HEAD_OWNER_OVERRIDE.getValue());
            if (override.length() > 32) {
                hash = override; //Assuming is hash.
            } else {
                //compute uuid.
                UUID uuid = null;

                if (PlayerUtils.getPlayer(override) != null) {
                    uuid = PlayerUtils.getPlayer(override).getUniqueId();
                } else {
                    OfflinePlayer op = Bukkit.getOfflinePlayer(override);
                    if (op != null) {
                        uuid = op.getUniqueId();
                    }
                }

                hash = uuid.toString();
            }
        }

        setHelmet(as, hash);
        as.setChestplate(this.chestplate);

        //adjust angle
        adjustAngle(as);

        as.setVisible(true);
        as.setItemInHand(item_in_hand);


    }

    /**
     * Cleaner way to get corpse head texture.
     *
     * @param armorStand assigned stand to give new head texture to
     * @param hash       texture hash or uuid of the head owner
     */
    private void setHelmet(ArmorStand armorStand, String hash) {
        // A UUID string is 36 characters, so both UUIDs and hashes pass this check. A shorter
        // value leaves the stand without a helmet, so isCorpse and the cleanup never see it.
        if (hash.length() > 32) { //values of 32 characters or less are skipped.

            CompletableFuture<ItemStack> future = getIU().buildSkullFromHash("", hash, "");
            // The tag is applied when the skull build completes. The helmet is then set on the
            // main server thread. Until then, the stand carries no corpse tag.
            future.thenAccept(stack -> {
                applyNBT(stack);
                Bukkit.getScheduler().runTask(getPlugin(), () -> {
                    armorStand.setHelmet(stack);
                });
            });


        }

    }

    private void applyNBT(ItemStack stack) {
        // The setting is in seconds, e.g. 300 gives now + 300,000 ms. Zero or less stores -1, for
        // which isValid always returns false.
        int remove_after = IntegerSetting.CORPSES_REMOVE_AFTER.getValue();

        // UUID, This is used in multiple places..
        NBTUtils.setUUID(stack, CORPSE_IDENTIFIER, this.getId());

        //Using millisec considering the shorter time.
        NBTUtils.setLong(stack, CORPSE_VALID_UNTIL, remove_after <= 0 ? -1L : System.currentTimeMillis() + (remove_after * 1000L));

    }

    /**
     * Clearing the reference makes isSpawned false, so a second call does nothing.
     */
    public void remove() {
        if (isSpawned()) {
            as.remove();
            as = null;
        }
    }

    public String getWorldName() {
        return this.world;
    }

    public Inventory getInventory() {
        return this.inv;
    }

    public ArmorStand getArmorStand() {
        return this.as;
    }

    public Location getLocation() {
        return this.loc;
    }

    public List<UUID> getAllowedToOpen() {
        return this.allowed_to_open;
    }

    public boolean isSpawned() {
        return this.as != null;
    }

    //whether the chunk holding the corpse is loaded.
    public boolean isChunkInUse() {
        // Shifting by 4 turns block coordinates into 16-block chunk coordinates, e.g. x = 35
        // becomes 2 and x = -1 becomes -1.
        return this.loc.getWorld().isChunkLoaded(this.loc.getBlockX() >> 4, this.loc.getBlockZ() >> 4);
    }

    /**
     * Empty means every slot is null or AIR. The count is compared with the inventory size.
     */
    public boolean isInventoryEmpty() {
        final int size = this.getInventory().getSize();
        int checkingOn = 0;


        for (final ItemStack item : this.getInventory().getContents()) {
            if (item == null || item.getType().equals(Material.AIR)) {
                checkingOn++;
            }
        }

        return checkingOn == size;
    }

    /**
     * Gets the corpse id by identifying a corpse through a NBT tag from the helmet value
     *
     * @param as What ArmorStand to look at.
     * @return the id from the armor stand.
     */
    public static UUID getIdByArmorStand(final ArmorStand as) {
        if (!isCorpse(as)) return null;
        final EntityEquipment ee = as.getEquipment();
        if (ee != null && !getIU().isNullOrAir(as.getEquipment().getHelmet())) {
            return NBTUtils.getUuidValue(ee.getHelmet(), CORPSE_IDENTIFIER);
        }
        return null;
    }

    /**
     * To make sure that we have a armor stand which was spawned by a corpse
     *
     * @param as What ArmorStand to look at.
     * @return true if the helmet carries the corpse tag.
     */

    public static boolean isCorpse(final ArmorStand as) {
        if (as != null && as.getEquipment() != null && !getIU().isNullOrAir(as.getEquipment().getHelmet())) {
            return NBTUtils.hasKey(as.getEquipment().getHelmet(), CORPSE_IDENTIFIER);
        }
        return false;
    }

    /**
     * Checks if the armor stand's valid-until time has not passed yet.
     *
     * @param as ArmorStand to check for
     * @return true if it is a corpse whose valid-until time is not in the past.
     */
    public static boolean isValid(final ArmorStand as) {
        if (!isCorpse(as)) return false;
        final EntityEquipment ee = as.getEquipment();
        if (ee != null && !getIU().isNullOrAir(as.getEquipment().getHelmet())) {
            // The valid-until time counts as still valid at exactly the current millisecond.
            return NBTUtils.getLongValue(ee.getHelmet(), CORPSE_VALID_UNTIL) >= System.currentTimeMillis();
        }
        return false;
    }

    /**
     * Removes every corpse armor stand in the world.
     *
     * @return the number of removed armor stands.
     */
    public static int findAndRemoveDeadCorpses(World w) {
        // Removes every tagged corpse stand in the world, whether or not its valid-until time has
        // passed.
        int removed = 0;

        for (final ArmorStand entity : w.getEntitiesByClass(ArmorStand.class)) {
            if (isCorpse(entity)) {
                entity.remove();
                removed++;
            }

        }
        return removed;
    }
}
