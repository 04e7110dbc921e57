/*
 * Paid dice-roll ability. It takes the cost up front, plays a rolling-dice animation, and pays out
 * when the animation completes. A SEVEN pays ten times the reward and also sets the player's base
 * maximum health. A SIX pays the reward once, and every other result pays nothing.
 */
package me.valravan.custom.item.concrete.ability;

import java.util.UUID;

import me.valravan.custom.item.abstraction.ability.AbilityContext;
import me.valravan.custom.item.abstraction.handling.ResolvedParams;
import me.valravan.custom.item.abstraction.handling.TriggerHandler;
import me.valravan.custom.item.concrete.dice.DiceReward;
import me.valravan.custom.item.concrete.dice.RollingDiceAnimation;
import me.valravan.economy.api.EconomyAPI;
import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.util.loottables.RiggedChanceGenerator;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

public class RollingDiceTrigger implements TriggerHandler {

    /**
     * Reward, cost and health values are written by each execute call and read later by
     * withdrawCost and rollAndReward on this same handler instance.
     */
    private int abilityReward;
    private int abilityCost;
    private int abilityRewardHealth;

    private static final String headValue = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmFlMTU0YTU3NzE5N2M1NWVkYzVlNTk3NjlmZTg4ZmRhMzY5M2U3ZWM0MDc4ZWQ0M2FjNjk5OGE0ZGY2NGJiOSJ9fX0=";


    @Override
    public void execute(AbilityContext context, ResolvedParams params) {
        abilityReward = params.getInt("reward");
        abilityCost = params.getInt("cost");
        abilityRewardHealth =  params.getInt("rewardHealth");

        Player player = context.player();
        // Money is taken before the animation starts, so the cost is already paid by the time the
        // result is decided.
        if (!withdrawCost(player)) {
            player.sendMessage("§cYou don't have enough money!");
            return;
        }
        RollingDiceAnimation animation = new RollingDiceAnimation(player, headValue);
        // The payout is deferred to the animation's completion callback.
        animation.onComplete(() -> rollAndReward(player));
        animation.start();
    }

    private boolean withdrawCost(Player player) {
        EconomyAPI economy = FluxService.get(EconomyAPI.class);
        UUID uuid = player.getUniqueId();
        double balance = economy.getMoney(uuid);
        // A balance exactly equal to the cost is enough.
        if (balance < abilityCost) return false;

        economy.removeMoney(uuid, abilityCost);
        return true;
    }

    private void rollAndReward(Player player) {
        DiceReward result = rollDice();
        EconomyAPI economy = FluxService.get(EconomyAPI.class);

        switch (result) {
            case SEVEN -> {
                // Multiplying by the long 10L keeps a large reward from overflowing int; a reward
                // of 300000000 pays 3000000000.
                economy.addMoney(player.getUniqueId(), abilityReward * 10L);
                setMaxHealth(player, abilityRewardHealth);
                // Lowercasing the enum name gives messages such as "You rolled a seven".
                player.sendMessage("§eYou rolled a §a" + result.name().toLowerCase() + "§e! You well deserve a large amount of money!");
            }
            case SIX -> {
                economy.addMoney(player.getUniqueId(), abilityReward);
                player.sendMessage("§eYou rolled a §a" + result.name().toLowerCase() + "§e! §6Nice job!");
            }
            default -> player.sendMessage("§eYou rolled a §a" + result.name().toLowerCase() + "§e!");
        }
    }

    /**
     * Changes the base value of max health, not current health; players without the attribute are
     * left alone.
     */
    private void setMaxHealth(Player player, double value) {
        AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
        if (attr != null) attr.setBaseValue(value);
    }

    /**
     * A new generator is built on each roll: SEVEN and SIX are added as steps with their own
     * numbers, and ONE through FIVE are added as chances with weight 1 each.
     */
    private DiceReward rollDice() {
        return new RiggedChanceGenerator<DiceReward>()
                .addStep(1, 3333, DiceReward.SEVEN)
                .addStep(1, 24, DiceReward.SIX)
                .addChance(1, DiceReward.ONE)
                .addChance(1, DiceReward.TWO)
                .addChance(1, DiceReward.THREE)
                .addChance(1, DiceReward.FOUR)
                .addChance(1, DiceReward.FIVE)
                .roll();
    }
}
