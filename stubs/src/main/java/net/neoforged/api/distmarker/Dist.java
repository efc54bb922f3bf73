// Stand-in for the host (NeoForge 21.1): which side a class runs on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
