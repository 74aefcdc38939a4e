// Stand-in for the host class net.minecraftforge.fml.loading.FMLEnvironment: the launcher is a client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
