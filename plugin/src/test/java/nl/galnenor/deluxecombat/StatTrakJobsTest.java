/*
 * Tests /stattrak on a server booted with Vault, with data.yml setting a kill reward of 25, a cost
 * of 100 and two whitelisted swords. One test steps Sam's sword through refusal, purchase, counted
 * kills, reset and owner change. Each step relies on the item, balance and owner the previous step
 * left. kill() is reused to produce each kill and read the item's info after it.
 */
package nl.galnenor.deluxecombat;

import static nl.galnenor.deluxecombat.StandInRun.all;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /stattrak bought through Vault, kills counted on the item, owner change, reset, the action bar. */
class StatTrakJobsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        StandInRun.writeData(dir,
                "General:",
                "  addon-store-url: NONE",
                "Support:",
                "  delayed-hooking: 0",
                "  vault:",
                "    add-money-per-kill: 25.0",
                "  nbt-api:",
                "    stattrack:",
                "      enable: true",
                "      actionbar-hover: true",
                "      purchase-cost: 100.0",
                "      material-whitelist: [DIAMOND_SWORD, IRON_SWORD]");
        StandInRun.boot(dir, "Vault");
    }

    /** Tom dies at Sam's hand; then the kill's short tag ends and Tom is back. */
    static List<String> kill() {
        // A 40-point hit kills Tom. The ticks let the kill's tag end, so the following kill is not
        // affected by it.
        return StandInRun.run("hit Sam Tom 40", "tick 3", "respawn Tom", "tick 5", "Sam: /stattrak info");
    }

    @Test
    void buyCountResetAndChangeOwner() {
        StandInRun.run("join Sam", "join Tom", "join Uma", "tick 5");
        List<String> help = StandInRun.run("Sam: /stattrak");
        assertTrue(help.contains("[to Sam] /stattrak buy - add a StatTrak to the held item"), all(help));

        // The refusals come in order: an empty hand, a STICK off the whitelist, a whitelisted
        // sword with no StatTrak, then a buy with no money against the cost of 100.
        List<String> refused = StandInRun.run("Sam: /stattrak buy", "give Sam STICK", "Sam: /stattrak buy",
                "give Sam DIAMOND_SWORD", "hold Sam 1", "Sam: /stattrak info", "Sam: /stattrak buy");
        assertTrue(refused.contains("[to Sam] DC > Hold an item in your hand."), all(refused));
        assertTrue(refused.contains("[to Sam] DC > This item cannot get StatTrak."), all(refused));
        assertTrue(refused.contains("[to Sam] DC > This item has no StatTrak."), all(refused));
        assertTrue(refused.contains("[to Sam] DC > You need Dollars100.00 for that."), all(refused));

        // 150 given minus the cost of 100 leaves the 50.00 shown. The second buy is refused
        // because the item already has StatTrak.
        List<String> bought = StandInRun.run("vault give Sam 150", "Sam: /stattrak buy", "vault balance Sam", "Sam: /stattrak buy");
        assertTrue(bought.contains("[to Sam] DC > StatTrak added to this item.") && bought.contains("[vault] Sam has 50.00 Dollars"), all(bought));
        assertTrue(bought.contains("[to Sam] DC > This item already has StatTrak."), all(bought));

        // The kill counts on the item and pays the flat kill money.
        List<String> first = kill();
        assertTrue(first.contains("[to Sam] DC > You got Dollars25.00 for killing Tom."), all(first));
        assertTrue(first.contains("[to Sam] Owner: Sam") && first.contains("[to Sam] Kills: 1"), all(first));
        // Switching the held slot away and back, plus a tick, brings up the hover action bar.
        List<String> bar = StandInRun.run("hold Sam 0", "hold Sam 1", "tick 1");
        assertTrue(bar.contains("[actionbar Sam] StatTrak: 1 kills"), all(bar));

        List<String> reset = StandInRun.run("Sam: /stattrak reset", "Sam: /stattrak info");
        assertTrue(reset.contains("[to Sam] DC > StatTrak was reset.") && reset.contains("[to Sam] Kills: 0"), all(reset));
        // After the reset, the next kill counts up from 0 to 1.
        assertTrue(kill().contains("[to Sam] Kills: 1"));

        // The steps are a missing name (usage), an offline name, a valid change to Uma, then a
        // reset that Sam may no longer make.
        List<String> owner = StandInRun.run("Sam: /stattrak changeOwner", "Sam: /stattrak changeOwner Zed", "Sam: /stattrak changeOwner Uma",
                "Sam: /stattrak reset");
        assertTrue(owner.contains("[to Sam] DC > Correct usage: /stattrak changeOwner (Player)"), all(owner));
        assertTrue(owner.contains("[to Sam] DC > Zed is not online."), all(owner));
        assertTrue(owner.contains("[to Sam] DC > The owner of this item was changed to Uma."), all(owner));
        assertTrue(owner.contains("[to Sam] DC > You do not own this item."), all(owner));

        // Kills by someone who is not the owner are not counted (count-on-owner-change is off).
        List<String> notOwner = kill();
        // Sam's kill leaves the count at 1, since Uma now owns the item.
        assertTrue(notOwner.contains("[to Sam] Owner: Uma") && notOwner.contains("[to Sam] Kills: 1"), all(notOwner));
    }
}
