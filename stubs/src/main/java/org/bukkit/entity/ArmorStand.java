package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

/** Stand-in for Bukkit's org.bukkit.entity.ArmorStand: the members the plugin calls. */
public interface ArmorStand extends LivingEntity {
    @Deprecated
    void setItemInHand(ItemStack item);

    @Deprecated
    void setChestplate(ItemStack item);

    @Deprecated
    void setHelmet(ItemStack item);

    EulerAngle getHeadPose();

    void setHeadPose(EulerAngle pose);

    EulerAngle getBodyPose();

    void setBodyPose(EulerAngle pose);

    EulerAngle getLeftArmPose();

    void setLeftArmPose(EulerAngle pose);

    EulerAngle getRightArmPose();

    void setRightArmPose(EulerAngle pose);

    void setBasePlate(boolean basePlate);

    void setVisible(boolean visible);

    void setArms(boolean arms);
}
