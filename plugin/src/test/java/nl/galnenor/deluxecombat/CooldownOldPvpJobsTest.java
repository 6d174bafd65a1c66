package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.all;
import static nl.galnenor.deluxecombat.StandInRun.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import nl.galnenor.deluxecombat.enums.config.settings.BooleanSetting;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Item cooldowns and bans, the admin edits of those items, /potionstack, old PvP and custom tools. */
class CooldownOldPvpJobsTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        Path data = dir.resolve("plugins/DeluxeCombat");
        StandInRun.writeData(dir,
                "PvP_Settings:",
                "  enderpearls: {cooldown-mode: NOPVP_ONLY, anti-glitch: true, deny-tp-between-two-blocks: true, roof-check: true, expire-after: 1}",
                "  chorus_fruits: {enderpearls: 5, chorus_fruits: 5, cooldown-mode: PVP_ONLY}",
                "  gold-apple: {cooldown-mode: IN_AND_OUTSIDE_PVP, disabled-worlds: [world_nether]}",
                "  god-apple: {block-mode: NOPVP_ONLY}",
                "  totem-of-undying: {cooldown-mode: IN_AND_OUTSIDE_PVP, anywhere-in-inventory: true}",
                "  trident: {cooldown-mode: PVP_ONLY}",
                "  tnt: {cooldown-mode: IN_AND_OUTSIDE_PVP, instant-ignite: {enable: true}}",
                "  potions: {cooldown: 5, cooldown-mode: IN_AND_OUTSIDE_PVP}",
                "  elytra: {block-mode: PVP_ONLY}",
                "  potion-stack: {enable: true, max-stack-size: 16}",
                "  potion-instant-apply: {enable: true}",
                "Death:",
                "  remove-item-cooldowns-on-death: {enable: true}",
                "Old_PvP:",
                "  custom-tool-damage: {enable: true}",
                "  old-sharpness-multiplier: 1.25",
                "  old-regeneration: {enable: true, healing-amount: 1}",
                "  old-burn-delay: {enable: true, burn-ticks: 100}",
                "  disable-offhand: {enable: true, item-whitelist: [SHIELD]}",
                "  rod_knockback: {enable: true, disable-player-pull: true, damage: 1.5}",
                "  old-cooldown: {enable: true, old-attack-speed: 24}",
                "  old-no-damage-ticks: {enable: true, ticks: 2}",
                "  old-armor-strength: {enable: true}",
                "  old-armor-durability: {enable: true, durability-reduction: 3}",
                "  disable-shield: true",
                "  no-sweep-attacks: true",
                "  disable-projectile-randomness: true");
        // The shipped config.yml with one custom tool: a blaze rod gives its hit player slowness.
        Files.writeString(data.resolve("config.yml"), StandInRun.shipped("config.yml").replace("Custom_Items: {}", String.join("\n",
                "Custom_Items:",
                "  BLAZE_ROD:",
                "    permission: deluxecombat.tool.blaze",
                "    enemy_mode: PLAYER",
                "    target: ENEMY",
                "    particle: {name: FLAME, amount: 5}",
                "    effect: {name: SLOWNESS, amplifier: 1, duration: 5}",
                "    sound: {name: ENTITY_BLAZE_HURT, volume: 1, pitch: 1}")));
        StandInRun.boot(dir);
        StandInRun.run("join Admin op", "tick 5");
    }

    @Test
    void enderPearlAppleAndTntCooldowns() {
        StandInRun.run("join Pia", "join Pete", "tick 5", "give Pia ENDER_PEARL 4", "place Pete STONE 0 65 8");
        // The pearl flies along Pia's look (south) to the wall; she lands in front of it, centred on the block.
        List<String> pearl = StandInRun.run("use Pia", "use Pia", "tick 8");
        assertTrue(pearl.contains("[to Pia] DC > Wait 5.0s before using ender pearl again."), all(pearl));
        assertTrue(pearl.stream().anyMatch(l -> l.startsWith("[actionbar Pia] ender pearl: ")), all(pearl));
        has(pearl, "[pearl Pia] teleported to 0.50 65.32 7.50");
        // Roof check: a pearl thrown up hits a ceiling from below, and its thrower lands 2 blocks lower, where the
        // anti-glitch checks find room, centred on the block.
        StandInRun.run("join Rue", "tick 5", "tp Rue 40.5 64 40.5", "place Rue STONE 40 70 40", "look Rue 0 -90", "give Rue ENDER_PEARL");
        has(StandInRun.run("use Rue", "tick 6"), "[pearl Rue] landed at 40.50 69.98 40.50", "[pearl Rue] teleported to 40.50 67.98 40.50");
        // Expiry: a pearl that flies longer than 1 s (29 ticks up to this ceiling) is gone when it lands, without a teleport.
        StandInRun.run("join Exa", "tick 5", "tp Exa 60.5 64 60.5", "place Exa STONE 60 92 60", "look Exa 0 -90", "give Exa ENDER_PEARL");
        // Its cancelled hit on the ceiling leaves no roof flag: Exa's next ender-pearl teleport is not moved down.
        List<String> expired = StandInRun.run("use Exa", "tick 32", "tp Exa 60.5 64 60.5 ENDER_PEARL", "show Exa");
        has(expired, "[to Exa] DC > Your ender pearl expired.");
        assertTrue(expired.stream().noneMatch(l -> l.startsWith("[pearl Exa]")), all(expired));
        assertTrue(expired.stream().anyMatch(l -> l.startsWith("[show Exa] health 20.0/20.0, world 60.5 64.0 60.5")), all(expired));
        // Anti-glitch: no room above the landing block, so the teleport is refused and the thrown pearl refunded.
        List<String> glitch = StandInRun.run("place Pete STONE 20 65 20", "tp Pia 20 64 20 ENDER_PEARL", "show Pia");
        assertTrue(glitch.contains("[to Pia] DC > There is not enough space there."), all(glitch));
        assertTrue(glitch.contains("  0: ENDER_PEARL x4"), all(glitch));
        // A thrower in combat, to whom the pearl cooldown (NOPVP_ONLY) does not apply, gets a refused pearl back too.
        StandInRun.run("join Nia", "join Nox", "tick 5", "hit Nox Nia 1", "move Nia 80.5 64 80.5", "place Nia STONE 80 65 88",
                "place Nia STONE 80 66 87", "look Nia 0 0", "give Nia ENDER_PEARL");
        has(StandInRun.run("use Nia", "tick 10", "show Nia"), "[pearl Nia] teleport refused", "  0: ENDER_PEARL x1");

        List<String> apple = StandInRun.run("give Pete GOLDEN_APPLE 3", "consume Pete", "consume Pete", "show Pete");
        assertTrue(apple.contains("[to Pete] DC > Wait 10.0s before using golden apple again."), all(apple));
        assertTrue(apple.contains("  0: GOLDEN_APPLE x2"), all(apple));
        List<String> god = StandInRun.run("tick 21", "give Pete ENCHANTED_GOLDEN_APPLE", "hold Pete 1", "consume Pete");
        assertTrue(god.contains("[to Pete] DC > You can only use enchanted golden apples in combat."), all(god));

        List<String> tnt = StandInRun.run("give Pete TNT 2", "hold Pete 2", "place Pete TNT 5 64 5", "entities", "place Pete TNT 6 64 6");
        assertTrue(tnt.stream().anyMatch(l -> l.contains("PRIMED_TNT") && l.endsWith("at world 5 64 5")), all(tnt));
        assertTrue(tnt.contains("[to Pete] DC > Wait 120.0s before using TNT again."), all(tnt));
    }

    @Test
    void instantEatAppleWhereItsRulesAreOff() {
        BooleanSetting.APPLE_INSTANT_EAT.setValue(true);
        try {
            // The nether is a disabled world of the golden apple: eaten at once each time, with no cooldown.
            List<String> out = StandInRun.run("join Abe", "tick 5", "give Abe GOLDEN_APPLE 3", "move Abe 0 64 0 world_nether", "use Abe", "use Abe",
                    "consume Abe", "show Abe");
            assertTrue(out.contains("  0: GOLDEN_APPLE x1"), all(out));
        } finally {
            BooleanSetting.APPLE_INSTANT_EAT.setValue(false);
        }
    }

    @Test
    void totemTridentElytraAndCooldownsClearedOnDeath() {
        StandInRun.run("join Tom", "join Tess", "tick 5", "give Tom TOTEM_OF_UNDYING", "give Tom STONE", "hold Tom 1");
        // The totem is not held: anywhere-in-inventory mode resurrects with it, and starts its cooldown.
        List<String> saved = StandInRun.run("hit Tess Tom 25", "show Tom");
        assertTrue(saved.stream().anyMatch(l -> l.startsWith("[show Tom] health 0.1/")), all(saved));
        // The default totem effects at their amplifiers (show prints the level, the amplifier plus one).
        assertTrue(saved.contains("[show Tom] effect FIRE_RESISTANCE 1 30s") && saved.contains("[show Tom] effect REGENERATION 2 35s"), all(saved));
        assertFalse(saved.stream().anyMatch(l -> l.contains("TOTEM_OF_UNDYING")), all(saved));
        // A held totem on cooldown saves no one; death clears the cooldown, so the next one works.
        List<String> died = StandInRun.run("give Tom TOTEM_OF_UNDYING", "hold Tom 0", "tick 11", "hit Tess Tom 25");
        assertTrue(died.stream().anyMatch(l -> l.startsWith("[broadcast] DC > ") && l.contains("Tom")), all(died));
        List<String> again = StandInRun.run("respawn Tom", "give Tom TOTEM_OF_UNDYING", "hold Tom 0", "hit Tess Tom 25");
        assertTrue(again.contains("[resurrect Tom] totem of undying"), all(again));

        // Trident: cooldown only in combat (Tom is tagged by Tess's hits).
        List<String> trident = StandInRun.run("give Tom TRIDENT", "hold Tom 0", "riptide Tom", "riptide Tom");
        assertTrue(trident.contains("[to Tom] DC > Wait 120.0s before using trident again."), all(trident));

        // Elytra: blocked in combat only.
        StandInRun.run("join Eve", "tick 5");
        assertFalse(all(StandInRun.run("glide Eve")).contains("[to Eve]"));
        List<String> glide = StandInRun.run("hit Tess Eve 1", "glide Eve");
        assertTrue(glide.contains("[to Eve] DC > You cannot use elytras in combat."), all(glide));
    }

    @Test
    void adminEditsOfApplesTotemsPotionsAndEnchantments() {
        StandInRun.run("join Ada op", "tick 5");
        List<String> apple = StandInRun.run("Ada: /dc apple gold add SPEED 2 10", "Ada: /dc apple gold add NOPE 2 10",
                "Ada: /dc apple gold list", "Ada: /dc apple gold remove SPEED", "Ada: /dc apple gold list");
        assertTrue(apple.contains("[to Ada] DC > 'NOPE' is not a valid potioneffect. You can find all potioneffects with /dc apple effects"), all(apple));
        assertTrue(apple.contains("[to Ada]  SPEED - Tier: 2, Duration: 10s"), all(apple));
        assertTrue(apple.contains("[to Ada]  The gold apple does not have any effects."), all(apple));

        List<String> totem = StandInRun.run("Ada: /dc totem add REGENERATION 3 5", "Ada: /dc totem list", "Ada: /dc totem clear", "Ada: /dc totem list");
        assertTrue(totem.contains("[to Ada]  REGENERATION - Tier: 3, Duration: 5s"), all(totem));
        assertTrue(totem.contains("[to Ada] DC > 1 totem effects have been removed."), all(totem));

        List<String> potion = StandInRun.run("give Ada POTION 1 STRONG_POISON", "hold Ada 0", "Ada: /dc potion add",
                "Ada: /dc potion add", "Ada: /dc potion list");
        assertTrue(potion.contains("[to Ada]  POISON - Tier: 2"), all(potion));
        assertTrue(potion.contains("[to Ada] DC > This potion already has been banned."), all(potion));
        // The banned potion: cooldown after the first drink.
        List<String> drink = StandInRun.run("join Dan", "tick 5", "give Dan POTION 1 STRONG_POISON", "give Dan POTION 1 STRONG_POISON",
                "consume Dan", "hold Dan 1", "consume Dan");
        assertTrue(drink.contains("[to Dan] DC > Wait 5.0s before using potion again."), all(drink));
        StandInRun.run("Ada: /dc potion clear");

        List<String> ench = StandInRun.run("give Ada ENCHANTED_BOOK 1 SHARPNESS:5", "hold Ada 1", "Ada: /dc enchantment add",
                "Ada: /dc enchantment list", "Ada: /dc enchantment clear", "Ada: /dc enchantment list");
        assertTrue(ench.contains("[to Ada]  SHARPNESS - Tier: 5"), all(ench));
        assertTrue(ench.contains("[to Ada]  No enchantments have been blacklisted."), all(ench));
    }

    @Test
    void potionStackAndInstantDrinking() {
        List<String> stack = StandInRun.run("give Admin SPLASH_POTION 1 HEALING", "give Admin SPLASH_POTION 1 HEALING",
                "give Admin SPLASH_POTION 1 HEALING", "Admin: /potionstack", "show Admin");
        assertTrue(stack.stream().anyMatch(l -> l.endsWith(": SPLASH_POTION x3")), all(stack));
        StandInRun.run("join Ian", "tick 5", "give Ian POTION 1 SWIFTNESS", "give Ian POTION 1 SWIFTNESS");
        List<String> drink = StandInRun.run("use Ian", "show Ian");
        assertTrue(drink.stream().anyMatch(l -> l.startsWith("[show Ian] effect SPEED 1")), all(drink));
        assertTrue(drink.contains("  0: GLASS_BOTTLE x1"), all(drink));
    }

    @Test
    void oldPvpToolDamageRodOffhandBurnRegenAndAttackSpeed() {
        StandInRun.run("join Olly", "join Otto", "tick 5", "give Olly WOODEN_HOE", "give Olly DIAMOND_SWORD 1 SHARPNESS:2");
        // 1.8 damage: a wooden hoe deals 1, a diamond sword 8 plus 2 x 1.25 for sharpness II.
        List<String> hoe = StandInRun.run("hit Olly Otto 7", "show Otto");
        assertTrue(hoe.stream().anyMatch(l -> l.startsWith("[show Otto] health 19.0/")), all(hoe));
        // Old no-damage ticks: 2 ticks after a hit Otto can be hit in full again (the server's 20 would take nothing
        // of this one: it does not exceed the last).
        List<String> sword = StandInRun.run("hold Olly 1", "tick 3", "hit Olly Otto 7", "show Otto");
        assertTrue(sword.stream().anyMatch(l -> l.startsWith("[show Otto] health 8.5/")), all(sword));

        List<String> rod = StandInRun.run("tick 3", "shoot Olly Otto fishing_bobber", "fish Olly Otto", "show Otto");
        assertTrue(rod.stream().anyMatch(l -> l.startsWith("[show Otto] health 7.0/")), all(rod));
        assertTrue(rod.contains("[fish Olly] Otto not pulled"), all(rod));

        List<String> regen = StandInRun.run("regen Otto 4", "regen Otto 4", "show Otto");
        assertTrue(regen.stream().anyMatch(l -> l.startsWith("[show Otto] health 8.0/")), all(regen));

        assertTrue(StandInRun.run("give Otto STONE", "hold Otto 0", "swap Otto").contains("[swap Otto] refused"));
        // Burn delay: 100 ticks of fire instead of the 8 seconds (160 ticks) the server set.
        StandInRun.run("burn Otto 8", "tick 2");
        int fire = Bukkit.getPlayer("Otto").getFireTicks();
        assertTrue(fire > 90 && fire <= 100, "fire ticks " + fire);
        has(StandInRun.run("show Olly"), "[show Olly] attack speed 24.0");
    }

    @Test
    void oldArmourShieldSweepProjectileAndEnchantmentBanAtTableAndAnvil() {
        StandInRun.run("join Ari", "join Bo", "join Cy", "join Ena op", "tick 5", "give Bo DIAMOND_CHESTPLATE", "use Bo", "give Bo DIAMOND_HELMET", "use Bo");
        // 1.8 armour: 11 points x 4 % take 44 % of a hit of 10 (vanilla about 31 %); each piece loses the 3 durability set.
        List<String> armour = StandInRun.run("hit Ari Bo 10");
        assertEquals(14.4, Bukkit.getPlayer("Bo").getHealth(), 1e-9);
        assertTrue(armour.contains("[wear Bo] DIAMOND_CHESTPLATE damage 3") && armour.contains("[wear Bo] DIAMOND_HELMET damage 3"), all(armour));
        // A raised shield is dropped and the hit taken; no shield is crafted; a sweep does nothing; an arrow flies along the look.
        List<String> shield = StandInRun.run("give Cy SHIELD", "shield Cy on", "hit Ari Cy 4", "entities", "shield Cy on",
                "craft Cy OAK_PLANKS IRON_INGOT OAK_PLANKS OAK_PLANKS OAK_PLANKS OAK_PLANKS - OAK_PLANKS -", "sweep Ari Cy 3", "shoot Ari Cy snowball");
        assertEquals(16.0, Bukkit.getPlayer("Cy").getHealth());
        assertTrue(shield.stream().anyMatch(l -> l.contains("ITEM SHIELD x1")) && shield.contains("[shield Cy] no shield held"), all(shield));
        assertTrue(shield.contains("[craft Cy] no result") && shield.contains("[launch Ari] SNOWBALL 0.00 0.00 1.50"), all(shield));

        // SHARPNESS banned from level 3: refused at the table and the anvil, lower levels and other enchantments pass.
        StandInRun.run("give Ena ENCHANTED_BOOK 1 SHARPNESS:3", "Ena: /dc enchantment add", "give Ari DIAMOND_SWORD");
        List<String> ench = StandInRun.run("enchant Ari SHARPNESS:2", "enchant Ari SHARPNESS:4", "anvil Ari SHARPNESS:5", "anvil Ari UNBREAKING:3",
                "Ena: /dc enchantment clear");
        assertTrue(ench.contains("[enchant Ari] DIAMOND_SWORD SHARPNESS 2") && ench.contains("[enchant Ari] no result"), all(ench));
        assertTrue(ench.contains("[to Ari] DC > A blocked enchantment was removed from your item.") && ench.contains("[anvil Ari] no result"), all(ench));
        assertTrue(ench.contains("[anvil Ari] DIAMOND_SWORD SHARPNESS 2, UNBREAKING 3"), all(ench));
    }

    @Test
    void customToolEffectOnHitNeedsItsPermission() {
        StandInRun.run("join Cal", "join Cy", "tick 5", "give Cal BLAZE_ROD");
        assertFalse(all(StandInRun.run("hit Cal Cy 1", "show Cy")).contains("effect SLOWNESS"));
        List<String> hit = StandInRun.run("perm Cal deluxecombat.tool.blaze", "tick 11", "hit Cal Cy 1", "show Cy");
        assertTrue(hit.contains("[show Cy] effect SLOWNESS 2 5s"), all(hit));
    }
}
