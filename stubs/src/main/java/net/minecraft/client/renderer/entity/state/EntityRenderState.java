// Stand-in for Minecraft's EntityRenderState: what every entity renderer extracts.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public int lightCoords = 0xF000F0;
    public int outlineColor;
}
