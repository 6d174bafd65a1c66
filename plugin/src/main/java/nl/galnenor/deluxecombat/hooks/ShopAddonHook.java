package nl.galnenor.deluxecombat.hooks;

import nl.galnenor.deluxecombat.hooks.template.HookTemplate;

import org.bukkit.Bukkit;

/**
 * The hook into DeluxeShop, the official shop addon. It has no API of its own to call: HookManager checks the version
 * and lists "DeluxeShop" by name, so this hook does not register itself (the name would appear twice in the summary).
 */
public class ShopAddonHook extends HookTemplate {

    public ShopAddonHook() {
        super("DeluxeShop", Bukkit.getPluginManager().getPlugin("DeluxeShop").getDescription().getVersion());
    }
}
