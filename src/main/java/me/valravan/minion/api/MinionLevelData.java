package me.valravan.minion.api;

public record MinionLevelData (int level, long actionIntervalTicks, int storageSize, String headTexture)
{
	public String getTimeBetweenActions()
	{
		return this.actionIntervalTicks / 20 + "s";
	}
	
	public int getMaxStorageItems()
	{
		return this.storageSize * 64;
	}
}
