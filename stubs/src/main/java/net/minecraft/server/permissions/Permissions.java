// Stand-in for Minecraft's Permissions: the operator levels commands ask for.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final int COMMANDS_MODERATOR = 1;
    public static final int COMMANDS_GAMEMASTER = 2;

    private Permissions() {
    }
}
