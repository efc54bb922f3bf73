// Stand-in for the host (NeoForge 21.1): a config's specification.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec {
    /** The host hands the file's contents over, or an empty config where there is no file. */
    void acceptConfig(UnmodifiableConfig config);
}
