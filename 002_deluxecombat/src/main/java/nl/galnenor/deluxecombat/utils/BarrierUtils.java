package nl.galnenor.deluxecombat.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.DoubleSetting;
import nl.galnenor.deluxecombat.enums.config.settings.IntegerSetting;
import nl.galnenor.deluxecombat.enums.config.settings.ListSetting;
import nl.galnenor.deluxecombat.language.MessageManager;
import nl.galnenor.deluxecombat.objects.PVPPlayer;
import nl.galnenor.deluxecombat.shaded.xseries.XMaterial;
import nl.galnenor.deluxecombat.shaded.xseries.XPotion;
import nl.galnenor.deluxecombat.shaded.xseries.base.XBase;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Helpers for the fake chunk border: fake block changes, outline locations, knockback and
 * punishments for touching it.
 */
public class BarrierUtils {


    private static DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    //Class can be used to get to the outline of a chunk.

    private static final List<Material> replaceableMaterials = new ArrayList<>();

    static {
        //This creates a list of all replaceable materials.
        List<XMaterial> materials = new ArrayList<>();
        // Materials unknown to this server version are filtered out below, so only supported ones
        // reach replaceableMaterials.
        materials.add(XMaterial.AIR);
        materials.add(XMaterial.WATER);
        materials.add(XMaterial.LAVA);
        materials.add(XMaterial.SUGAR_CANE);
        materials.add(XMaterial.TALL_GRASS);
        materials.add(XMaterial.STRING);
        materials.add(XMaterial.SNOW);
        materials.add(XMaterial.BAMBOO);
        materials.add(XMaterial.BAMBOO_SAPLING);
        materials.add(XMaterial.VINE);
        materials.add(XMaterial.LILY_PAD);
        materials.add(XMaterial.SEA_PICKLE);
        materials.add(XMaterial.TALL_SEAGRASS);
        materials.add(XMaterial.SUNFLOWER);
        materials.add(XMaterial.LADDER);
        //Add the ones supported by this server version to the real materials.
        materials.stream().filter(XBase::isSupported).forEach( xm-> replaceableMaterials.add(xm.get()));
    }

    /**
     * Sends a fake signal to a player of a block change.
     * @param block
     * @param type - Fallback material
     * @param data - Fallback data, only used on old versions
     */
    @SuppressWarnings("deprecation")
    public static void sendBlockChange(Player player, Location loc, Material type, Block block, byte data) {
        // On new versions block states travel as BlockData, so the data byte is ignored and type
        // is used only when block is null.
        if(getPlugin().isNewMC()) {
            //The BlockData keeps all the information about a block with its states.
            if(block==null) {
                player.sendBlockChange(loc, type.createBlockData());
                //Return and do not execute old method.
                return;
            }else {
                player.sendBlockChange(loc, block.getBlockData());
                return;
            }
        }
        //Old method
        if(block == null) {
            // Old versions take a material plus a legacy data byte. When a block is given, its own
            // type and data replace the fallbacks.
            player.sendBlockChange(loc, type, data);
        }else {
            player.sendBlockChange(loc, block.getType(), block.getData());
        }
    }



    public static boolean isReplaceAble(Material m) {
        return replaceableMaterials.contains(m);
    }


    /**
     * Returns a list of all the outlined block locations in a chunk.
     * @param c Chunk to get outline from
     * @param centerY Y Center of the block list
     * @param beamHeight To count above and below to get the full block.
     */
    public static List<Location> getChunkOutlineBlocks(Chunk c, int centerY, int beamHeight) {
        List<Location> toReturn = new ArrayList<>();

        //These will be used as the X/Z coord.
        int a = 0, b = 0;

        // The range is half-open and gives 2*beamHeight layers, so centerY 64 with beamHeight 3
        // covers y 61 to 66. Layers clamped to 0 or 255 repeat the same locations.
        for(int y = centerY-beamHeight; y < centerY+beamHeight; y++) {
            //Clamp the height to 0-255.
            int cY = (y > 255) ? 255 : (y < 0) ? 0 : y;
            // Each side takes 15 blocks starting from a different corner, so the four sides cover
            // the 60 edge blocks of a 16x16 chunk once each. Six layers give 360 locations.
            for(int i = 0; i < 15; i++) {
                toReturn.add(c.getBlock(i, cY, b).getLocation());
                toReturn.add(c.getBlock(15, cY, a+i).getLocation());
                toReturn.add(c.getBlock(15-i, cY, 15).getLocation());
                toReturn.add(c.getBlock(a, cY, 15-i).getLocation());
            }
        }

        return toReturn;
    }

    /**
     * Sets the velocity of the player and optionally counts the border interaction.
     * @param player
     * @param velocity
     * @param countBorder
     */
    public static void knockbackPlayer(PVPPlayer player, Vector velocity, boolean countBorder) {
        //Knockback the player.
        player.getMCPlayer().setVelocity(velocity);

        if(countBorder) {
            //Count the border interaction.
            player.getTagger().countBorderInteraction();

            //Check the border count again a second later
            if(player.getTagger().getBorderCount() <= 1) {
                // Only an interaction that leaves the count at 1 or below schedules this check;
                // later hits within that second only raise the count. Twenty ticks later, a count
                // above 1 sends the player back to the PVP location, and the count is reset either
                // way.
                Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        if(player.getTagger().getBorderCount() > 1) {
                            //Teleport back to the PVP location
                            player.teleportToPVPLocation();
                        }
                        //Reset border count.
                        player.getTagger().resetBorderCount();
                    }
                }, 20L);
            }
        }
    }

    public static void knockbackPlayer(PVPPlayer player, Location location, Location center, boolean countBorder) {
        // A strength of 0 returns before any knockback, so the interaction is not counted either.
        if(DoubleSetting.INVISIBLE_BORDER_STRENGTH.getValue() == 0.0) { return; }

        //Push the player horizontally away from the center.
        Vector v = MathUtils.createFiniteVector(location.toVector().subtract(center.toVector()).normalize().multiply(DoubleSetting.INVISIBLE_BORDER_STRENGTH.getValue()))
                .setY(0);
        // Y is zeroed after normalizing and scaling, so the horizontal push is below the
        // configured strength when location and center differ in height.
        knockbackPlayer(player, v, countBorder);
    }

    /**
     * Counts a border interaction and applies the configured punishments.
     * @param player
     */
    public static void countInteraction(PVPPlayer player) {
        // The interaction is counted before the punishment checks, so the count rises even when no
        // punishment applies.
        player.getTagger().countBorderInteraction();

        List<String> punishmentTypes = ListSetting.BARRIER_INTERACT_PUNISHMENTS.getValue();

        if(punishmentTypes.isEmpty()) {
            return; //We don't care
        }

        //This is only till the border count gets to the defined limit.
        if(player.getTagger().getBorderCount() < IntegerSetting.BORDER_PUNISHMENT_MIN_COUNT.getValue()) {
            return; //When not all the conditions are suitable.
        }

        // The punishments are independent, and every listed one is applied in this order.
        if(punishmentTypes.contains("REFRESH_TAG")) {
            //Refresh the tag.
            player.getTagger().reactivate();
        }
        if(punishmentTypes.contains("WARNING")) {
            //Warn the player.
            getPlugin().sendTitle(player.getMCPlayer(), 
                    MessageManager.formatMessage(MessagesEnum.BORDER_INTERACT_TITLE, null),
                    MessageManager.formatMessage(MessagesEnum.BORDER_INTERACT_SUBTITLE, null));
        }
        if(punishmentTypes.contains("BLINDNESS")) {
            //Blindness
            player.getMCPlayer().addPotionEffect(XPotion.BLINDNESS.buildPotionEffect(100, 1));
        }
        if(punishmentTypes.contains("SLOWNESS")) {
            //Slowness
            player.getMCPlayer().addPotionEffect(XPotion.SLOWNESS.buildPotionEffect(100, 5));
        }
        // Damage grows with the count, so a count of 4 deals 2.0.
        if(punishmentTypes.contains("DAMAGE")) {
            //Damage 
            player.getMCPlayer().damage(player.getTagger().getBorderCount()*0.5);
        }
        if(punishmentTypes.contains("TELEPORT_TO_ENEMY")) {
            // The last hitter is looked up by this player's UUID. If no enemy player is found,
            // nothing happens.
            if(getPlugin().getCombatUtils().getLastHitter().get(player.getUUID())!=null){
                //Get the player object of the enemy
                Player enemy = PlayerUtils.getPlayer((UUID) getPlugin().getCombatUtils().getLastHitter().get(player.getUUID()));
                if(enemy!=null) {
                    //Teleport to the enemy
                    player.getMCPlayer().teleport(enemy);
                }
            }
        }
    }

}
