package com.lannono;

import com.lannono.commands.ChatCommands;
import com.lannono.commands.LannonoCommand;
import com.lannono.config.LannonoConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point, created by Forge. Joins the networks, commands, event handlers and key
 * mappings to the game.
 */
@Mod(MyMod.MODID)
public class MyMod {
    public static final String MODID = "lannono";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public MyMod() {
        LannonoConfig.load();
        MinecraftForge.EVENT_BUS.register(this);
    }

    public static ResourceLocation resourceLoc(String path) {
        return new ResourceLocation(MODID, path);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        LannonoCommand.register(event.getDispatcher());
        ChatCommands.register(event.getDispatcher());
    }
}
