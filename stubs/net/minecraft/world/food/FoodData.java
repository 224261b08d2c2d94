// Stand-in for Minecraft's FoodData: hunger, with exhaustion eating into saturation, then food.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5, exhaustionLevel;

    public void addExhaustion(float amount) {
        // Exhaustion is turned into lost saturation or food at once here; Minecraft spends it in
        // tick, four at a time.
        exhaustionLevel = Math.min(exhaustionLevel + amount, 40);
        while (exhaustionLevel >= 4) {
            exhaustionLevel -= 4;
            if (saturationLevel > 0) saturationLevel = Math.max(saturationLevel - 1, 0);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
    }

    public int getFoodLevel() { return foodLevel; }
    public float getSaturationLevel() { return saturationLevel; }
    public float getExhaustionLevel() { return exhaustionLevel; }
}
