/*
 * Exercises the economy: balance commands with their messages and permission checks, payments
 * between players, money offered in a trade and read back through placeholders, and the shop
 * selling at item values read from disk. It also covers the suffix parser and the time formatter,
 * and checks that balances and item values survive a stop and start of the plugin.
 */
package me.valravan.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.valravan.PluginTest;
import me.valravan.economy.util.DayTime;
import me.valravan.economy.util.EconomyUtil;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EconomyTest extends PluginTest {

    @Test
    void j13_moneyCommandsPlaceholdersAndPersistence() {
        Player admin = op("Admin");
        Player bob = join("Bob");
        // 2k is read as 2000 by the same suffix parsing tested below, and 2000 + 500 − 100 gives
        // the 2400 reported next.
        assertEquals(List.of("[Bank] Balance of Bob: 2000.0 coins"), run(admin, "eco set Bob 2k"));
        run(admin, "eco add Bob 500");
        assertEquals("[Bank] Balance of Bob: 2400.0 coins", run(admin, "eco remove Bob 100").getFirst());
        // After paying 400, Bob holds 2000 and Admin, who starts at 0, holds 400, which is the
        // balance expected after the restart.
        assertEquals("[Bank] You paid 400 coins to Admin.", run(bob, "eco pay Admin 400").getFirst());
        assertEquals("[Bank] Bob paid you 400 coins.", last(admin));
        assertEquals(List.of("[Bank] Your balance: 2000.0 coins"), run(bob, "eco"));

        // Bob offers 300 of his money in a trade
        run(bob, "trade Admin");
        run(admin, "trade Bob");
        // Slot 38 of Bob's trade view opens a sign, on which he writes the 300 coins he offers.
        bob.click(38, ClickType.LEFT);
        bob.writeSign("300");
        assertEquals("2000.0 ☀ 06:00 300", PlaceholderAPI.setPlaceholders(bob, "%flux_money% %flux_formattedTime% %trade_flux_total%"));
        // A player in no trade reads a trade total of 0.
        assertEquals("0", PlaceholderAPI.setPlaceholders(join("Carl"), "%trade_flux_total%"));

        restart();
        assertEquals(List.of("[Bank] Your balance: 400.0 coins"), run(join("Admin"), "eco balance"));
    }

    @Test
    void j15_shopSellsGoodsForTheSavedItemValues() throws Exception {
        stop(); // the item values are saved on stop
        File values = new File(plugin.getDataFolder(), "economy/itemValues.yml");
        String text = Files.readString(values.toPath());
        assertTrue(text.contains("COBBLESTONE: 1.0"), text);
        // Raises cobblestone to 2.5, so the sale price below must come from the file: 70 blocks ×
        // 2.5 = 175.0.
        Files.writeString(values.toPath(), text.replace("COBBLESTONE: 1.0", "COBBLESTONE: 2.5"));
        start();

        Player p = join("Steve");
        p.getInventory().addItem(new ItemStack(Material.COBBLESTONE, 64), new ItemStack(Material.COBBLESTONE, 6), new ItemStack(Material.DIRT));
        run(p, "profile");
        // Slot 22 of the profile menu opens the shop, whose slot 10 holds cobblestone.
        p.click(22, ClickType.LEFT);
        assertEquals("Shop", PlainTextComponentSerializer.plainText().serialize(p.getOpenInventory().title()));
        assertEquals(Material.COBBLESTONE, p.getOpenInventory().getItem(10).getType());
        // One click sells every cobblestone across both stacks, 64 + 6 = 70, and leaves the dirt.
        p.click(10, ClickType.LEFT);
        assertEquals("Sold 70x Cobblestone for 175.0 coins.", last(p));
        assertEquals(List.of("[Bank] Your balance: 175.0 coins"), run(p, "eco"));
        assertTrue(Arrays.stream(p.getInventory().getContents()).noneMatch(i -> i != null && i.getType() == Material.COBBLESTONE));
        p.click(10, ClickType.LEFT);
        assertEquals("You have no Cobblestone to sell!", last(p));
    }

    @Test
    void paymentsRefuseMissingMoneyBadAmountsAndNonOps() {
        Player admin = op("Admin");
        Player bob = join("Bob");
        run(admin, "eco set Bob 100");
        // 101 is more than Bob's 100.
        assertEquals(List.of("[Bank] You do not have enough money!"), run(bob, "eco pay Admin 101"));
        assertEquals(List.of("[Bank] Invalid amount: -5"), run(bob, "eco pay Admin -5"));
        assertEquals(List.of("[Bank] Invalid amount: abc"), run(bob, "eco pay Admin abc"));
        assertEquals(List.of("[Bank] Player Nobody is not online!"), run(bob, "eco pay Nobody 5"));
        assertEquals(List.of("[Bank] You are not allowed to do this!"), run(bob, "eco add Bob 1000"));
        // None of the refused commands moved any money, so Admin stays at 0 and Bob at 100.
        assertEquals(List.of("[Bank] Your balance: 0.0 coins"), run(admin, "eco"));
        assertEquals(List.of("[Bank] Your balance: 100.0 coins"), run(bob, "eco"));
    }

    @Test
    void longFromStringReadsSuffixesAndRefusesBadInput() {
        // Suffixes ignore case and surrounding spaces are trimmed: k multiplies by a thousand, m
        // or mil by a million, and b or bil by a billion.
        assertEquals(10_000, EconomyUtil.longFromString("10k"));
        assertEquals(2_000_000, EconomyUtil.longFromString(" 2MIL "));
        assertEquals(3_000_000, EconomyUtil.longFromString("3m"));
        assertEquals(1_000_000_000, EconomyUtil.longFromString("1bil"));
        assertEquals(2_000_000_000, EconomyUtil.longFromString("2b"));
        // A decimal and null both give 0 rather than an exception.
        assertEquals(0, EconomyUtil.longFromString("1.5k"));
        assertEquals(0, EconomyUtil.longFromString(null));
        // 3b is 3 000 000 000, above Integer.MAX_VALUE 2 147 483 647, while 2b stays below it;
        // 10000000000b is 10^19, which exceeds even Long.MAX_VALUE.
        assertThrows(ArithmeticException.class, () -> EconomyUtil.longFromString("3b"));
        assertThrows(ArithmeticException.class, () -> EconomyUtil.longFromString("10000000000b"));
    }

    @Test
    void formatMcTimeShowsSunOrMoonAndTenMinutes() {
        // At 1000 ticks per hour, 1234 ticks past 06:00 is 07:14, shown rounded down to 07:10;
        // likewise 11999 is 17:59, shown as 17:50.
        assertEquals("☀ 07:10", DayTime.formatMcTime(1234));
        assertEquals("☀ 17:50", DayTime.formatMcTime(11999));
        // 12000 switches the symbol to the moon, yet 18000, which wraps to 00:00, shows the sun
        // again.
        assertEquals("☽ 18:00", DayTime.formatMcTime(12000));
        assertEquals("☀ 00:00", DayTime.formatMcTime(18000));
    }
}
