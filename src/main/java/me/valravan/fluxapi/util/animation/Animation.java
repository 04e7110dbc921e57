/*
 * Base for timed effects driven by the server scheduler. The repeating task belongs to the FluxAPI
 * plugin instance that FluxService returns. The task starts at once and repeats every tick, and
 * subclasses use the shared world field in their hooks.
 */
package me.valravan.fluxapi.util.animation;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.main.FluxAPI;

import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

// Runs onStart, then onTick(0 .. duration-1) once per tick, then onEnd and the completion callback
public abstract class Animation {
    protected final World world;
    private final int duration;
    private Runnable onComplete;

    protected Animation(World world, int duration) {
        this.world = world;
        this.duration = duration;
    }

    protected abstract void onStart();

    protected abstract void onTick(int tick);

    protected abstract void onEnd();

    /**
     * Only one callback is kept, and a later call replaces the earlier one. It is read only when
     * the animation ends.
     */
    public Animation onComplete(Runnable onComplete) {
        this.onComplete = onComplete;
        return this;
    }

    public void start() {
        onStart();
        new BukkitRunnable() {
            private int tick;

            @Override
            public void run() {
                // With duration 3, the first three runs call onTick(0), onTick(1) and onTick(2),
                // and the third run also ends the animation; with a duration of 0 or less, the
                // first run skips onTick and ends at once.
                if (tick < duration) onTick(tick++);
                if (tick < duration) return;
                cancel();
                onEnd();
                if (onComplete != null) onComplete.run();
            }
        }.runTaskTimer(FluxService.get(FluxAPI.class), 0, 1);
    }
}
