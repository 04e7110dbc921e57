/*
 * Rolls loot from two lists that addStep and addChance fill in insertion order, returning this so
 * calls can be chained. roll tries each step in that order and returns the value of the first one
 * that hits; only if none hits does it draw by weight from the chances. Order therefore sets step
 * priority and each entry's range in the weighted draw.
 */
package me.valravan.fluxapi.util.loottables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

// Steps are tried in order, each with its own chance; when all fail, one entry is drawn from the weighted pool
public class RiggedChanceGenerator<T> {
    private record Step<T>(int numerator, int denominator, T value) {}
    private record Chance<T>(int weight, T value) {}

    private final List<Step<T>> steps = new ArrayList<>();
    private final List<Chance<T>> chances = new ArrayList<>();

    public RiggedChanceGenerator<T> addStep(int numerator, int denominator, T value) {
        steps.add(new Step<>(numerator, denominator, value));
        return this;
    }

    public RiggedChanceGenerator<T> addChance(int weight, T value) {
        chances.add(new Chance<>(weight, value));
        return this;
    }

    public T roll() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (Step<T> step : steps) {
            // With (1, 20), nextInt(20) is below 1 one time in 20. A denominator of zero or less
            // makes nextInt throw IllegalArgumentException.
            if (random.nextInt(step.denominator()) < step.numerator()) return step.value();
        }
        int total = chances.stream().mapToInt(Chance::weight).sum();
        // An empty pool, or one whose weights are all zero, yields null.
        if (total <= 0) return null;
        int pick = random.nextInt(total);
        for (Chance<T> chance : chances) {
            pick -= chance.weight();
            // Weights 3 and 1 give a total of 4: picks 0 to 2 reach the first entry and pick 3
            // reaches the second.
            if (pick < 0) return chance.value();
        }
        return null;
    }
}
