// Stand-in for Fabric's ClientModInitializer: the loader calls onInitializeClient on the client.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
