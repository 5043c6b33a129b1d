// Stand-in (part of the plain host in stubs/): FML's marker of the extensions a mod container carries (e.g. its config screen).
package net.neoforged.fml;

public interface IExtensionPoint {
}
