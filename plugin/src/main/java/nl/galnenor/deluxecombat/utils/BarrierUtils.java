/*
 * Helpers for the invisible combat border: sending fake or restored blocks to one player, listing
 * the blocks around a chunk's edge, pushing players away from the border and punishing repeated
 * contact with it. Border contacts are counted on the player's tagger. knockbackPlayer and
 * countInteraction both increment that count. The delayed check in knockbackPlayer and the
 * punishment threshold in countInteraction both read it.
 */
package nl.galnenor.deluxecombat.utils;

import java.util.ArrayList;
import java.util.List;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.enums.MessagesEnum;
import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;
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

public class BarrierUtils {

  private static DeluxeCombat getPlugin() {
    return DeluxeCombat.getInstance();
  }

  /**
   * Filled once in the static block with only the materials supported on the running server
   * version, so isReplaceAble returns false for listed ones that version lacks.
   */
  private static final List<Material> replaceableMaterials = new ArrayList<>();

  static {
    List<XMaterial> mats = new ArrayList<>();
    mats.add(XMaterial.AIR);
    mats.add(XMaterial.WATER);
    mats.add(XMaterial.LAVA);
    mats.add(XMaterial.SUGAR_CANE);
    mats.add(XMaterial.TALL_GRASS);
    mats.add(XMaterial.STRING);
    mats.add(XMaterial.SNOW);
    mats.add(XMaterial.BAMBOO);
    mats.add(XMaterial.BAMBOO_SAPLING);
    mats.add(XMaterial.VINE);
    mats.add(XMaterial.LILY_PAD);
    mats.add(XMaterial.SEA_PICKLE);
    mats.add(XMaterial.TALL_SEAGRASS);
    mats.add(XMaterial.SUNFLOWER);
    mats.add(XMaterial.LADDER);
    mats.stream().filter(XBase::isSupported).forEach(material -> replaceableMaterials.add(material.get()));
  }

  /**
   * A null block means mat is sent as a fake block; a non-null block means the real block at that
   * spot is restored. data only matters on old versions and only when block is null.
   */
  public static void sendBlockChange(Player p, Location loc, Material mat, Block block, byte data) {
    if(getPlugin().isNewMC()) { // New MC
      // With this setting on, the change is sent from a task on the main thread in a later tick
      // instead of immediately on the calling thread.
      if(BooleanSetting.SUPPORT_WORLDGUARD_SEND_BLOCK_CHANGE_SYNC.getValue()) {
        Bukkit.getScheduler().runTask(getPlugin(), () -> {
          if(block == null) {
            p.sendBlockChange(loc, mat.createBlockData());
          } else
            p.sendBlockChange(loc,block.getBlockData());
        });
      } else {
        if(block == null) {
          p.sendBlockChange(loc, mat.createBlockData());
        } else
          p.sendBlockChange(loc,block.getBlockData()); // Reset to old Block
      }
    }else { // Old MC
      if(block == null) {
        p.sendBlockChange(loc, mat, data);
      } else
        p.sendBlockChange(loc, block.getType(), block.getData()); // Reset to old Block
    }
  }

  public static boolean isReplaceAble(Material mat) {
    return replaceableMaterials.contains(mat);
  }

  /**
   *
   * @param c Chunk
   * @param centerY Center Y
   * @param range Range
   * @return List Locations
   */
  public static List<Location> getChunkOutlineBlocks(Chunk c, int centerY, int range) {
    List<Location> locs = new ArrayList<>();
    int xB = 0;
    int zB = 0;

    // Covers 2 times range layers, from centerY-range up to centerY+range-1; with centerY 64 and
    // range 2 that is y 62 to 65, 240 locations in all.
    for(int i = centerY-range; i < centerY+range; i++) { // Vertical Layers
      int y = i;
      // Heights are clamped to 0 and 255, so layers beyond those limits repeat the edge layer and
      // add duplicate locations.
      if(i > 255)
        y = 255;
      if(i < 0)
        y = 0;

      // Each of the four lines takes 15 blocks, starting at a different corner and going round the
      // chunk, so the 60 edge blocks of the 16 by 16 chunk are each listed once per layer.
      for(int ii = 0; ii < 15; ii++) { // Horizontal Layer
        locs.add(c.getBlock(ii,y,zB).getLocation());
        locs.add(c.getBlock(15,y,ii).getLocation());
        locs.add(c.getBlock(15-ii,y,15).getLocation());
        locs.add(c.getBlock(xB,y,15-ii).getLocation());
      }
    }
    return locs;
  }

  /**
   * When c is true the push counts as a border contact. The first counted contact schedules a
   * check 20 ticks later that teleports the player to the PvP location if more contacts followed,
   * then resets the count in every case.
   */
  public static void knockbackPlayer(PVPPlayer p, Vector v, boolean c) {
    p.getMCPlayer().setVelocity(v);
    if(c) {
      p.getTagger().countBorderInteraction();
      // Later contacts within that delay schedule no further checks, since the count is already
      // above 1.
      if(p.getTagger().getBorderCount() <= 1)
        Bukkit.getScheduler().runTaskLater(getPlugin(), new Runnable() {
          public void run() {
            if(p.getTagger().getBorderCount() > 1)
              p.teleportToPVPLocation();
              p.getTagger().resetBorderCount();
            }
          }, 20L);
    }
  }

  public static void knockbackPlayer(PVPPlayer p, Location locPlayer, Location locBlock, boolean c) {
    // A strength of zero turns the push off entirely, including the border count.
    if(DoubleSetting.INVISIBLE_BORDER_STRENGTH.getValue() == 0) return;
    // Points from the block to the player, so the push moves the player away from the border, with
    // length equal to the configured strength.
    Vector v = locPlayer.toVector().subtract(locBlock.toVector()).normalize().multiply(DoubleSetting.INVISIBLE_BORDER_STRENGTH.getValue());
    v = MathUtils.createFiniteVector(v);
    // The push is horizontal only; since setVelocity replaces the velocity, the player's vertical
    // speed becomes zero.
    v.setY(0);
    knockbackPlayer(p, v, c);
  }

  public static void countInteraction(PVPPlayer p) {
    // Counted before any checks, so contacts are tallied even when no punishments are configured.
    p.getTagger().countBorderInteraction();

    if (ListSetting.BARRIER_INTERACT_PUNISHMENTS.getValue().isEmpty()) return;
    // Punishments start once the count reaches BORDER_PUNISHMENT_MIN_COUNT and repeat on every
    // later contact until the count is reset.
    if (p.getTagger().getBorderCount() < IntegerSetting.BORDER_PUNISHMENT_MIN_COUNT.getValue()) return;

    // The Player interacted to many times with the Border and will be punished
    if (ListSetting.BARRIER_INTERACT_PUNISHMENTS.getValue().contains("REFRESH_TAG"))
      p.getTagger().reactivate();

    // Each listed punishment name is checked on its own, so several can apply on one contact.
    if (ListSetting.BARRIER_INTERACT_PUNISHMENTS.getValue().contains("WARNING"))
      getPlugin().getMessageUtils().sendTitle(p.getMCPlayer(),
              MessageManager.formatMessage(MessagesEnum.BORDER_INTERACT_TITLE, null),
              MessageManager.formatMessage(MessagesEnum.BORDER_INTERACT_SUBTITLE, null));

    if (ListSetting.BARRIER_INTERACT_PUNISHMENTS.getValue().contains("BLINDNESS"))
      p.getMCPlayer().addPotionEffect(XPotion.BLINDNESS.buildPotionEffect(100, 1));
    if (ListSetting.BARRIER_INTERACT_PUNISHMENTS.getValue().contains("SLOWNESS"))
      p.getMCPlayer().addPotionEffect(XPotion.SLOWNESS.buildPotionEffect(100, 5));
    // Damage grows with the count: at 4 contacts the player takes 2.0 points.
    if (ListSetting.BARRIER_INTERACT_PUNISHMENTS.getValue().contains("DAMAGE"))
      p.getMCPlayer().damage(p.getTagger().getBorderCount() * 0.5);

    if (ListSetting.BARRIER_INTERACT_PUNISHMENTS.getValue().contains("TELEPORT_TO_ENEMY")) {
      // Teleports to the last player who hit this one, only when a hitter is recorded and resolves
      // to a player.
      if (getPlugin().getCombatUtils().getLastHitter().get(p.getUUID()) != null) {
        Player killer = PlayerUtils.getPlayer(getPlugin().getCombatUtils().getLastHitter().get(p.getUUID()));
        if (killer != null) {
          p.getMCPlayer().teleport(killer);
        }
      }
    }
  }

}
