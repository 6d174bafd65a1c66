/*
 * Defines the selectable languages, each with an inventory slot, a locale code, a '&'-coloured
 * display name, a description and a skull texture value. getSkull asks the plugin's ItemUtils to
 * build a head item asynchronously from the name, texture and description. getLanguageBySlot maps
 * a slot number back to its constant.
 */
package nl.galnenor.deluxecombat.enums;

import java.util.concurrent.CompletableFuture;

import nl.galnenor.deluxecombat.DeluxeCombat;
import nl.galnenor.deluxecombat.ItemUtils;

import org.bukkit.inventory.ItemStack;

public enum Languages {

    /**
     * Slots must stay unique, because getLanguageBySlot returns the first constant whose slot
     * matches. The ten current slots are all distinct. Descriptions use '=' between parts and are
     * passed unchanged to buildSkullFromHash.
     */
    PORTUGUESE(40, "pt_BR", "&6Português", "&7Muda a lingua para portugues= =&f&oTranslation by Alex Doe", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWE0NjQ3NWQ1ZGNjODE1ZjZjNWYyODU5ZWRiYjEwNjExZjNlODYxYzBlYjE0ZjA4ODE2MWIzYzBjY2IyYjBkOSJ9fX0="),
    ITALIAN(24, "it_IT", "&6italiano", "&7Cambia la lingua in italiano= =&f&oTranslation by Sam Roe", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODVjZTg5MjIzZmE0MmZlMDZhZDY1ZDhkNDRjYTQxMmFlODk5YzgzMTMwOWQ2ODkyNGRmZTBkMTQyZmRiZWVhNCJ9fX0="),
    SIMPLIFIED_CHINESE(22, "zh_CN", "&6简体中文", "&7将语言更改为简体中文= =&f&oTranslation by Lee Vance and Kim Dale", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvN2Y5YmMwMzVjZGM4MGYxYWI1ZTExOThmMjlmM2FkM2ZkZDJiNDJkOWE2OWFlYjY0ZGU5OTA2ODE4MDBiOThkYyJ9fX0="),
    RUSSIAN(33, "ru_RU", "&6русский", "&7Сменить язык на русский= =&f&oTranslation by Pat Moss", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMTZlYWZlZjk4MGQ2MTE3ZGFiZTg5ODJhYzRiNDUwOTg4N2UyYzQ2MjFmNmE4ZmU1YzliNzM1YTgzZDc3NWFkIn19fQ=="),
    POLISH(15, "pl_PL", "&6Polski", "&7Zmień język na polski= =&e90% done", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTIxYjJhZjhkMjMyMjI4MmZjZTRhMWFhNGYyNTdhNTJiNjhlMjdlYjMzNGY0YTE4MWZkOTc2YmFlNmQ4ZWIifX19"),
    TURKY(13, "tr_TR", "&6Türkçe", "&7Dili Türkçe olarak değiştir= =&f&oTranslation by Jo Hale and Robin Frey", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTg1MmI5YWJhMzQ4MjM0ODUxNGMxMDM0ZDBhZmZlNzM1NDVjOWRlNjc5YWU0NjQ3Zjk5NTYyYjVlNWY0N2QwOSJ9fX0="),
    SPANISH(20, "es_ES", "&6Español", "&7Cambia el idioma al español= =&f&oTranslation by Max Kerr", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzJiZDQ1MjE5ODMzMDllMGFkNzZjMWVlMjk4NzQyODc5NTdlYzNkOTZmOGQ4ODkzMjRkYThjODg3ZTQ4NWVhOCJ9fX0="),
    FRENCH(29, "fr_FR", "&6Français", "&7Changer la langue en français= =&f&oTranslation by Dana Webb and Chris Lane", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNTEyNjlhMDY3ZWUzN2U2MzYzNWNhMWU3MjNiNjc2ZjEzOWRjMmRiZGRmZjk2YmJmZWY5OWQ4YjM1Yzk5NmJjIn19fQ=="),
    GERMAN(11, "de_DE", "&6Deutsch", "&7Änder die Sprache auf Deutsch= =&f&oOfficial translation", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWU3ODk5YjQ4MDY4NTg2OTdlMjgzZjA4NGQ5MTczZmU0ODc4ODY0NTM3NzQ2MjZiMjRiZDhjZmVjYzc3YjNmIn19fQ=="),
    ENGLISH(31, "en_EN", "&6English", "&7Change the language to English= =&f&oOfficial translation", "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvODc5ZDk5ZDljNDY0NzRlMjcxM2E3ZTg0YTk1ZTRjZTdlOGZmOGVhNGQxNjQ0MTNhNTkyZTQ0MzVkMmM2ZjlkYyJ9fX0=");

    /**
     * Inventory position that getLanguageBySlot compares against.
     */
    private int slot;
    /**
     * Locale code returned by getLangCode, such as "pt_BR". ENGLISH uses "en_EN".
     */
    private String language_code;
    private String name;
    private String description;
    /**
     * Texture value handed to buildSkullFromHash as is.
     */
    private String head_texture;

    /**
     * Looks up the plugin on every call instead of storing it, because enum constants are built
     * when the class loads.
     */
    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    private ItemUtils getIU() {
        return getPlugin().getItemUtils();
    }

    Languages(int slot, String language_code, String name, String description, String head_texture) {
        this.slot = slot;
        this.language_code = language_code;
        this.name = name;
        this.description = description;
        this.head_texture = head_texture;
    }

    /**
     * Builds a new item future on each call. Callers must wait for it or chain on it before using
     * the item.
     */
    public CompletableFuture<ItemStack> getSkull() {
        return getIU().buildSkullFromHash(this.name, head_texture, description);
    }

    public String getName() {
        return name;
    }

    public int getSlot() {
        return slot;
    }

    public String getLangCode() {
        return language_code;
    }

    /**
     * Scans every constant in declaration order. A slot no language uses, such as 0, returns null,
     * so callers must check for null.
     */
    public static Languages getLanguageBySlot(int slot) {
        for (Languages lanuage : values()) {
            if (lanuage.getSlot() == slot) return lanuage;
        }
        return null;
    }
}
