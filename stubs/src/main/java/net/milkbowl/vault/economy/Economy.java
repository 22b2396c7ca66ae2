/* Stand-in for Vault (stubs/, see README): TheDragon only holds a field of it; a real server has the plugin. */
package net.milkbowl.vault.economy;

/**
 * Empty here; Vault's Economy declares balance and payment methods.
 */
public interface Economy {
}
