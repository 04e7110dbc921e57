/*
 * Animates a thrown dice as a spinning player-head item display that flies forward from the player
 * and sinks, then disappears. The base Animation drives it: onStart spawns the display and records
 * start point and direction, onTick moves and rotates it, and onEnd removes it, so both later
 * steps rely on onStart having run.
 */
package me.valravan.custom.item.concrete.dice;

import java.util.Random;

import me.valravan.fluxapi.util.CustomHeadCreator;
import me.valravan.fluxapi.util.animation.Animation;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;

public class RollingDiceAnimation extends Animation {

    /**
     * Length in ticks; 40 ticks are 2 seconds at the server's 20 ticks per second.
     */
    private static final int duration = 40;

    private final Player player;
    private final String headValue;

    private ItemDisplay display;
    private Location start;
    private Vector direction;

    /**
     * Kept across ticks so each rotateXYZ call adds to the previous spin instead of restarting it.
     */
    private Quaternionf currentRotation = new Quaternionf();
    private Random random = new Random();


    public RollingDiceAnimation(Player player, String headValue) {
        super(player.getWorld(), duration);
        this.player = player;
        this.headValue = headValue;
    }

    public static int getDuration() {
        return duration;
    }

    public static long getDurationInMilliSeconds() {
        return duration * 50L;
    }

    @Override
    protected void onStart() {

        // Starts one block in front of the eyes along the look direction.
        start = player.getEyeLocation().add(
                player.getLocation().getDirection().normalize().multiply(1.0)
        );

        direction = player.getLocation().getDirection().normalize();

        display = (ItemDisplay) world.spawnEntity(
                start,
                EntityType.ITEM_DISPLAY
        );

        display.setItemStack(
                CustomHeadCreator.createCustomHead(headValue)
        );

        display.setBillboard(Display.Billboard.FIXED);
        // A one-tick interpolation smooths the transformation change applied on every tick.
        display.setInterpolationDuration(1);
        display.setInterpolationDelay(0);
    }

    @Override
    protected void onTick(int tick) {

        // At tick 20 progress is 0.5, giving 1.5 blocks forward and 0.4 blocks extra drop; tick 40
        // would give 3 forward and 0.8 down.
        double progress = (double) tick / duration;

        /*
         * ===== MOVEMENT =====
         */

        Vector offset = direction.clone().multiply(progress * 3.0);
        offset.setY(offset.getY() - progress * 0.8);

        Location loc = start.clone().add(offset);

        display.teleport(loc);

        /*
         * ===== ROTATION =====
         */

        Transformation t = display.getTransformation();

        currentRotation.rotateXYZ(0.55f, 0.15f, 0.25f);
        t.getLeftRotation().set(currentRotation);

        display.setTransformation(t);

    }

    @Override
    protected void onEnd() {
        display.remove();
    }
}
