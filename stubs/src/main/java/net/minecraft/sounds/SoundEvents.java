// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent GRAVEL_STEP = of("block.gravel.step");
    public static final SoundEvent GRAVEL_PLACE = of("block.gravel.place");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent ARMOR_EQUIP_GOLD = of("item.armor.equip_gold");
    public static final SoundEvent LEVER_CLICK = of("block.lever.click");
    public static final SoundEvent ZOMBIE_ATTACK_IRON_DOOR = of("entity.zombie.attack_iron_door");

    private SoundEvents() {
    }

    private static SoundEvent of(String path) {
        // A variable-range event here records a range of 16, while Minecraft's keeps no fixed
        // range.
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }
}
