// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and the
// replies it got (a reply with broadcast set also goes to the other operators).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final String name;
    private final PermissionSet permissions;
    private final List<Component> replies = new ArrayList<>();
    private final List<Component> broadcasts = new ArrayList<>();

    public CommandSourceStack(String name, int permissionLevel) {
        this.name = name;
        this.permissions = new PermissionSet(permissionLevel);
    }

    public String getTextName() {
        return name;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        replies.add(text);
        if (broadcastToOps) {
            broadcasts.add(text);
        }
    }

    public void sendFailure(Component message) {
        replies.add(message);
    }

    public List<Component> replies() {
        return replies;
    }

    public List<Component> broadcasts() {
        return broadcasts;
    }
}
