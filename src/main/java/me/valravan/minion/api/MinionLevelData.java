/*
 * Holds the settings for one minion level, with the action interval in ticks and storage counted
 * in 64-item slots.
 */
package me.valravan.minion.api;

import java.math.BigDecimal;

public record MinionLevelData (int level, long actionIntervalTicks, int storageSize, String headTexture)
{
	public String getTimeBetweenActions()
	{
		// Division by 20 always terminates; 30 ticks gives "1.5s" and 40 gives "2s".
		return BigDecimal.valueOf(this.actionIntervalTicks).divide(BigDecimal.valueOf(20)).stripTrailingZeros().toPlainString() + "s";
	}
	
	public int getMaxStorageItems()
	{
		return this.storageSize * 64;
	}
}
