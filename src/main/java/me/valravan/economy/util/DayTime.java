package me.valravan.economy.util;

public class DayTime {

	/**
	 * Formats the world time as a clock string, with a moon symbol from 18:00 on and a sun symbol otherwise.
	 * Minutes are rounded down to the last full ten.
	 * @param ticks: world time in ticks
	 * @return the formatted time, e.g. "☀ 06:00"
	 */
  public static String formatMcTime(long ticks) {
      // Tick 0 is 06:00, hence the 6000 offset. E.g. 12500 ticks gives 18500, so hour 18 and
      // minute 30, shown as "☽ 18:30".
      long totalTicks = (ticks + 6000) % 24000;
      int hours = (int)(totalTicks / 1000);
      int minutes = (int)((totalTicks % 1000) * 60 / 1000);
      minutes = (minutes / 10) * 10;
      if (hours >= 18) {
          return String.format("☽ %02d:%02d", hours, minutes);
      } else {
          return String.format("☀ %02d:%02d", hours, minutes);
      }
  }

}
